/*
 * Draws a single percentage as a pie: a light-colored disc with a deep-colored wedge whose sweep
 * grows with progress. setProgress stores the value and redraws, and onMeasure supplies the size
 * used for both shapes.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class SleepPieChart extends View {

    public Paint paint;
    public Context context;

    public float viewWidth;
    public float viewHeight;
    public int progress = 0;

    public SleepPieChart(Context context) {
        super(context);
        initView(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
        // The radius is based on width only and is 10dp smaller than the width, so the disc is
        // inset 5dp on each side.
        float radius = (viewWidth - DisplayUtils.dp2px(10, context)) / 2f;

        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, paint);

        // At zero progress only the disc is drawn.
        if(progress != 0) {
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);

            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
            // 3.6 degrees per unit, so 25 sweeps 90 degrees clockwise from the 3 o'clock position.
            // The wedge uses the full view bounds rather than the disc's radius.
            canvas.drawArc(rectF, 0, progress * 3.6f, true, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
