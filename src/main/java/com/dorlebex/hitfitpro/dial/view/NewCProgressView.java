/*
 * Draws a circular progress ring in the theme colour: setProgress stores a value and redraws, and
 * onDraw sweeps an arc inside the size stored by onMeasure.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class NewCProgressView extends View {
    public Paint paint;
    public int viewWidth;
    public int viewHeight;
    public int progress = 0;
    public Context context;

    public NewCProgressView(Context context) {
        super(context);
        init(context);
    }

    public NewCProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dp2px(4, context));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The arc is inset by 2dp, half the 4dp stroke, so the stroke stays inside the bounds; it
        // starts at -90 degrees (12 o'clock) and sweeps clockwise 3.6 degrees per unit, so 25
        // draws a quarter ring and 100 a full circle.
        canvas.drawArc(DisplayUtils.dp2px(2, context), DisplayUtils.dp2px(2, context),
                viewWidth - DisplayUtils.dp2px(2, context),
                viewHeight - DisplayUtils.dp2px(2, context), -90, progress * 3.6F, false, paint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Takes any int without range checks and redraws straight away.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
