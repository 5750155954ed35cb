/*
 * Draws a pill-shaped button whose fill grows from left to right with progress: the whole pill is
 * painted in theme_color_click, then the part up to x = progress * width / 100 in theme_color.
 * drawProgress picks one of four shapes by where that x falls: inside the left rounded cap, on the
 * straight middle, inside the right cap, or at the end. onMeasure stores the size every branch
 * uses, and setProgress stores values up to 100 and redraws.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressButton extends View {
    public Paint paint;
    public float viewWidth;
    public float viewHeight;
    /**
     * Starts at 100, so the button shows fully filled until setProgress is called.
     */
    public int progress = 100;
    public Context context;

    public ProgressButton(Context context) {
        super(context);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    public final void drawProgress(Canvas canvas) {
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color_click));
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, viewWidth / 2, viewWidth / 2, paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        Path path = new Path();


        float radius = viewHeight / 2;
        // Fill edge in pixels; radius is half the height, so each cap is a half-circle of that
        // radius. With width 200 and height 40, progress 5 gives cx 10, inside the left cap.
        float cx = progress * viewWidth / 100f;

        if (cx < radius) {
            // Progress still inside the left rounded cap
            double cos = (radius - cx) / radius;
            double rad = Math.acos(cos);
            float degree = (float) (180 * rad / 3.1415);

            float topY = (float) (radius - Math.sin(rad) * radius);

            path.addArc(new RectF(0, 0, viewHeight, viewHeight), 180 - degree, 2 * degree);
            path.moveTo(cx, topY + radius);
            path.addArc(new RectF(0, 0, viewHeight, viewHeight), 180 - degree, 2 * degree);
            path.lineTo(cx, topY + radius);
            canvas.drawPath(path, paint);

        } else if (cx < viewWidth - radius) {
            // Left half-disc, arc from 90 through 180 to 270 degrees, plus a rectangle from the
            // cap's centre line to cx.
            path.moveTo(radius, viewHeight);
            path.addArc(new RectF(0, 0, viewHeight, viewHeight), 90, 180);
            path.moveTo(cx, 0);
            path.lineTo(radius, 0);
            path.lineTo(radius, viewHeight);
            path.lineTo(cx, viewHeight);
            canvas.drawPath(path, paint);
        } else if (cx < viewWidth) {
            // Progress has reached the right rounded cap
            canvas.drawArc(new RectF(0, 0, viewHeight, viewHeight), 90, 180, true, paint);
            // The left cap and the straight part are drawn full; only the right cap is partial.
            canvas.drawRect(new RectF(radius, 0, viewWidth - radius, viewHeight), paint);
            path.moveTo(viewWidth - radius, 0);

            RectF rectf = new RectF(viewWidth - viewHeight, 0, viewWidth, viewHeight);

            // Radius 20 with cx 10 px past the right cap's centre gives cos 0.5 and degree about
            // 60: the top arc runs from -90 to -60 degrees, the path drops along x = cx to the
            // lower cut point, the bottom arc runs from 60 to 90 degrees, and the line back to the
            // top closes it.
            double cos = (double) (cx - (viewWidth - radius)) / radius;
            double rad = Math.acos(cos);
            float degree = (float) (180 * rad / 3.1415);

            path.addArc(rectf, -90, 90f - degree);

            float v = (float) (radius + Math.sin(rad) * radius);
            path.lineTo(cx, v);

            path.addArc(rectf, degree, 90f - degree);

            path.lineTo(viewWidth - radius, 0);


            canvas.drawPath(path, paint);


        } else {
            // cx reaches the width only at progress 100, which fills the whole pill.
            canvas.drawRoundRect(0, 0, viewWidth, viewHeight, viewWidth / 2, viewWidth / 2, paint);
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        paint.setStrokeWidth(viewHeight / 2);
    }

    /**
     * Values above 100 are ignored and the previous progress kept.
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

}
