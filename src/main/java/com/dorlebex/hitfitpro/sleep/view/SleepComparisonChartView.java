/*
 * Draws a smoothed line chart of integer values with a purple gradient fill under the curve and
 * two text labels in the bottom margin. Callers supply points through setDataList and set
 * maxValue, minValue, leftText and rightText directly as public fields. onMeasure stores the size
 * and rebuilds the gradient, and onDraw reads all of these on every frame. Points are spaced
 * evenly from left to right and joined by cubic segments whose control points come from
 * computeControlPoints. The same curve path is drawn twice: once closed down to the baseline and
 * filled with the gradient, then once as a stroke on top.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepComparisonChartView extends View {

    public Paint paint;
    public Paint strokePaint;
    public Context context;
    public float topMargin;
    public float bottomMargin;

    public float leftMargin;
    public float rightMargin;

    public String leftText = "", rightText = "";

    public List<Integer> dataList = new ArrayList<>();

    public float viewWidth;
    public float viewHeight;

    public int maxValue;
    public int minValue;

    public LinearGradient gradient;

    /**
     * Fraction of the horizontal gap at which each control point sits; 0.5 puts both control
     * points at the segment's midpoint x.
     */
    public float curveRatio = 0.5f;
    /**
     * Multiplies the control points' y values; at 1 they keep the exact heights of the segment's
     * endpoints.
     */
    public float yScale = 1;

    public SleepComparisonChartView(Context context) {
        super(context);
        Color.argb(255, 175, 82, 222);
        Color.argb(127, 175, 82, 222);
        Color.argb(0, 175, 82, 222);
        initView(context);
    }

    public SleepComparisonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Color.argb(255, 175, 82, 222);
        Color.argb(127, 175, 82, 222);
        Color.argb(0, 175, 82, 222);
        initView(context);
    }

    public SleepComparisonChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Color.argb(255, 175, 82, 222);
        Color.argb(127, 175, 82, 222);
        Color.argb(0, 175, 82, 222);
        initView(context);
    }

    /**
     * Returns the two Bézier control points of one segment as {c1x, c1y, c2x, c2y}. The first
     * takes the start's height and the second the end's, so with yScale 1 the curve leaves and
     * enters each point flat. Example with curveRatio 0.5 from (0,100) to (40,20): both control x
     * values are 20, giving (20,100) and (20,20).
     */
    public float[] computeControlPoints(float x0, float y0, float x1, float y1){
        float[] controls = new float[4];

        controls[0] = x1 * curveRatio + x0 * (1 - curveRatio);
        controls[1] = y0 * yScale;
        controls[2] = x1 * (1 - curveRatio) + x0 * curveRatio;
        controls[3] = y1 * yScale;

        return controls;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 15 dp at density 2.75 gives
     * 41.25 + 0.5 = 41.75, which is cast to 41.
     */
    public int dpToPx(float values) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(values * density + 0.5f);
    }

    public void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        // context must already be assigned above, because dpToPx reads it.
        topMargin = dpToPx(15);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(0);
        rightMargin = dpToPx(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textRect = new Rect();
        paint.getTextBounds(leftText, 0, leftText.length(), textRect);
        // Subtracting half of the space left beside the text centers its baseline in the bottom
        // margin: with bottomMargin 60 and text height 30, the baseline sits 15 px above the
        // bottom.
        canvas.drawText(leftText, leftMargin, viewHeight - ((bottomMargin - textRect.height()) / 2f), paint);

        Rect textRect2 = new Rect();
        paint.getTextBounds(rightText, 0, rightText.length(), textRect2);
        canvas.drawText(rightText, viewWidth - rightMargin - textRect2.width() - dpToPx(2), viewHeight - ((bottomMargin - textRect2.height()) / 2f), paint);

        // The labels are drawn even with no data; returning here avoids dividing by a zero list
        // size below.
        if(dataList.size() == 0)
            return;

        // Pixels per value unit, which maps minValue to the baseline and maxValue to topMargin;
        // maxValue must be greater than minValue.
        float heightRatio = (viewHeight - topMargin - bottomMargin) / (maxValue - minValue);
        // Divides by the point count rather than count minus one, so the last point sits one gap
        // left of the right margin: 4 points over 400 px land at x 0, 100, 200 and 300.
        float widthGap = (viewWidth - leftMargin - rightMargin) / (float)dataList.size();

        Path path = new Path();
        for (int i = 0; i < dataList.size(); i++) {
            if(i == 0)
                path.moveTo(i * widthGap + leftMargin, viewHeight - bottomMargin - (dataList.get(i) - minValue) * heightRatio);
            else {
                float startX = (i - 1) * widthGap + leftMargin;
                float startY = viewHeight - bottomMargin - (dataList.get(i - 1) - minValue) * heightRatio;
                float endX = i * widthGap + leftMargin;
                float endY = viewHeight - bottomMargin - (dataList.get(i) - minValue) * heightRatio;

                float[] controls = computeControlPoints(startX, startY, endX, endY);
                path.cubicTo(controls[0], controls[1], controls[2], controls[3], endX, endY);
            }
        }

        // The fill path closes the curve down to the baseline, so the whole area under it is filled.
        Path fillPath = new Path(path);
        float baseY = viewHeight - bottomMargin;
        // Drops from the last point straight to the baseline, then runs back along it to the first
        // point's x; working on a copy keeps the stroked curve itself open.
        fillPath.lineTo((dataList.size() - 1) * widthGap + leftMargin, baseY);
        fillPath.lineTo(leftMargin, baseY);
        fillPath.close();
        paint.setShader(gradient);
        canvas.drawPath(fillPath, paint);
        // Clearing the shader keeps the label text on the next frame from being painted with the
        // gradient.
        paint.setShader(null);

        strokePaint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
        strokePaint.setStrokeWidth(dpToPx(1));
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Rebuilt on each measure because it depends on viewHeight; it fades from opaque at the
        // top to transparent at three quarters of the height, and CLAMP keeps it transparent below
        // that.
        gradient = new LinearGradient(0.f, 0.f, 0, viewHeight / 4 * 3,
                Color.parseColor("#AF52DE"),
                Color.parseColor("#00AF52DE"), Shader.TileMode.CLAMP);
    }


    /**
     * Stores the list reference without redrawing; the view updates only on its next invalidate.
     */
    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }
}
