/*
 * Draws a range bar chart: each data entry becomes a vertical bar from its first value to its
 * second, scaled between minValue and maxValue, inside a grid with a right-hand label column and
 * start and end time text below. Callers set the value and time ranges and then call setData.
 * onLayout derives the sizes that onDraw then uses to paint the grid, labels and bars, in that
 * order. chartType chooses a 13-slot or a 25-slot layout, and onTouchEvent uses the same slot
 * arithmetic to turn a touch x into a bar index, which it highlights and reports through
 * OnTouchSelectCallBack.
 */
package com.dorlebex.hitfitpro.stress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import app.util.pair.IntPair;
import skin.support.content.res.SkinCompatResources;

public class StressChartView extends BaseView {

    /**
     * These color fields are initialised after the superclass constructor returns but before any
     * constructor body runs, so initPaints can already read them.
     */
    public int axisColor = getResources().getColor(R.color.theme_text_color5);

    public int heartColor = getResources().getColor(R.color.heart_data_color);
    public int textColor = getResources().getColor(R.color.theme_text_color2);


    public Context context;

    public Paint gridPaint;
    public Paint dashPaint;
    public Paint dataPaint;
    public Paint labelPaint;
    public Paint timePaint;

    public int chartHeight;
    public int chartWidth;
    public int viewHeight;
    /**
     * Value 4 selects the 13-slot layout; every other value selects the 25-slot layout. Time text
     * is drawn only for 4 and 1.
     */
    public int chartType = 4;
    /**
     * In each pair, first is the lower end of a bar and second is the upper end. An entry whose
     * first value is 0 gets no bar and cannot be selected.
     */
    public List<IntPair> dataList;
    public List<Integer> labelList;
    public String startTime;
    public String endTime;
    public int selectedIndex;//选中的坐标
    /**
     * Both values are in dp and are converted with dpToPx wherever they are used. bottomMargin is
     * the strip under the chart that holds the time text.
     */
    public int bottomMargin = 30;//底部margin
    public float topOffset = 0;//顶部偏移

    /**
     * Bars are scaled linearly over this range, so maxValue must differ from minValue. If they are
     * equal, the float division in drawBars yields infinite or NaN coordinates.
     */
    public int maxValue;
    public int minValue;

    /**
     * All three constructors run the same setup: empty lists, a full-day time span, no selection,
     * then the paints.
     */
    public StressChartView(Context context) {
        super(context);
        dataList = new ArrayList<>();
        labelList = new ArrayList<>();
        startTime = "00:00";
        endTime = "23:59";
        selectedIndex = -1;
        initPaints(context);
    }


    public StressChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataList = new ArrayList<>();
        labelList = new ArrayList<>();
        startTime = "00:00";
        endTime = "23:59";
        selectedIndex = -1;
        initPaints(context);
    }

    public StressChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dataList = new ArrayList<>();
        labelList = new ArrayList<>();
        startTime = "00:00";
        endTime = "23:59";
        selectedIndex = -1;
        initPaints(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This stops the parent from intercepting the gesture, so a horizontal drag keeps moving
        // the selection instead of being taken over by a scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public final void initPaints(Context context) {
        this.context = context;
        //网格线
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(axisColor);


        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        // The dash pattern is 10 px drawn, then 10 px skipped, and it starts 30 px into the
        // pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(effect);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(dpToPx(13));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        timePaint = new Paint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setColor(textColor);
        timePaint.setTextSize(dpToPx(13));
        //data
        dataPaint = new Paint();
        dataPaint.setStyle(Paint.Style.FILL);
        dataPaint.setAntiAlias(true);
        // The 6dp stroke drawn with a round cap (set in drawBars) makes each bar a thick line with
        // rounded ends.
        dataPaint.setStrokeWidth(dpToPx(6));
        dataPaint.setColor(heartColor);

    }

    /**
     * 必须设置，否则不显示曲线
     *
     * @param dataList
     * @param labelList
     */
    public void setData(List<IntPair> dataList, List<Integer> labelList, int chartType) {
        // Any previous selection is cleared because indexes may not match the new data. The lists
        // are stored as given, and labelList must not be null because drawLabels iterates it
        // without a check.
        this.selectedIndex = -1;
        this.dataList = dataList;
        this.labelList = labelList;
        this.chartType = chartType;
        invalidate();
    }

    /**
     * Neither range setter invalidates, so call them before setData, whose invalidate picks up the
     * new values.
     */
    public void setValueRange(int max, int min) {
        this.maxValue = max;
        this.minValue = min;
    }

    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so that labels and bars paint over it.
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    /**
     * Draws a border, then four vertical dividers at about 21%, 43%, 64% and 86% of chartWidth;
     * the last divider bounds the label column. The two dashed lines sit near one third and two
     * thirds of chartHeight and end at that last divider.
     */
    public final void drawGrid(Canvas canvas) {
        //边框竖线
        canvas.drawRect(dpToPx(1), dpToPx(topOffset) + dpToPx(1), chartWidth, dpToPx(topOffset) + chartHeight, gridPaint);
        //分割竖线
        canvas.drawLine(chartWidth * 0.214492754f, dpToPx(topOffset) + dpToPx(0), chartWidth * 0.214492754f, dpToPx(topOffset) + chartHeight, gridPaint);
        canvas.drawLine(chartWidth * 0.428985507f, dpToPx(topOffset) + dpToPx(0), chartWidth * 0.428985507f, dpToPx(topOffset) + chartHeight, gridPaint);
        canvas.drawLine(chartWidth * 0.643478261f, dpToPx(topOffset) + dpToPx(0), chartWidth * 0.643478261f, dpToPx(topOffset) + chartHeight, gridPaint);
        canvas.drawLine(chartWidth * 0.857971014f, dpToPx(topOffset) + dpToPx(0), chartWidth * 0.857971014f, dpToPx(topOffset) + chartHeight, gridPaint);
        //横虚线
        canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.341666667f, chartWidth * 0.857971014f, dpToPx(topOffset) + chartHeight * 0.3375f, dashPaint);
        canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.675f, chartWidth * 0.857971014f, dpToPx(topOffset) + chartHeight * 0.670833334f, dashPaint);

    }

    public final void drawLabels(Canvas canvas) {

        // This centres labels in the column right of the last divider. For a chartWidth of 690,
        // labelX = 592 + 98/2 = 641.
        float labelX = chartWidth * 0.857971014f + chartWidth * 0.142028986f / 2;
        // Label i is drawn viewHeight/4 higher than label i-1, starting 5% of viewHeight above the
        // chart bottom.
        float labelY = dpToPx(topOffset) + chartHeight - viewHeight * 0.05f;
        // From onLayout's formulas this works out to dpToPx(bottomMargin), the height of the strip
        // under the chart.
        float blankHeight = viewHeight - dpToPx(topOffset) - chartHeight;
        for (int i = 0; i < labelList.size(); i++) {

            canvas.drawText(Integer.toString(labelList.get(i)), labelX, labelY - 1.0f / 4 * viewHeight * i, labelPaint);
        }

        // For a chartWidth of 690, endTime starts at 592 - 80 = 512, so it ends near the last
        // divider.
        float timeX2 = chartWidth * 0.857971014f - chartWidth * 0.115942029f;
        for (int i = 0; i < labelList.size(); i++) {

            canvas.drawText(Integer.toString(labelList.get(i)), labelX, labelY - 1.0f / 4 * viewHeight * i, labelPaint);
        }

        if (chartType == 4)
        {
            Log.v("YHF_TEST", "Height - middleHeight * 1.0f / 2 =" + (viewHeight - blankHeight / 2) + " height =" + viewHeight);
            // Each time baseline sits at the middle of the bottom strip plus 7dp. At 2x density
            // with a 30dp margin, that is viewHeight - 30 + 14.
            canvas.drawText(startTime, dpToPx(5), viewHeight - blankHeight / 2 + dpToPx(7), timePaint);
            canvas.drawText(endTime, timeX2, viewHeight - blankHeight / 2 + dpToPx(7), timePaint);
        } else if (chartType == 1)
        {

            Log.v("YHF_TEST", "Height - middleHeight * 1.0f / 2 =" + (viewHeight - blankHeight / 2) + " height =" + viewHeight);
            canvas.drawText(startTime, dpToPx(5), viewHeight - blankHeight / 2 + dpToPx(7), timePaint);
            canvas.drawText(endTime, timeX2, viewHeight - blankHeight / 2 + dpToPx(7), timePaint);
        }

    }


    public final void drawBars(Canvas canvas) {

        // The round cap is set on every draw, before any bar is painted.
        dataPaint.setStrokeCap(Paint.Cap.ROUND);

        // type 4 lays out 13 bars, any other type 25
        if (chartType == 4)
        {
            // Thirteen gaps are fitted between 12 fixed-width steps. For a chartWidth of 690: 592
            // - 12*12 = 448, so startInterval = 34.46.
            float intervalWith = chartWidth * 0.857971f - chartWidth * 0.017391304f * 12;
            float startInterval = intervalWith / 13.0f;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getFirst() != 0) {
                        // Continuing the 690 example, x = 34.46*(i+1) + 12*i + 6, so bar 1 sits at
                        // about 86.9.
                        float x = startInterval * (i + 1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                        // Canvas y grows downward, so higher values map nearer the top. With
                        // chartHeight 300 and a range of 0..100, the pair (40,70) runs from y = 90
                        // (max) to y = 180 (min).
                        float max = chartHeight - (dataList.get(i).getSecond() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                        float min = chartHeight - (dataList.get(i).getFirst() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                        // The selected bar gets a full-height line in the highlight color.
                        // gridPaint is set back afterwards because the next onDraw reuses it for
                        // the grid.
                        if (selectedIndex == i) {
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset)+ dpToPx(1), x, dpToPx(topOffset)+ chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));

                        }

                        canvas.drawLine(x, max,
                                x, min, dataPaint);
                    }

                }
            }
        } else
        {
            // This is the 25-slot version of the same layout. For a chartWidth of 690: 592 - 288 =
            // 304, so startInterval = 12.16 and x = 12.16*(i+1) + 12*i + 6.
            float intervalWith = chartWidth * 0.857971f - chartWidth * 0.017391304f * 24;
            float startInterval = intervalWith / 25.0f;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getFirst() != 0) {
                        float x = startInterval * (i + 1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                        float max = chartHeight - (dataList.get(i).getSecond() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                        float min = chartHeight - (dataList.get(i).getFirst() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                        if (selectedIndex == i) {
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset)+ dpToPx(1), x, dpToPx(topOffset)+ chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(x, max,
                                x, min, dataPaint);

                    }

                }
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The chart area excludes a 2dp frame, the bottom margin and the top offset. viewHeight
        // excludes only the frame, so their difference is the strip used for the time text.
        chartHeight =  getMeasuredHeight() - dpToPx(2) - dpToPx(bottomMargin) - dpToPx(topOffset);
        chartWidth =  getMeasuredWidth() - dpToPx(2);
        int viewWidth = getMeasuredWidth() - dpToPx(2);
        viewHeight =  getMeasuredHeight() - dpToPx(2);
        float chartCenterX =  (chartWidth / 2) + dpToPx(1);
        float chartCenterY =  (chartHeight / 2) + dpToPx(1);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // This keeps the size the superclass measured, unchanged.
        setMeasuredDimension(w, h);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = -1;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chartType == 4) {
                    float intervalWith = chartWidth * 0.857971f - chartWidth * 0.017391304f * 12;
                    float startInterval = intervalWith / 13.0f;
                    // The touch x is divided by one slot pitch, which is one step plus one gap.
                    // With a chartWidth of 690 in type 4, x = 100 gives 100 / 46.46 = index 2.
                    index = (int) (event.getX() / (chartWidth * 0.017391304f + startInterval));
                    // A selection happens only when the index changes, is inside dataList and
                    // points at a drawable bar. Repeated moves within the same slot do not fire
                    // the callback again.
                    if (index >= 0 && index != selectedIndex) {
                        if (index < dataList.size() && dataList.get(index).getFirst() != 0) {
                            selectedIndex = index;
                            if (selectCallBack != null) {
                                selectCallBack.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                } else {
                    float intervalWith = chartWidth * 0.857971f - chartWidth * 0.017391304f * 24;
                    float startInterval = intervalWith / 25.0f;
                    index = (int) (event.getX() / (chartWidth * 0.017391304f + startInterval));
                    if (index >= 0 && index != selectedIndex) {
                        if (index < dataList.size() && dataList.get(index).getFirst() != 0) {
                            selectedIndex = index;
                            if (selectCallBack != null) {
                                selectCallBack.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }

        // Returning true for every event keeps the MOVE events flowing after DOWN. UP and CANCEL
        // leave the current selection in place.
        return true;
    }


    /**
     * This may be null. It is invoked only when the selection actually changes, before the redraw
     * is requested.
     */
    public OnTouchSelectCallBack selectCallBack;

    public void setOnTouchSelectCallBack(OnTouchSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    /**
     * The callback receives the index of the newly selected entry in the list passed to setData.
     */
    public interface OnTouchSelectCallBack {
        void onCallBack(int select);
    }

}
