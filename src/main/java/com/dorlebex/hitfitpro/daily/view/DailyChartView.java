/*
 * Draws a bar chart of integer values, one bar per slot, with a value axis on the right and time
 * labels underneath. setData and setAvgList store new data and call invalidate; onLayout works out
 * chartWidth, chartHeight and viewHeight, which every drawing step reads, so nothing lines up
 * before the first layout. onDraw paints the grid first, then the labels, then the bars. A touch
 * maps its x position to a slot through the same slotWidth that places the bars, stores it in
 * selectedIndex, reports it to the callback and redraws with a vertical marker on that slot.
 */
package com.dorlebex.hitfitpro.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Bar chart of one day by hour (mode 1, 24 bars) or one week by day (mode 2, seven bars, Sunday
 * first), drawn like BloodOxygenChartView: the left 85.8% of the width is the plot and the right
 * strip holds the four value labels of avgList, bottom to top.
 */
public class DailyChartView extends BaseView {

    /**
     * gridPaint also draws the selection marker in drawBars, which changes its colour and then
     * sets it back.
     */
    public Paint gridPaint;
    public Paint dashPaint;
    public Paint barPaint;
    public Paint textPaint;

    /**
     * All three are zero until onLayout runs, so a draw before layout gives an empty chart.
     */
    public int chartWidth, chartHeight, viewHeight;
    public int bottomOffset = 30;

    public int barColor;
    /**
     * 1 for the 24 hourly bars, 2 for the seven daily bars.
     */
    public int mode = 1;
    /**
     * Value at the top of the plot; bars scale from 0 to it.
     */
    public int maxValue;
    /**
     * Entry i is drawn in slot i; entries past slotCount are ignored, and values of zero or less
     * leave their slot empty.
     */
    public List<Integer> values = new ArrayList<>();
    public List<String> avgList = new ArrayList<>();
    /**
     * -1 while nothing is selected.
     */
    public int selectedIndex = -1;
    public OnTouchSelectCallBack callBack;
    public Context context;

    public DailyChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DailyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.context = context;
        int axisColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        barColor = SkinCompatResources.getColor(context, R.color.daily_step_color);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(axisColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 30));

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        textPaint.setTextSize(dpToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
    }

    public void setColor(int color) {
        this.barColor = color;
        invalidate();
    }

    /**
     * Four labels for 0, one third, two thirds and the maximum of the value axis.
     */
    public void setAvgList(List<String> avgList) {
        this.avgList = avgList;
        invalidate();
    }

    /**
     * The selection is cleared, because its index belongs to the previous data.
     */
    public void setData(List<Integer> values, int mode, int maxValue) {
        this.values = values;
        this.mode = mode;
        this.maxValue = maxValue;
        this.selectedIndex = -1;
        invalidate();
    }

    public void setOnTouchSelectCallBack(OnTouchSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnTouchSelectCallBack {
        void onCallBack(int position);
    }

    public final int slotCount() {
        return mode == 1 ? 24 : 7;
    }

    /** Width of one slot, bar plus gap, across the plot. */
    public final float slotWidth() {
        // With chartWidth 700 the plot is about 600.58 wide, so a slot is about 25.02 in mode 1
        // and about 85.80 in mode 2.
        return chartWidth * 0.857971f / slotCount();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        float plotRight = chartWidth * 0.857971f;
        // The frame is inset by dpToPx(1) at the top and left, so its stroke is not clipped at the
        // view edge.
        canvas.drawRect(dpToPx(1), dpToPx(1), chartWidth, chartHeight, gridPaint);
        canvas.drawLine(plotRight, 0, plotRight, chartHeight, gridPaint);
        // In mode 1 the three inner lines split the 24 slots into quarters of six hours; in mode 2
        // the six lines fall between the seven day slots.
        if (mode == 1) {
            for (int i = 1; i < 4; i++) {
                canvas.drawLine(plotRight * i / 4, 0, plotRight * i / 4, chartHeight, gridPaint);
            }
        } else {
            for (int i = 1; i < 7; i++) {
                canvas.drawLine(plotRight * i / 7, 0, plotRight * i / 7, chartHeight, gridPaint);
            }
        }
        // The two dashed lines at one and two thirds of the height line up with the middle two
        // labels of avgList.
        canvas.drawLine(dpToPx(1), chartHeight / 3f, plotRight, chartHeight / 3f, dashPaint);
        canvas.drawLine(dpToPx(1), chartHeight * 2 / 3f, plotRight, chartHeight * 2 / 3f, dashPaint);
    }

    public final void drawLabels(Canvas canvas) {
        // This is the centre of the right strip: with chartWidth 700, 600.58 + 99.42 / 2 gives
        // about 650.29.
        float labelX = chartWidth * 0.857971f + chartWidth * 0.14202899f / 2;
        for (int i = 0; i < avgList.size(); i++) {
            // Label i sits on the grid line i thirds up from the bottom.
            float y = chartHeight - chartHeight / 3f * i + (i == 0 ? -dpToPx(4) : dpToPx(13));
            canvas.drawText(avgList.get(i), labelX, y, textPaint);
        }
        // Centres the text in the band between the plot bottom and viewHeight: with viewHeight 300
        // and chartHeight 270 the centre is 285, and dpToPx(5) is added to it.
        float textY = viewHeight - (viewHeight - chartHeight) / 2f + dpToPx(5);
        if (mode == 1) {
            float plotRight = chartWidth * 0.857971f;
            canvas.drawText("00:00", dpToPx(20), textY, textPaint);
            canvas.drawText("12:00", plotRight / 2, textY, textPaint);
            canvas.drawText("23:59", plotRight - dpToPx(20), textY, textPaint);
        } else {
            String[] days = {"S", "M", "T", "W", "T", "F", "S"};
            for (int i = 0; i < days.length; i++) {
                // Each day letter sits at the centre of its slot, the same x as that day's bar.
                canvas.drawText(days[i], slotWidth() * (i + 0.5f), textY, textPaint);
            }
        }
    }

    public final void drawBars(Canvas canvas) {
        // A maxValue of zero or less would make the scale in the loop divide by zero, so nothing
        // is drawn then.
        if (values == null || values.size() == 0 || maxValue <= 0) {
            return;
        }
        float slot = slotWidth();
        // Each bar takes half of its slot and is centred in it, leaving a quarter slot of space on
        // each side.
        float barWidth = slot * 0.5f;
        barPaint.setStrokeWidth(barWidth);
        for (int i = 0; i < values.size() && i < slotCount(); i++) {
            float x = slot * (i + 0.5f);
            // The marker is drawn before the value check, so an empty slot can still show as
            // selected.
            if (i == selectedIndex) {
                gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                canvas.drawLine(x, dpToPx(1), x, chartHeight, gridPaint);
                gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
            }
            int value = values.get(i);
            if (value <= 0) {
                continue;
            }
            // The height is capped at the full plot: with maxValue 1000, value 250 and chartHeight
            // 270, top is 270 - 0.25 * 270 = 202.5; a value of 1500 gives top 0.
            float top = chartHeight - Math.min(1f, value * 1f / maxValue) * chartHeight;
            barPaint.setColor(barColor);
            canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, chartHeight, barPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bottom strip that holds the time labels is taken from the plot height; viewHeight
        // keeps that strip so drawLabels can centre text in it.
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomOffset);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        viewHeight = getMeasuredHeight() - dpToPx(2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking horizontal drags across the bars.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // With a slot width of 25.02, x = 100 gives slot 3. The cast truncates toward zero, so
            // an x just left of the view, such as -10, still gives slot 0.
            int pos = (int) (event.getX() / slotWidth());
            // The callback fires only when the selection moves to another slot.
            if (pos >= 0 && pos != selectedIndex && values != null && pos < values.size() && pos < slotCount()) {
                selectedIndex = pos;
                if (callBack != null) {
                    callBack.onCallBack(pos);
                }
                invalidate();
            }
        }
        // Returning true for every event keeps MOVE events coming after DOWN, so dragging keeps
        // moving the selection.
        return true;
    }
}
