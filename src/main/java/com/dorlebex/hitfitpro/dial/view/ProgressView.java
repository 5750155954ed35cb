/*
 * Draws a flat horizontal bar: the whole view in dial_progress_bg, then a theme_color rectangle
 * from the left edge whose width is the stored percentage of the measured width.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressView extends View {
    public Paint paint;
    public int viewWidth;
    public int viewHeight;
    public int progress = 0;
    public Context context;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画进度背景
        paint.setColor(SkinCompatResources.getColor(context, R.color.dial_progress_bg));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // 画进度
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        // Multiplying before dividing keeps integer division from losing the value: width 333 at
        // progress 50 gives 16650 / 100 = 166, while dividing first would give 0 for any progress
        // under 100.
        canvas.drawRect(0, 0, viewWidth * progress / 100, viewHeight, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Stores any int without range checks; the fill width follows it directly.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
