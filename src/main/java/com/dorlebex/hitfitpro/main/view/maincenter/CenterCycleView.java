/*
 * Draws a circular progress ring. The ring is a thick track circle in a theme colour, plus a
 * dashed arc that starts at twelve o'clock and sweeps clockwise by percent of a full turn. Each
 * constructor builds the paints, and onMeasure makes the view square from its width. onLayout
 * derives the centre from the width and creates the arc bounds once. setPercent stores the value
 * and requests a redraw.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterCycleView extends BaseView {

    public Paint trackPaint;
    public Paint arcPaint;
    public Paint accentPaint;
    public RectF arcRect;

    public int viewWidth;
    public int viewHeight;
    public int center;
    public float percent = 0.0f;
    public int progressColor;


    public CenterCycleView(Context context) {
        super(context);
        initTrackPaint();
        initAccentPaint();
        initArcPaint();
    }

    public final void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
    }

    public final void initArcPaint() {
        // Dashes are 60 px drawn and 60 px gap, starting 30 px into the pattern, so the arc shows
        // as separate round-capped segments rather than a solid stroke.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{60,60},30);
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
        arcPaint.setShader(null);
        arcPaint.setStrokeWidth(dpToPx(8.0f));
        // progressColor is still 0 when the constructors call this, so the arc only gets a visible
        // colour after setProgressColor rebuilds the paint with a real value.
        arcPaint.setColor(progressColor);
        arcPaint.setPathEffect(dashPathEffect);
    }

    public final void initAccentPaint() {
        accentPaint = new Paint();
        accentPaint.setStrokeWidth(dpToPx(13.0f));
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setShader(null);
        trackPaint.setStrokeWidth(dpToPx(20));
        trackPaint.setColor(getResources().getColor(R.color.theme_text_color5));
        // The 20 dp stroke is centred on radius center − 16 dp, so the ring spans 6 dp to 26 dp in
        // from the edge. For example, width 300 px at density 1 gives radius 134 and a band from
        // 124 to 144.
        canvas.drawCircle(center, center, center - dpToPx(16), trackPaint);

        // Start angle −90 puts the arc's beginning at the top. Percent 0.25 sweeps 90 degrees
        // clockwise, and 1 closes the full circle.
        canvas.drawArc(arcRect, -90, this.percent * 360, false, arcPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        center = viewWidth / 2; // 宽度的一半
        int halfHeight = viewHeight / 2; // 高度的一半
        // Bounds are built only on the first layout, inset 6 dp so the arc runs along the track's
        // outer edge (radius 144 in the 300 px example). Later size changes keep these first
        // bounds.
        if (arcRect == null) {
            arcRect = new RectF(dpToPx(6.0f),
                    dpToPx(6.0f),
                    2 * center - dpToPx(6),
                    2 * center - dpToPx(6));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setRadius(int radius) {
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setGradient(boolean gradient) {
    }

    public void setProgressColor(int color){
        progressColor = color;
        initTrackPaint();
        initArcPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackPaint();
        initAccentPaint();
        initArcPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTrackPaint();
        initAccentPaint();
        initArcPaint();
    }
}
