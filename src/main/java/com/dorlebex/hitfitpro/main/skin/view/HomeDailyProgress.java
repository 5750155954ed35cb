/*
 * Draws a circular progress ring. A full circle in the background color goes first, then a
 * clockwise arc from 12 o'clock covering progress percent of the circle. setProgress stores the
 * value and redraws. The 4dp stroke is centered on the path, so the 2dp inset keeps it inside the
 * view bounds.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class HomeDailyProgress extends View {
    public HomeDailyProgress(Context context) {
        super(context);
        init(context);
    }

    public HomeDailyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeDailyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Paint paint;
    public Context context;
    public int width;
    public int height;

    /**
     * Read as a percentage of a full turn.
     */
    public int progress=0;

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dp2px(4, context));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //完整背景进度值
        paint.setColor(SkinCompatResources.getColor(context, R.color.home_progress_bg));
        // A full 360-degree arc in the background color, so the whole track shows under the
        // progress arc.
        canvas.drawArc(DisplayUtils.dp2px(2, context),
                DisplayUtils.dp2px(2, context),
                width-DisplayUtils.dp2px(2, context),
                height-DisplayUtils.dp2px(2, context),
                0,
                360,
                false,
                paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.home_progress_value));
        // Starts at -90 degrees, the top. The sweep uses integer math: progress 25 gives 90
        // degrees, and 33 gives 11880 / 100 = 118.
        canvas.drawArc(DisplayUtils.dp2px(2, context),
                DisplayUtils.dp2px(2, context),
                width-DisplayUtils.dp2px(2, context),
                height-DisplayUtils.dp2px(2, context),
                -90,
                360*progress/100,
                false,
                paint
                );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
