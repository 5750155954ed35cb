/*
 * Draws a fan of rounded squares rotated about the centre to show progress in quarter steps. A
 * base square sits at −45° and five more follow, each turned a further −15°. The base and the
 * first count of the five use progressPaint, and the rest use dimPaint. Nothing is drawn until
 * setColors sets visible.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterSquareView extends BaseView {

    public Paint dimPaint;
    public Paint progressPaint;

    /**
     * These initializers run after the super constructor and before the init methods that read
     * them. progressPaint takes trackColor, and dimPaint takes progressColor.
     */
    public int trackColor = getResources().getColor(R.color.home_center_progress_bg);
    public int progressColor = getResources().getColor(R.color.home_center_progress_value);

    public float percent = 0.85f;
    public RectF rect;
    public int viewWidth;
    public int viewHeight;
    public int centerX;
    public int centerY;
    public boolean visible;

    public CenterSquareView(Context context) {
        super(context);
        initDimPaint();
        initProgressPaint();
    }

    @SuppressLint("ResourceAsColor")
    public final void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(dpToPx(2));
        progressPaint.setColor(trackColor);
    }

    @SuppressLint("ResourceAsColor")
    public final void initDimPaint() {
        dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.STROKE);
        dimPaint.setAntiAlias(true);
        dimPaint.setStrokeWidth(dpToPx(2));
        dimPaint.setColor(progressColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("mira_test", "onDraw: ");
        if (!visible) {
            return;
        }
        if (rect == null) {
            // The rectangle is created on the first visible draw from the layout size, inset 25 dp
            // on each side, and kept afterwards.
            rect = new RectF(dpToPx(25.0f), dpToPx(25.0f), viewWidth - dpToPx(25.0f), viewHeight - dpToPx(25.0f));
        }
        canvas.rotate(-45.0f, centerX, centerY);
        canvas.drawRoundRect(rect, dpToPx(20), dpToPx(20), progressPaint);

        // Rotations add up because the canvas is never restored between draws. Percent 0.85 gives
        // count 3, so squares at −60°, −75° and −90° use progressPaint, while −105° and −120° use
        // dimPaint. A percent of 1.25 or more leaves no dim squares.
        int count = (int) (percent / 0.25f);
        for (int i = 0; i < count; i++) {
            canvas.rotate(-15.0f, centerX, centerY);
            canvas.drawRoundRect(rect, dpToPx(20), dpToPx(20), progressPaint);
        }
        if (count < 5) {
            for (int i = 0; i < 5 - count; i++) {
                canvas.rotate(-15.0f, centerX, centerY);
                canvas.drawRoundRect(rect, dpToPx(20), dpToPx(20), dimPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getMeasuredHeight() - dpToPx(2);
        viewWidth = getMeasuredWidth() - dpToPx(2);
        // Measured size shrinks by 2 dp and the centre shifts back by 1 dp, so it stays at the
        // view's middle. Width 300 px at density 1 gives viewWidth 298 and centerX 150.
        centerX = viewWidth / 2 + dpToPx(1);
        centerY = viewHeight / 2 + dpToPx(1);
    }

    public void setColors(int progressColor, int dimColor) {
        // The first argument ends up in progressPaint, and the second in dimPaint at alpha 25 out
        // of 255.
        trackColor = progressColor;
        this.progressColor = dimColor;
        dimPaint.setColor(this.progressColor);
        progressPaint.setColor(trackColor);
        dimPaint.setAlpha(25);
        visible = true;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public CenterSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimPaint();
        initProgressPaint();
    }

    public CenterSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimPaint();
        initProgressPaint();
    }
}
