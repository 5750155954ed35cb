/*
 * Draws a range-bar chart with a bordered grid of four vertical lines and two dashed rows, a
 * value-label column at the right, start and end times in a strip underneath, and one rounded
 * vertical bar per Coordinates entry. Each bar runs between posY and posX, scaled linearly between
 * minValue and maxValue. Callers set the value range and times, then call setData, which clears
 * the selection and redraws. onLayout computes the pixel sizes mH, cW and cH that drawing and
 * touch hit-testing share. Dragging selects the slot under the finger, draws a highlight line
 * through it and reports the index through TouchSelectCallback.
 */
package com.dorlebex.hitfitpro.heartrate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import app.model2.Coordinates;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HeartRateChartView extends BaseView {

    public int labelColor = getResources().getColor(R.color.theme_text_color2);
    /**
     * Plot height in pixels: the measured height minus 2dp, bottomPadding dp and topOffset dp,
     * computed in onLayout.
     */
    public int mH;
    public float topOffset = 0.0F;
    /**
     * Mode 4 lays out 13 bar slots and any other mode 25; only modes 1 and 4 draw the time texts.
     */
    public int chartMode = 4;
    /**
     * Height in dp of the strip below the grid where the start and end times are drawn.
     */
    public int bottomPadding = 30;
    public int minValue;
    public int maxValue;

    public Paint paint, dashPaint, labelPaint, tabel, chartPaint;

    /**
     * cW and cH are the measured width and height minus 2dp; all grid and slot positions are
     * fractions of cW.
     */
    public int cW;
    public int cH;

    /**
     * posY gives one end of each bar and posX the other; entries with posX equal to 0 are neither
     * drawn nor selectable.
     */
    public List<Coordinates> values = new ArrayList<>();
    public List<Integer> labels = new ArrayList<>();
    public String startTime = "00:00";
    public String endTime = "23:59";
    public Context context;

    public void setData(List<Coordinates > values, List<Integer> labels, int chartMode) {
        // The selection is cleared so an old index cannot highlight a slot in the new list.
        this.selectedIndex = -1;
        this.values = values;
        this.labels = labels;
        this.chartMode = chartMode;
        // Only setData redraws; setValueRange and setTimeRange do not, so call them first.
        invalidate();
    }

    /**
     * The maximum comes first in the parameter list.
     */
    public void setValueRange(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so labels and bars paint over it.
        drawGird(canvas);
        drawLabel(canvas);
        drawData(canvas);
    }

    public HeartRateChartView(Context context) {
        super(context);
        // 结果未使用
        getResources().getColor(R.color.theme_text_color5);
        initPaint(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 结果未使用
        getResources().getColor(R.color.theme_text_color5);
        initPaint(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 结果未使用
        getResources().getColor(R.color.theme_text_color5);
        initPaint(context);
    }

    /**
     * Java runs every field initializer before any constructor body, whatever its position, so
     * gridColor and barColor are set before initPaint reads them.
     */
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.heart_data_color);

    public final void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(1.0F));
        paint.setColor(gridColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1.0F));
        // Dashes are 10px on and 10px off, starting 30px into the pattern.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(pathEffect);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(dpToPx(13.0F));
        // labelPaint centres value labels on their x; tabel is left-aligned, so time text starts
        // at the x it is given.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        tabel = new Paint();
        tabel.setStyle(Paint.Style.FILL);
        tabel.setAntiAlias(true);
        tabel.setColor(labelColor);
        tabel.setTextSize(dpToPx(13.0F));

        chartPaint = new Paint();
        chartPaint.setStyle(Paint.Style.FILL);
        chartPaint.setAntiAlias(true);
        // The 6dp stroke width, with the round cap set in drawData, is the bar thickness.
        chartPaint.setStrokeWidth(dpToPx(6.0F));
        chartPaint.setColor(barColor);
    }

    public final void drawGird(Canvas canvas) {
        // The border spans the full width, while the vertical lines sit at successive quarters of
        // the 0.857971 plot width (0.2145, 0.4290, 0.6435, 0.8580 of cW), leaving the rest for
        // labels.
        canvas.drawRect(dpToPx(1.0F), dpToPx(topOffset) + dpToPx(1.0F), cW, dpToPx(topOffset) + mH, paint);
        // 竖向网格线，图表区占宽度的 0.857971
        canvas.drawLine(cW * 0.21449275F, dpToPx(topOffset) + dpToPx(0.0F), cW * 0.21449275F, dpToPx(topOffset) + mH, paint);
        canvas.drawLine(cW * 0.4289855F, dpToPx(topOffset) + dpToPx(0.0F), cW * 0.4289855F, dpToPx(topOffset) + mH, paint);
        canvas.drawLine(cW * 0.6434783F, dpToPx(topOffset) + dpToPx(0.0F), cW * 0.6434783F, dpToPx(topOffset) + mH, paint);
        canvas.drawLine(cW * 0.857971F, dpToPx(topOffset) + dpToPx(0.0F), cW * 0.857971F, dpToPx(topOffset) + mH, paint);

        // 横向虚线
        canvas.drawLine(dpToPx(1.0F), dpToPx(topOffset) + mH * 0.34166667F, cW * 0.857971F, dpToPx(topOffset) + mH * 0.3375F, dashPaint);
        // The two dashed rows lie near one third and two thirds of mH and stop at the plot edge,
        // clear of the label column.
        canvas.drawLine(dpToPx(1.0F), dpToPx(topOffset) + mH * 0.675F, cW * 0.857971F, dpToPx(topOffset) + mH * 0.67083335F, dashPaint);
    }

    public TouchSelectCallback selectCallback;

    public final void drawLabel(Canvas canvas) {
        // Centre of the label column, 0.857971 plus half of 0.14202899 of cW; with cW 690 that is
        // about 641px.
        float tabelX = cW * 0.857971F + cW * 0.14202899F / 2.0F;
        // Label i is drawn cH*i/4 above a baseline 5% of cH above the grid bottom, so labels[0] is
        // the bottom one.
        float tabelY = dpToPx(topOffset) + mH - cH * 0.05f;
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(Integer.toString(labels.get(i)), tabelX, tabelY - cH * 1f / 4 * i, labelPaint);
        }
        // Height of the strip under the grid, which works out to bottomPadding dp when topOffset
        // is 0; the times sit at its middle, lowered 7dp.
        float top = cH - dpToPx(topOffset) - mH;
        // The end time starts 0.11594203 of cW to the left of the plot's right edge.
        float tabelRealX = cW * 0.857971F - cW * 0.11594203F;
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(Integer.toString(labels.get(i)), tabelX, tabelY - cH * 1f / 4 * i, labelPaint);
        }
        if (chartMode == 1) {
            Log.v("DEV_TEST", "Height - middleHeight * 1.0f / 2 =" + (cH - top / 2) + " height =" + cH);
            canvas.drawText(startTime, dpToPx(5.0F), cH - top / 2 + dpToPx(7.0F), tabel);
            canvas.drawText(endTime, tabelRealX, cH - top / 2 + dpToPx(7.0F), tabel);
        } else if (chartMode == 4) {
            Log.v("DEV_TEST", "Height - middleHeight * 1.0f / 2 =" + (cH - top / 2) + " height =" + cH);
            canvas.drawText(startTime, dpToPx(5.0F), cH - top / 2 + dpToPx(7.0F), tabel);
            canvas.drawText(endTime, tabelRealX, cH - top / 2 + dpToPx(7.0F), tabel);
        }
    }

    /**
     * -1 means no slot is selected.
     */
    public int selectedIndex = -1;

    public final void drawData(Canvas canvas) {
        chartPaint.setStrokeCap(Paint.Cap.ROUND);
        if (chartMode == 4) {
            // Slot width is the plot width less 12 gaps of 0.017391304 cW, divided by 13; with cW
            // 690 the gap is 12px, width is (592-144)/13 ≈ 34.46, and slot 0 sits at x ≈ 34.46+6 ≈
            // 40.46.
            float width = (cW * 0.857971F - cW * 0.017391304F * 12.0F) / 13.0F;
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i).getPosX() != 0) {
                        float x = (i + 1) * width + cW * 0.017391304F * i + cW * 0.008695652F;
                        float y = mH;
                        // With min 40, max 200 and mH 400, posY 60 gives startY 350 and posX 120
                        // gives stopY 200.
                        float startY = y - (values.get(i).getPosY() - minValue) * 1.0f / (maxValue - minValue) * mH;
                        float stopY = mH - (values.get(i).getPosX() - minValue) * 1.0f / (maxValue - minValue) * mH;

                        if (selectedIndex == i) {
                            // The selected slot gets a full-height line in the highlight colour;
                            // the colour is then reset because the same paint draws the grid.
                            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset) + dpToPx(1.0F), x, dpToPx(topOffset) + mH, paint);

                            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));

                        }
                        canvas.drawLine(x, startY, x, stopY, chartPaint);
                    }
                }
            }
        } else {

            // Same layout with 25 slots and 24 gaps; with cW 690 the slot width is (592-288)/25 ≈
            // 12.16px.
            float width = (cW * 0.857971F - cW * 0.017391304F * 24.0F) / 25.0F;
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i).getPosX() != 0) {
                        float x = (i + 1) * width + cW * 0.017391304F * i + cW * 0.008695652F;
                        float y = mH;
                        float startY = y - (values.get(i).getPosY() - minValue) * 1.0f / (maxValue - minValue) * mH;
                        float stopY = mH - (values.get(i).getPosX() - minValue) * 1.0f / (maxValue - minValue) * mH;

                        if (selectedIndex == i) {
                            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset) + dpToPx(1.0F), x, dpToPx(topOffset) + mH, paint);
                            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(x, startY, x, stopY, chartPaint);
                    }
                }
            }
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All sizes are kept in pixels; drawing and touch use zeros until the first layout pass.
        mH = getMeasuredHeight() - dpToPx(2.0F) - dpToPx(bottomPadding) - dpToPx(topOffset);
        cW = getMeasuredWidth() - dpToPx(2.0F);
        int mW = getMeasuredWidth() - dpToPx(2.0F);
        int mHeight = getMeasuredHeight() - dpToPx(2.0F);
        cH = mHeight;
        int startGrX = cW / 2;
        int twA = dpToPx(1.0F);
        int threeaceY = mH / 2;
        int fourceXaA = dpToPx(1.0F);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over horizontal drags across the chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // DOWN falls through to MOVE, so a single tap selects a slot as well as a drag.
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                if (chartMode == 4) {
                    float downX = event.getX();
                    float width = (cW * 0.857971F - cW * 0.017391304F * 12.0F) / 13.0F;
                    // Slot index is x divided by slot width plus gap; with cW 690, x = 100 gives
                    // 100/46.46, so index 2.
                    int curPoi = (int) (downX / (width + cW * 0.017391304F));
                    // A slot is selected only when it exists, differs from the current one and has
                    // a non-zero posX, so repeated moves within one slot do not re-fire the
                    // callback.
                    if (curPoi >= 0 && curPoi != selectedIndex && curPoi < values.size() && values.get(curPoi).getPosX() != 0) {
                        selectedIndex = curPoi;
                        if (selectCallback != null) {
                            selectCallback.onCallBack(curPoi);
                        }
                        invalidate();
                    }
                } else {
                    float downX = event.getX();
                    float width = (cW * 0.857971F - cW * 0.017391304F * 24.0F) / 25.0F;
                    int curPoi = (int) (downX / (width + cW * 0.017391304F));
                    if (curPoi >= 0 && curPoi != selectedIndex && curPoi < values.size() && values.get(curPoi).getPosX() != 0) {
                        selectedIndex = curPoi;
                        if (selectCallback != null) {
                            selectCallback.onCallBack(curPoi);
                        }
                        invalidate();
                    }
                }
                break;
        }
        // Returning true keeps the MOVE events of the gesture coming to this view.
        return true;
    }

    public void setOnTouchSelectCallBack(TouchSelectCallback callBack) {
        this.selectCallback = callBack;
    }

    /**
     * pos is the index into the list passed to setData.
     */
    public interface TouchSelectCallback {
        void onCallBack(int pos);
    }
}
