/*
 * Plots the altitude samples from setDataList against the range given by setYRange and fills the
 * area under the line. onMeasure stores the measured size in viewWidth and viewHeight, and onDraw
 * then paints in a fixed order: grid, then data, then labels, so the line and text lie over the
 * grid lines. All three steps share one Paint, so each step sets the style, width, colour and path
 * effect it needs instead of relying on what the previous step left.
 */
package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.sport.item.IntValue;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Altitude over the session, drawn like SportStrideView: a bordered grid whose left 81% holds a
 * filled line of the altitude samples and whose right 19% holds the textList labels, with the
 * session's start and end clock times under the plot.
 */
public class SportAltitudeView extends View {

    /**
     * Margins are in pixels and set in init; only the bottom one is non-zero, which leaves 28 dp
     * under the plot for the start and end times.
     */
    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public int minValue;
    public int maxValue;
    public Paint paint;
    /**
     * These are taken from the measured size in onMeasure, and every coordinate in the draw
     * methods is derived from them, so both are 0 until the view has been measured.
     */
    public float viewWidth, viewHeight;

    public List<IntValue> dataList = new ArrayList<>();
    public List<String> textList = new ArrayList<>();
    public String startText = "";
    public String endText = "";

    public Context context;

    public SportAltitudeView(Context context) {
        super(context);
        init(context);
    }

    public SportAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportAltitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds half up: 28 dp at density 2.625 is 73.5, plus 0.5 gives 74.0, which truncates to 74
     * px.
     */
    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        topMargin = dpToPx(0);
        bottomMargin = dpToPx(28);
        leftMargin = dpToPx(0);
        rightMargin = dpToPx(0);
    }

    /**
     * Labels from top to bottom, drawn in the right column.
     */
    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public void setDataList(List<IntValue> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    /**
     * Takes max first, then min; the two must differ.
     */
    public void setYRange(int max, int min) {
        maxValue = max;
        minValue = min;
        invalidate();
    }

    /**
     * Start and end as minutes of the day. The end may be below the start when the session ran
     * past midnight; the labels are clock times either way.
     */
    public void setTimeRange(int startMinute, int endMinute) {
        startText = DateUtils.formatMinuteOfDay(startMinute);
        endText = DateUtils.formatMinuteOfDay(endMinute);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawDataPath(canvas);
        drawLabels(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        // The border spans the full width inside the margins, including the label column, while
        // the inner grid lines below stop at the 81% edge of the plot.
        canvas.drawRect(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin, paint);

        float xAxisSize = (viewWidth - leftMargin - rightMargin) * 0.81f;
        float yAxisSize = viewHeight - topMargin - bottomMargin;
        // Two dashed horizontal lines split the plot height into thirds; the effect is cleared
        // right after them so the vertical lines and the later draw steps come out solid.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(leftMargin, topMargin + i * yAxisSize / 3, leftMargin + xAxisSize, topMargin + i * yAxisSize / 3, paint);
        }
        paint.setPathEffect(null);
        // Five vertical lines sit at quarters of the plot width; the last one, at 81%, separates
        // the plot from the label column.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(leftMargin + i * xAxisSize / 4, topMargin, leftMargin + i * xAxisSize / 4, viewHeight - bottomMargin, paint);
        }
    }

    /**
     * Needs at least two samples and a range with max above min.
     */
    public final void drawDataPath(Canvas canvas) {
        if (dataList == null || dataList.size() < 2 || maxValue == minValue) {
            return;
        }
        int count = dataList.size();
        float plotWidth = (viewWidth - leftMargin - rightMargin) * 0.81f;
        float bottom = viewHeight - bottomMargin;
        float plotHeight = bottom - topMargin;
        // The first sample sits on the left edge and the last on the 81% line, so 5 samples over a
        // 324 px plot are 81 px apart.
        float step = plotWidth / (count - 1);
        Path line = new Path();
        Path area = new Path();
        // The area path starts at the bottom-left corner, follows the samples and drops back to
        // the bottom under the last one, so closing it fills everything below the line.
        area.moveTo(leftMargin, bottom);
        for (int i = 0; i < count; i++) {
            float x = leftMargin + i * step;
            // Maps the value linearly into the plot: with a range of 0..100, a plot height of 200
            // and the bottom at 200, a value of 25 lands at 200 - 25*200/100 = 150. The next line
            // clamps values outside the range to the top or bottom edge.
            float y = bottom - (dataList.get(i).getValue() - minValue) * plotHeight / (maxValue - minValue);
            y = Math.max(topMargin, Math.min(bottom, y));
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
        }
        area.lineTo(leftMargin + (count - 1) * step, bottom);
        area.close();

        int color = SkinCompatResources.getColor(context, R.color.theme_color);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The fill is drawn first at alpha 60 of 255; the alpha is then restored so the 2 dp line
        // on top is opaque.
        paint.setAlpha(60);
        canvas.drawPath(area, paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(2));
        canvas.drawPath(line, paint);
    }

    public final void drawLabels(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dpToPx(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            // Spreads the labels evenly down the plot: subtract 10 dp and the height of all labels
            // but one from the plot height, then split the rest into equal gaps. With a 200 px
            // plot, four 10 px labels and density 1, h = 200 - 10 - 30 = 160 and gap ≈ 53.3, so
            // the baselines fall at 15, 68.3, 121.7 and 175. A single label gets gap 0 and sits at
            // the top.
            float h = viewHeight - topMargin - bottomMargin - dpToPx(10) - (rect.height() * (textList.size() - 1));
            float gap = textList.size() > 1 ? h / (textList.size() - 1) : 0;
            // Each label is right-aligned 10 dp inside the right edge; its size is measured per
            // label, so labels of different heights get different gaps.
            canvas.drawText(text, viewWidth - rightMargin - dpToPx(10) - rect.width(), topMargin + dpToPx(5) + rect.height() + gap * i, paint);
        }
        canvas.drawText(startText, leftMargin + dpToPx(15), viewHeight - dpToPx(10), paint);
        // The end time is right-aligned to the 81% line and the start time sits 15 dp in from the
        // left; both sit 10 dp above the bottom of the view.
        float endX = leftMargin + (viewWidth - leftMargin - rightMargin) * 0.81f - paint.measureText(endText);
        canvas.drawText(endText, endX, viewHeight - dpToPx(10), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
