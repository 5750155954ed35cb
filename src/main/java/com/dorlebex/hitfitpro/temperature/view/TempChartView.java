/*
 * Draws a temperature range chart in one of two layouts: a day view with 24 bar slots and a week
 * view with seven columns joined by a trend line. onLayout works out the plot sizes from the
 * measured size. onDraw then paints the grid, the labels and the data in that order, so the data
 * sits on top of the grid. Callers supply values through setRange, setAvgList, setDatas and
 * setType; only the last two trigger a redraw. Touches map the finger's x position to a slot
 * index, store it in selectedIndex, report it to the registered callback and redraw so the slot
 * gets a highlight line.
 */
package com.dorlebex.hitfitpro.temperature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import app.health.report.model.FloatRange;
import app.health.report.model.TempRange;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TempChartView extends BaseView {

    public Context context;
    /**
     * These colors are read in field initializers, which run before any constructor body, so
     * initPaints already sees them when it builds the paints.
     */
    public int gridColor = getResources().getColor(R.color.theme_text_color5); // 网格线颜色
    public int valueColor = getResources().getColor(R.color.blood_value_color); // 数据点颜色
    public int alarmColor = getResources().getColor(R.color.blood_alarm_color); // 报警颜色
    public int textColor = getResources().getColor(R.color.theme_text_color2); // 文本颜色
    public Paint gridPaint; // 网格线画笔
    public Paint dashPaint; // 虚线画笔
    public Paint valuePaint; // 数据点画笔
    public Paint alarmPaint; // 报警画笔
    public Paint textPaint; // 文本画笔
    public Paint linePaint; // 走势线画笔
    public int chartHeight; // 图表高度
    /**
     * 1 selects the day layout and 2 the week layout; drawData treats any value other than 1 as
     * the week layout.
     */
    public int chartType = 1; // 图表类型

    /**
     * Given in dp and converted in onLayout; this strip below the plot holds the x axis labels.
     */
    public int bottomPadding = 30; // 底部填充值
    public float topOffset = 0; // 顶部偏移值
    /**
     * A value v maps to y = chartHeight - (v - minValue) / (maxValue - minValue) * chartHeight, so
     * with the defaults 39.0 lands at half the chart height.
     */
    public float maxValue = 45.5f; // 图表最大值
    public float minValue = 32.5f; // 图表最小值
    /**
     * One entry per slot, in slot order; an entry whose getMax() is 0 counts as having no reading
     * and is skipped when drawing and touching.
     */
    public List<TempRange> datas = new ArrayList<>(); // 图表数据
    /**
     * Rebuilt on every week-layout draw; setHigh holds a point's x and setLow its y, not a
     * temperature range.
     */
    public List<FloatRange> points = new ArrayList<>();
    /**
     * Drawn in the right label strip, index 0 lowest, each following label a quarter of the view
     * height higher.
     */
    public List<String> avgList = new ArrayList<>(); // 图表平均值列表

    /**
     * Both are set in onLayout as the measured size minus 2dp; drawing before layout uses zero.
     */
    public int viewWidth; // 整体宽度
    public int viewHeight; // 整体高度

    // 触摸点下标
    public int selectedIndex = -1;
    /**
     * Kept in Celsius unless initPaints converts it; it is compared with getMax() only in the day
     * layout, and a reading must be strictly above it to use the alarm color.
     */
    public float alarmThreshold = 37.3f; // 报警阈值

    public TempChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public TempChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TempChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    // 初始化画笔
    public final void initPaints(Context ctx) {
        // The context is kept because drawData re-reads colors through SkinCompatResources on
        // every draw, so skin changes show up without rebuilding the paints.
        this.context = ctx;
        // 初始化网格线画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1f));
        gridPaint.setColor(gridColor);

        // 初始化虚线画笔
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1f));
        // 10px dashes with 10px gaps, starting 30px into the pattern.
        DashPathEffect mDashPathEffec = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(mDashPathEffec);

        // 初始化文本画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(13f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化数据点画笔
        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        // A wide stroke with round caps makes drawLine render as a rounded bar even though the
        // style is FILL.
        valuePaint.setStrokeWidth(dpToPx(6f));
        valuePaint.setColor(valueColor);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化报警画笔
        alarmPaint = new Paint();
        alarmPaint.setStyle(Paint.Style.FILL);
        alarmPaint.setAntiAlias(true);
        alarmPaint.setColor(alarmColor);
        alarmPaint.setStrokeWidth(dpToPx(6f));
        alarmPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化走势线画笔
        linePaint = new Paint();
        // No stroke width is set, so the week trend line is drawn as a thin hairline.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(valueColor);

        // Runs once per construction: if the unit setting is Fahrenheit the threshold is
        // converted, and the string round trip turns whatever numeric type UnitUtils returns into
        // a float.
        if (UnitUtils.isFahrenheit()) {
            alarmThreshold = Float.parseFloat(String.valueOf(UnitUtils.convertTemperature(alarmThreshold)));
        }

    }

    /**
     * No redraw is requested here, so call this before setDatas or invalidate for the new range to
     * appear.
     */
    public void setRange(float max, float min) {
        maxValue = max;
        minValue = min;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制网格线
        drawGrid(canvas);
        // 绘制标签
        drawLabels(canvas);
        // 绘制数据
        drawData(canvas);
    }

    // 绘制网格线
    public final void drawGrid(Canvas canvas) {
        // 边框
        canvas.drawRect(dpToPx(1f), dpToPx(1f) + dpToPx(topOffset),
                viewWidth, chartHeight + dpToPx(topOffset),
                gridPaint);
        // 一天
        if (chartType == 1) {
            // Vertical lines sit at 74, 148, 222 and 296 of 345 width units, splitting the plot
            // into four equal sections; the last one marks the plot's right edge, and the strip
            // beyond it holds the average labels.
            canvas.drawRect(dpToPx(1f), dpToPx(1f) + dpToPx(topOffset),
                    viewWidth, chartHeight + dpToPx(topOffset),
                    gridPaint);
            // 竖线
            canvas.drawLine(viewWidth * 0.21449275f, dpToPx(topOffset) + dpToPx(0f),
                    viewWidth * 0.21449275f, chartHeight + dpToPx(topOffset),
                    gridPaint);
            canvas.drawLine(viewWidth * 0.4289855f, dpToPx(topOffset) + dpToPx(0f),
                    viewWidth * 0.4289855f, chartHeight + dpToPx(topOffset),
                    gridPaint);
            canvas.drawLine(viewWidth * 0.6434783f, dpToPx(topOffset) + dpToPx(0f),
                    viewWidth * 0.6434783f, chartHeight + dpToPx(topOffset),
                    gridPaint);
            canvas.drawLine(viewWidth * 0.857971f, dpToPx(topOffset) + dpToPx(0f),
                    viewWidth * 0.857971f, chartHeight + dpToPx(topOffset),
                    gridPaint);

            // 虚线
            canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + chartHeight * 0.34166667f,
                    viewWidth * 0.857971f, dpToPx(topOffset) + chartHeight * 0.3375f,
                    dashPaint);

            // Together with the dashed line above, these are horizontal guides at about one third
            // and two thirds of the chart height, stopping at the plot's right edge.
            canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + chartHeight * 0.675f,
                    viewWidth * 0.857971f, dpToPx(topOffset) + chartHeight * 0.67083335f,
                    dashPaint);
        } else if (chartType == 2) {
            // 一周
            canvas.drawRect(dpToPx(1f), dpToPx(1f) + dpToPx(topOffset),
                    viewWidth, chartHeight + dpToPx(topOffset),
                    gridPaint);
            // 竖线
            for (int i = 0; i < 7; i++) {
                // Seven columns 40/345 of the width wide; the lines fall at 40, 80 … 280 units,
                // and the dashed guides end at 280/345 (0.8115942).
                canvas.drawLine((i + 1) * 40f / 345 * viewWidth, dpToPx(topOffset) + dpToPx(0f),
                        (i + 1) * 40f / 345 * viewWidth, chartHeight + dpToPx(topOffset),
                        gridPaint);
            }
            // 虚线
            canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + chartHeight * 0.34166667f,
                    viewWidth * 0.8115942f, dpToPx(topOffset) + chartHeight * 0.3375f,
                    dashPaint);

            canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + chartHeight * 0.675f,
                    viewWidth * 0.8115942f, dpToPx(topOffset) + chartHeight * 0.67083335f,
                    dashPaint);
        }
    }

    // 绘制标签
    public final void drawLabels(Canvas canvas) {

        // 绘制平均值，居右显示
        float average = chartHeight + dpToPx(topOffset) - viewHeight * 0.05f; // 平均值标签Y坐标
        // The text bounds are measured but not used; each label is centered in the right strip,
        // which is 49/345 of the width.
        for (int i = 0; i < avgList.size(); i++) {
            String text = avgList.get(i);
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            float labelWidth = viewWidth * 0.14202899f;
            canvas.drawText(avgList.get(i),
                    viewWidth - labelWidth / 2,
                    average - viewHeight * 1f / 4 * i, textPaint);
        }

        // 绘制x轴
        int offsetY = viewHeight - dpToPx(topOffset) - chartHeight;
        // offsetY is the height left below the plot, roughly the converted bottomPadding. The x
        // labels' baseline sits in the middle of that strip plus 7dp, which roughly centers the
        // text vertically.
        float offsetX = viewWidth * 0.857971f - dpToPx(20f);
        if (chartType == 1) {
            canvas.drawText("00:00",
                    dpToPx(20f),
                    viewHeight - offsetY * 1f / 2 + dpToPx(7f), textPaint);
            canvas.drawText("23:59",
                    offsetX,
                    viewHeight - offsetY * 1f / 2 + dpToPx(7f), textPaint);
        } else if (chartType == 2) {
            List<String> labelList = new ArrayList<>();
            labelList.add("S");
            labelList.add("M");
            labelList.add("T");
            labelList.add("W");
            labelList.add("T");
            labelList.add("F");
            labelList.add("S");
            for (int i = 0; i < labelList.size(); i++) {
                // Labels start on Sunday; each is centered in its column at i*40/345 + 20/345 of
                // the width, matching the columns of drawGrid.
                canvas.drawText(labelList.get(i),
                        i * 40f / 345 * viewWidth + viewWidth * 0.057971016f,
                        viewHeight - offsetY * 1f / 2 + dpToPx(7f), textPaint);
            }

        }

    }

    // 绘制数据
    public final void drawData(Canvas canvas) {
        if (chartType == 1) {
            // 柱间距
            float distance = (viewWidth * 0.857971f - viewWidth * 0.017391304f * 24) / 25;
            // An empty or null list leaves only the grid and labels on screen.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getMax() == 0) {
                        // 值为0不画点
                        continue;
                    }
                    // Twenty-four bars, each 6/345 of the width, share the 296/345 plot width with
                    // 25 equal gaps. At width 345 the gap is 6.08, bar 0 is centered at 9.08 and
                    // bar 23 at 286.92, leaving a final gap of 6.08 before the edge.
                    float x = distance * (i + 1) + viewWidth * 0.017391304f * i + viewWidth * 0.008695652f;

                    float yMax = chartHeight - (datas.get(i).getMax() - minValue) / (maxValue - minValue) * chartHeight;
                    float yMin = chartHeight - (datas.get(i).getMin() - minValue) / (maxValue - minValue) * chartHeight;

                    // 绘制选中线
                    if (selectedIndex == i) {
                        // The grid paint is recolored only for the selection line and set back
                        // right after, so the grid keeps its normal color on later draws.
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                        canvas.drawLine(x, dpToPx(1f) + dpToPx(topOffset),
                                x, chartHeight + dpToPx(topOffset),
                                gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
                    }

                    // A range is drawn as a rounded bar from max to min; when max equals min a
                    // single dot of radius 3dp is drawn at that value instead.
                    if (datas.get(i).getMax() != datas.get(i).getMin()) {
                        if (datas.get(i).getMax() > alarmThreshold) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawLine(x, yMax, x, yMin, alarmPaint);

                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawLine(x, yMax, x, yMin, valuePaint);
                        }

                    } else {
                        if (datas.get(i).getMax() > alarmThreshold) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawCircle(x, yMax, dpToPx(3f), alarmPaint);
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawCircle(x, yMax, dpToPx(3f), valuePaint);
                        }

                    }

                }
            }

        } else {
            // Cleared first so trend points from a previous draw or a skipped entry never carry
            // over.
            points.clear();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {

                    if (datas.get(i).getMax() == 0) {
                        // 值为0不画点
                        continue;
                    }
                    // Column centers sit at 20/345 of the width plus i times the 40/345 column
                    // width, the same spacing onTouchEvent divides by.
                    float x = viewWidth * 0.11594203f * i + viewWidth * 0.057971016f;

                    float yMin = chartHeight - (datas.get(i).getMin() - minValue) / (maxValue - minValue) * chartHeight;
                    float yMax = chartHeight - (datas.get(i).getMax() - minValue) / (maxValue - minValue) * chartHeight;

                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, dpToPx(1f) + dpToPx(topOffset),
                                x, chartHeight + dpToPx(topOffset),
                                gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }

                    // 绘制柱状线
                    canvas.drawLine(x, yMin, x, yMax, valuePaint);
                    // 绘制最大点画圆
                    canvas.drawCircle(x, yMax, dpToPx(3f), valuePaint);

                    // Only drawn entries are added, so the trend line joins neighboring readings
                    // across empty days.
                    FloatRange point = new FloatRange();
                    point.setHigh(x);
                    point.setLow(yMax);
                    points.add(point);

                }
                // Each segment joins point i to point i+1; with fewer than two points nothing is
                // drawn.
                if (points != null && points.size() > 0) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        canvas.drawLine(points.get(i).getHigh(), points.get(i).getLow(),
                                points.get(i + 1).getHigh(), points.get(i + 1).getLow(),
                                linePaint);
                    }
                }

            }

        }

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes come from the measured size, so they change with each layout. If dpToPx maps 1dp
        // to 1px, a height of 200 gives chartHeight 200 - 2 - 30 - 0 = 168 and viewHeight 198.
        chartHeight = getMeasuredHeight() - dpToPx(2f) - dpToPx(bottomPadding) - dpToPx(topOffset);
        viewWidth = getMeasuredWidth() - dpToPx(2f);
        int intrinsicWidth = getMeasuredWidth() - dpToPx(2f);
        viewHeight = getMeasuredHeight() - dpToPx(2f);
        int x = viewWidth / 2, y = chartHeight / 2;

        int xRadius = x - dpToPx(1f), yRadius = y - dpToPx(1f);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps exactly the size the base class measured.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parent containers such as scroll views from taking over the gesture, so dragging
        // sideways keeps moving the selection.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("CHART_TEST", "onTouchEvent");
        // Down and move are handled alike so the selection follows the finger; up and cancel leave
        // the last selection in place.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chartType == 1) {
                    // 一天
                    float distance = (viewWidth * 0.857971f - viewWidth * 0.017391304f * 24) / 25;
                    // The slot pitch is gap plus bar width. At width 345 the pitch is 12.08, so a
                    // touch at x = 100 selects slot 8; an int cast gives 0 for x between minus one
                    // pitch and 0.
                    int index = (int) (event.getX() / (distance + viewWidth * 0.017391304f));
                    if (index < 0) {
                        return true;
                    }
                    if (index != selectedIndex) {
                        if (index < datas.size()) {
                            // Touching an empty slot keeps the previous selection and sends no
                            // callback.
                            if (datas.get(index).getMax() == 0) {
                                // 值为0不画点和虚线
                                break;
                            }
                            selectedIndex = index;
                            if (touchListener != null) {
                                touchListener.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                } else {
                    // 一周
                    float distance = (viewWidth * 0.8115942f - viewWidth * 0.04927536f * 6) / 7;
                    // The column width is 40/345 of the view width, so at width 345 a touch at x =
                    // 100 selects column 2, the Tuesday column.
                    int index = (int) (event.getX() / (viewWidth * 0.11594203f));
                    if (index < 0) {
                        return true;
                    }
                    if (index != selectedIndex) {
                        if (index < datas.size()) {
                            if (datas.get(index).getMax() == 0) {
                                // 值为0不画点和虚线
                                break;
                            }
                            selectedIndex = index;
                            if (touchListener != null) {
                                touchListener.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps this view receiving the move events of the gesture.
        return true;
    }

    public void setAvgList(List<String> avgList) {
        // The list is stored without a redraw; it shows on the next draw, for example after
        // setDatas.
        this.avgList = avgList;
    }

    public void setDatas(List<TempRange> datas) {
        // The list is kept by reference and selectedIndex is not reset, so an old selection can
        // point past a shorter new list until the next touch.
        this.datas = datas;
        invalidate();
    }

    public void setType(int type) {
        this.chartType = type;
        // The layout changes at once, but the data and selectedIndex stay as they were.
        invalidate();
    }

    public OnTouchSelectCallBack touchListener;

    public void setOnTouchSelectCallBack(OnTouchSelectCallBack callBack) {
        this.touchListener = callBack;
    }

    public interface OnTouchSelectCallBack {
        /**
         * Receives the index into datas of a newly selected slot; it fires only when the selection
         * moves to a slot that has a reading.
         */
        public void onCallBack(int index);
    }

}
