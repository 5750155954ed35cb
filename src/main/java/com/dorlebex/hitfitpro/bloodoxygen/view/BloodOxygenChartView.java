/*
 * Draws a blood-oxygen range chart as a custom view, with one vertical bar per entry in datas. The
 * bar runs between the entry's two values, scaled between minValue and maxValue. chartType picks
 * between two layouts: type 1 uses 25 narrow slots with time labels, and type 2 uses seven day
 * columns joined by a trend line. onLayout computes chartWidth, chartHeight and viewHeight, and
 * drawGrid, drawLabels, drawData and onTouchEvent all read these, so nothing lines up before the
 * first layout. A touch maps its x position to a column index, stores it in selectedIndex, reports
 * it through touchSelectCallBack and redraws so that column is highlighted.
 */
package com.dorlebex.hitfitpro.bloodoxygen.view;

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

import app.model.pair.FloatPair;
import app.model.pair.IntPair;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BloodOxygenChartView extends BaseView {
    // 用于网格和外边框连线的画笔
    public Paint gridPaint;
    // 虚线
    public Paint dashPaint;
    // 数据点画笔
    public Paint valuePaint, alarmPaint;
    // 趋势线画笔
    public Paint linePaint;
    // 文本画笔
    public Paint textPaint;
    // 图表宽高
    public int chartWidth, chartHeight,viewHeight;
    // 轴颜色
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    // 数据点颜色
    public int valueColor = getResources().getColor(R.color.blood_value_color);
    // 警报数据颜色
    public int alarmColor =  getResources().getColor(R.color.blood_alarm_color);
    // 底部文字颜色
    public int textColor =  getResources().getColor(R.color.theme_text_color2);

    /**
     * Height in dp kept free below the plot for the x-axis labels; onLayout subtracts it from the
     * measured height.
     */
    public int bottomOffset = 30;

    /**
     * Space in dp above the plot; every y coordinate in the grid and labels is shifted down by it.
     */
    public float topOffset = 0;
    // 纵轴最大值
    public int maxValue = 100;
    // 纵轴最小值
    public int minValue = 85;
    // 异常值阈值
    public int alarmThreshold =90;

    public Context context;

    /**
     * Each entry maps its first value to the bar's "top" y and its second to its "bottom" y; a
     * first value of 0 marks an empty slot that is neither drawn nor selectable.
     */
    public List<IntPair> datas = new ArrayList<>();
    /**
     * Rebuilt on every type-2 draw with the (x, top) of each drawn bar, in order, and used as the
     * vertices of the trend line.
     */
    public List<FloatPair> points = new ArrayList<>();
    /**
     * Labels stacked up the right-hand column, one quarter of viewHeight apart.
     */
    public List<String> avgList = new ArrayList<>();

    /**
     * 1 selects the 25-slot layout and 2 the seven-column layout; for any other value drawGrid and
     * drawLabels draw nothing, while drawData and onTouchEvent take their type-2 branch.
     */
    public int chartType = 1;

    /**
     * Index into datas of the highlighted column; -1 means none, and setType does not reset it.
     */
    public int selectedIndex = -1;

    public BloodOxygenChartView(Context c) {
        super(c);
        initPaints(c);
    }

    public BloodOxygenChartView(Context c, AttributeSet attr) {
        super(c, attr);
        initPaints(c);
    }

    public BloodOxygenChartView(Context c, AttributeSet attr, int defStyleAttr) {
        super(c, attr, defStyleAttr);
        initPaints(c);
    }

    // 实际初始化绘制画笔
    public final void initPaints(Context context) {
        this.context = context;
        // 轴画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));

        gridPaint.setColor(axisColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));

        // Dashes of 10px followed by gaps of 10px, starting 30px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(effect);

        // 文本画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        // Bars are drawn with drawLine, which always uses the stroke width, so this width and the
        // round cap give each bar its 6dp rounded shape.
        valuePaint.setStrokeWidth(dpToPx(6));
        valuePaint.setColor(valueColor);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);

        alarmPaint = new Paint();
        alarmPaint.setStyle(Paint.Style.FILL);
        alarmPaint.setAntiAlias(true);
        alarmPaint.setColor(alarmColor);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        // No stroke width is set, so the trend line is drawn as a one-pixel hairline.
        linePaint.setColor(valueColor);
    }

    /***
     * 设置纵轴范围
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public void setRange(int maxValue, int minValue) {
        // This method does not redraw; the new range takes effect on the next draw. maxValue must
        // be greater than minValue, or the scaling in drawData divides by zero.
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    // 实际完成主视图图形的绘制
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // The grid is drawn first so that the labels and bars are painted over it.
        drawGrid(c);
        drawLabels(c);
        drawData(c);
    }

    /**
     * 绘制网格和外边框线
     */
    public final void drawGrid(Canvas c) {
        // The multipliers below are fractions of a 345-unit design width; at chartWidth 345 they
        // fall at 74, 148, 222, 296 and 280.
        c.drawRect(dpToPx(1), dpToPx(topOffset) + dpToPx(1), chartWidth, dpToPx(topOffset)  + chartHeight, gridPaint);
        if (chartType==1){
            //绘制实线
            c.drawRect(dpToPx(1), dpToPx(topOffset)  + dpToPx(1), chartWidth, dpToPx(topOffset)  + chartHeight, gridPaint);
            // For type 1, four dividers split the area at 74, 148, 222 and 296 (for width 345),
            // leaving 296–345 as the label column. The dashed lines mark roughly one third and two
            // thirds of the height and stop at the last divider.
            c.drawLine(chartWidth * 0.21449275f, dpToPx(topOffset)  + dpToPx(0), chartWidth * 0.21449275f, dpToPx(topOffset)  + chartHeight, gridPaint);
            c.drawLine(chartWidth * 0.4289855f, dpToPx(topOffset)  + dpToPx(0), chartWidth * 0.4289855f, dpToPx(topOffset) + chartHeight, gridPaint);
            c.drawLine(chartWidth * 0.6434783f, dpToPx(topOffset)  + dpToPx(0), chartWidth * 0.6434783f, dpToPx(topOffset)  + chartHeight, gridPaint);
            c.drawLine(chartWidth * 0.857971f, dpToPx(topOffset)  + dpToPx(0), chartWidth * 0.857971f, dpToPx(topOffset)  + chartHeight, gridPaint);
            //绘制虚线
            c.drawLine(dpToPx(1), dpToPx(topOffset)  + (chartHeight * 0.34166667f), chartWidth * 0.857971f, dpToPx(topOffset)  + (chartHeight * 0.3375f), dashPaint);
            c.drawLine(dpToPx(1), dpToPx(topOffset)  + (chartHeight * 0.675f), chartWidth * 0.857971f, dpToPx(topOffset)  + (chartHeight * 0.67083335f), dashPaint);
        }else if (chartType==2){
            c.drawRect(dpToPx(1), dpToPx(topOffset)  + dpToPx(1), chartWidth, dpToPx(topOffset) + chartHeight, gridPaint);
            for (int i = 0; i <7; i++){
                // Seven dividers at 40, 80 … 280 (for width 345) make 40-wide day columns, and the
                // dashed lines below stop at 280.
                c.drawLine(((i+1)*40*1.0f/345.0f)*chartWidth, dpToPx(topOffset) + dpToPx(0), ((i+1)*40*1.0f/345.0f)*chartWidth, dpToPx(topOffset) + chartHeight, gridPaint);
            }
            c.drawLine(dpToPx(1), dpToPx(topOffset)  + (chartHeight * 0.34166667f), chartWidth * 0.8115942f, dpToPx(topOffset)  + (chartHeight * 0.3375f), dashPaint);
            c.drawLine(dpToPx(1), dpToPx(topOffset)  + (chartHeight * 0.675f), chartWidth * 0.8115942f, dpToPx(topOffset)  + (chartHeight * 0.67083335f), dashPaint);
        }
    }

    /**
     * 绘制底部文字和标签
     */
    public final void drawLabels(Canvas c) {

        // Baseline of the lowest right-hand label: 5% of the view height above the bottom of the
        // plot.
        float tempH =  (dpToPx(topOffset) + chartHeight) - viewHeight  * 0.05f;

        //画右侧文字
        for (int i = 0; i < avgList.size(); i++) {

            String str1 = avgList.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(str1, 0,str1.length(), bounds);

            // Each label is centred in the right-hand column (x = 345 − 49/2 ≈ 320.5 at width
            // 345), and each later label sits a quarter of viewHeight higher.
            c.drawText(avgList.get(i), chartWidth - chartWidth * 0.14202899f / 2, tempH - (viewHeight  * 1.0f / 4) * i, textPaint);
        }

        // This local hides the dp field of the same name. It holds the pixel band left below the
        // plot, and the x labels sit at that band's middle plus 7dp.
        float bottomOffset = (viewHeight - dpToPx(topOffset) - chartHeight);

        float rightDrawX = 0;
        // At width 345 this is 296 − 40 = 256, so "23:59" is centred just left of the last
        // divider.
        rightDrawX = chartWidth * 0.857971f - chartWidth * 0.11594203f;

        if (chartType == 1) {
            c.drawText("00:00",  dpToPx(20), viewHeight - bottomOffset / 2 + dpToPx(7), textPaint);

            c.drawText("23:59",  rightDrawX, viewHeight - bottomOffset / 2 + dpToPx(7), textPaint);
        }else if (chartType == 2){
            List<String> date = new ArrayList<>();
            date.add("S");
            date.add("M");
            date.add("T");
            date.add("W");
            date.add("T");
            date.add("F");
            date.add("S");
            for (int i = 0; i < date.size(); i++) {
                // Letter i is centred at 20 + 40·i (for width 345), which is the same x that
                // drawData uses for column i in type 2.
                c.drawText(date.get(i), chartWidth * 0.057971016f + ((i*40*1.0f/345.0f)*chartWidth), viewHeight - bottomOffset / 2 + dpToPx(7), textPaint);
            }
        }
    }

    /**
     * 绘制数据点，这些数据点的数据由外部填写
     */
    public final void drawData(Canvas c) {
        if (chartType == 1) {
            // The plot area up to the last divider is split into 25 bar widths and 24 gaps; at
            // width 345, w = (296 − 24·6) / 25 = 6.08.
            float w = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getFirst() != 0) {
                        // At width 345, x = 6.08·(i+1) + 6·i + 3, so slot 0 sits at 9.08 and slot
                        // 23 at 286.92.
                        float x = w * (i+1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;

                        // The value is mapped linearly onto the height, with minValue at the
                        // bottom. With min 85, max 100 and height 300, a value of 95 gives 300 −
                        // (10/15)·300 = 100. The result is not shifted by topOffset.
                        float bottom = chartHeight - ((datas.get(i).getSecond() - this.minValue) * 1.0f / (maxValue - minValue)) * chartHeight;
                        float top = chartHeight - ((datas.get(i).getFirst() - this.minValue) * 1.0f / (maxValue - minValue)) * chartHeight;

                        if (selectedIndex == i) {
                            // The highlight borrows gridPaint and then restores its colour,
                            // because drawGrid uses the same paint on the next frame.
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            c.drawLine(x, dpToPx(topOffset) + dpToPx(1), x, dpToPx(topOffset) + chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }

                        // Only type 1 colours by threshold: a second value at or below
                        // alarmThreshold draws the bar in the alarm colour.
                        if (datas.get(i).getSecond() > alarmThreshold) {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                        }

                        // When both ends are equal, the bar has zero length, so a 3dp dot is drawn
                        // instead.
                        if (bottom == top){
                            //取中值
                            c.drawCircle(x,(bottom + top) / 2,dpToPx(3),valuePaint);
                        }else {
                            c.drawLine(x, bottom, x, top, valuePaint);
                        }
                    }
                }
            }
        }else {
            // Cleared first so that points only holds the bars from this draw.
            points.clear();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getFirst() != 0) {
                        // At width 345, x = 40·i + 20, which is the centre of day column i.
                        float x = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;

                        float bottom = chartHeight - ((datas.get(i).getSecond() - this.minValue) * 1.0f / (maxValue - minValue)) * chartHeight;
                        float top = chartHeight - ((datas.get(i).getFirst() - this.minValue) * 1.0f / (maxValue - minValue)) * chartHeight;


                        if (selectedIndex == i) {
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            c.drawLine(x, dpToPx(topOffset) + dpToPx(1), x, dpToPx(topOffset) + chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }

                        valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));

                        if (bottom == top){
                            //取中值
                            c.drawCircle(x,(bottom + top) / 2,dpToPx(3),valuePaint);
                        }else {
                            c.drawLine(x, bottom, x, top, valuePaint);
                        }

                        //画线点
                        FloatPair floatPair = new FloatPair();
                        // Each vertex is the bar's "top" end. Empty slots add no vertex, so the
                        // line runs straight across gaps.
                        floatPair.setFirst(x);
                        floatPair.setSecond(top);
                        points.add(floatPair);
                    }
                }

                //画线条
                if (points!= null&&points.size()>1){
                    // Joins consecutive vertices, so n points give n − 1 segments; a single point
                    // gives no line.
                    for (int i = 0; i < points.size() - 1; i++) {
                        c.drawLine(points.get(i).getFirst(), points.get(i).getSecond(), points.get(i+1).getFirst(), points.get(i+1).getSecond(), linePaint);
                    }
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 记录下有效探测可以绘制的图表尺寸
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomOffset) - dpToPx(topOffset);
        // The plot loses 2dp in both directions, plus bottomOffset and topOffset in height;
        // viewHeight below keeps the full height minus 2dp.
        chartWidth = getMeasuredWidth() - dpToPx(2);
        int innerWidth = getMeasuredWidth() - dpToPx(2);

        viewHeight = getMeasuredHeight() - dpToPx(2);
        int centerWidth = chartWidth / 2;
        int init = dpToPx(1);
        int center = chartHeight / 2;
        int offset = dpToPx(1);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wide = getMeasuredWidth();
        int high = getMeasuredHeight();

        // Keeps the size measured by the parent class unchanged.
        setMeasuredDimension(wide, high);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called for every event, so scrolling parents never take over a drag that starts on this
        // chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    // 主视图触摸事件侦听器
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("DEV_TEST", "onTouchEvent");
        int action = event.getAction();
        // Only DOWN and MOVE change the selection, so dragging across the chart keeps updating it
        // while UP leaves the last column selected.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (chartType == 1) {
                float w = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
                // The slot pitch is gap + w; at width 345 that is 6 + 6.08 = 12.08, so a touch at
                // x = 100 gives pos 8.
                int pos = (int) (event.getX() / (chartWidth * 0.017391304f + w));
                // Touches outside the data, on an empty slot, or on the column already selected
                // are ignored, so the callback fires only when the selection changes.
                if (pos < 0 || pos == selectedIndex || pos >= datas.size() || datas.get(pos).getFirst() == 0) {
                    return true;
                }
                selectedIndex = pos;
                if (touchSelectCallBack != null) {
                    touchSelectCallBack.onCallBack(selectedIndex);
                }
                invalidate();
            }else {
                // Columns are 40 wide at width 345, so a touch at x = 100 gives pos 2, whose bar
                // is drawn at x = 100.
                int pos = (int) (event.getX() / (chartWidth * 0.11594203f));
                if (pos < 0 || pos == selectedIndex || pos >= datas.size() || datas.get(pos).getFirst() == 0) {
                    return true;
                }
                selectedIndex = pos;
                if (touchSelectCallBack != null) {
                    touchSelectCallBack.onCallBack(selectedIndex);
                }
                invalidate();
            }
        }
        // Always consuming the event keeps the MOVE events of the gesture coming to this view.
        return true;
    }

    // 触摸选中回调
    public interface TouchSelectCallBack {
        void onCallBack(int index);
    }

    public TouchSelectCallBack touchSelectCallBack;

    /**
     * The callback receives the new selectedIndex each time a touch changes it.
     */
    public void setOnTouchSelectCallBack(TouchSelectCallBack callBack) {
        this.touchSelectCallBack = callBack;
    }

    /**
     * This method does not redraw; the new labels appear on the next draw.
     */
    public void setAvgList(List<String> avgList) {
        this.avgList = avgList;
    }

    /**
     * Replaces the list reference and redraws; selectedIndex is kept, even if it no longer fits
     * the new list.
     */
    public void setDatas(List<IntPair> datas) {
        this.datas = datas;
        invalidate();
    }

    /**
     * Changes the layout used by all drawing and by touch mapping, and redraws.
     */
    public void setType(int type) {
        this.chartType = type;
        invalidate();
    }
}
