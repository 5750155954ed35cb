/*
 * Draws blood pressure slots as a systolic and a diastolic vertical bar per column, over a
 * bordered grid with value labels on the right and time or weekday labels below. Type 1 lays out
 * daily columns and type 2 seven weekly ones; drawing and touch use the same column geometry, so a
 * touched column maps back to an index into records. Sizes are set in onLayout and read by every
 * draw and touch step. Callers set type, then range, then data; only setType and setData redraw.
 */
package com.dorlebex.hitfitpro.bloodpressure.view;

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

import app.report.bloodpressure.model.PressurePair;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BloodPressureChartView extends BaseView {
    /**
     * Space below the plot for the bottom axis labels, in dp. topOffset is extra space above the
     * plot, also in dp, and both pass through dpToPx wherever they are used.
     */
    public int bottomPadding = 30;
    public float topOffset = 0;

    /**
     * Set in onLayout: chartHeight and chartWidth are the view size less 2dp, and plotHeight also
     * leaves out bottomPadding and topOffset. They stay zero until the first layout.
     */
    public int chartHeight;
    public int plotHeight;
    public int chartWidth;
    public Paint sbpFillPaint;
    public Paint dbpFillPaint;
    public Paint gridPaint;
    public Paint dashPaint;
    public Paint labelPaint;
    public Paint capPaint;

    public Paint sbpLinePaint;
    public Paint dbpLinePaint;
    public List<PressurePair> records = new ArrayList<>();
    /**
     * Value range mapped onto plotHeight; 250 and 50 apply only until setRange is called. Keep
     * maxValue above minValue, since equal values make the y scale divide by zero.
     */
    public int maxValue = 250;
    public int minValue = 50;
    public List<String> labels = new ArrayList<>();

    /**
     * Field initializers run before the constructor body, so these colors are already resolved
     * when initPaints copies them into the paints.
     */
    public int systolicColor = getResources().getColor(R.color.blood_systolic_color);  // 收缩压颜色
    public int diastolicColor = getResources().getColor(R.color.blood_diastolic_color); // 舒张压颜色
    /**
     * Highlighted column; -1 means none, so the first touch on a valid column always counts as a
     * change.
     */
    public int selectedIndex = -1;
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int labelColor = getResources().getColor(R.color.theme_text_color2);
    public OnTouchSelectListener callBack;
    public int type = 1;//type 1 daily 2 weekly
    public Context context;



    public BloodPressureChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    /**
     * Builds the paints once per view. Bar paints use a 6dp stroke with round caps, so range lines
     * get rounded ends. dashPaint shares the grid color but draws 10px dashes with 10px gaps,
     * starting 30px into the pattern.
     */
    public final void initPaints(Context context) {

        this.context = context;

        sbpFillPaint = new Paint();
        sbpFillPaint.setStyle(Paint.Style.FILL);
        sbpFillPaint.setAntiAlias(true);
        sbpFillPaint.setStrokeWidth(dpToPx(6));
        sbpFillPaint.setColor(systolicColor);
        sbpFillPaint.setStrokeCap(Paint.Cap.ROUND);

        dbpFillPaint = new Paint();
        dbpFillPaint.setStyle(Paint.Style.FILL);
        dbpFillPaint.setAntiAlias(true);
        dbpFillPaint.setStrokeWidth(dpToPx(6));
        dbpFillPaint.setColor(diastolicColor);
        dbpFillPaint.setStrokeCap(Paint.Cap.ROUND);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(gridColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(effect);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(dpToPx(13));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        sbpLinePaint = new Paint();
        sbpLinePaint.setStyle(Paint.Style.FILL);
        sbpLinePaint.setAntiAlias(true);
        sbpLinePaint.setStrokeWidth(dpToPx(6));
        sbpLinePaint.setColor(systolicColor);
        sbpLinePaint.setStrokeCap(Paint.Cap.ROUND);

        dbpLinePaint = new Paint();
        dbpLinePaint.setStyle(Paint.Style.FILL);
        dbpLinePaint.setAntiAlias(true);
        dbpLinePaint.setStrokeWidth(dpToPx(6));
        dbpLinePaint.setColor(diastolicColor);
        dbpLinePaint.setStrokeCap(Paint.Cap.ROUND);

        capPaint = new Paint();
        capPaint.setStyle(Paint.Style.FILL);
        capPaint.setAntiAlias(true);
        capPaint.setStrokeWidth(dpToPx(6));
        capPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    /**
     * Replaces both lists and redraws. labels go bottom to top on the value axis and records one
     * per column; drawData draws no bars when records is null.
     */
    public void setData(List<PressurePair> records, List<String> labels) {
        this.records = records;
        this.labels = labels;
        invalidate();
    }

    /**
     * Does not redraw by itself; the activity calls it just before setData, whose invalidate picks
     * up the new range.
     */
    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // E.g. a 240dp-tall view with bottomPadding 30 and topOffset 0 gets a plot 208dp tall,
        // leaving a 30dp band below it for the axis text.
        plotHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomPadding) - dpToPx(topOffset);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        int width = getMeasuredWidth();
        int centerX = dpToPx(2) + width / 2;
        chartHeight = getMeasuredHeight() - dpToPx(2);
        int padding = dpToPx(1);
        int centerY = dpToPx(1) + plotHeight / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid first, then labels, then bars, so the bars and the highlight line paint over the
        // grid.
        drawGrid(canvas);
        drawLabels(canvas);
        drawData(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, plotHeight + dpToPx(topOffset), gridPaint);
        int xd = 0;
        // Daily layout: four vertical dividers at fixed fractions of the width, and two dashed
        // guides at about one third and two thirds of the plot height that end at the last
        // divider.
        if (type == 1) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, plotHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.21449275f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.21449275f, plotHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.4289855f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.4289855f, plotHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.6434783f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.6434783f, plotHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.857971f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.857971f, plotHeight + dpToPx(topOffset), gridPaint);

            canvas.drawLine(dpToPx(1), (plotHeight * 0.34166667f) + dpToPx(topOffset), chartWidth * 0.857971f, (plotHeight * 0.3375f) + dpToPx(topOffset), dashPaint);
            canvas.drawLine(dpToPx(1), (plotHeight * 0.675f) + dpToPx(topOffset), chartWidth * 0.857971f, (plotHeight * 0.67083335f) + dpToPx(topOffset), dashPaint);
        } else if (type == 2) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, plotHeight + dpToPx(topOffset), gridPaint);
            // Seven dividers, the first at 40/345 of the width and each next one the same step
            // further, the same step onTouchEvent uses for week columns.
            for (int i = xd; i < 7; i++) {
                canvas.drawLine((i + 1) * 40 * 1.0f / 345f * chartWidth, dpToPx(0) + dpToPx(topOffset), (i + 1) * 40 * 1.0f / 345f * chartWidth, plotHeight + dpToPx(topOffset), gridPaint);
            }
            canvas.drawLine(dpToPx(1), (plotHeight * 0.34166667f) + dpToPx(topOffset), chartWidth * 0.8115942f, (plotHeight * 0.3375f) + dpToPx(topOffset), dashPaint);
            canvas.drawLine(dpToPx(1), (plotHeight * 0.675f) + dpToPx(topOffset), chartWidth * 0.8115942f, (plotHeight * 0.67083335f) + dpToPx(topOffset), dashPaint);
        }

    }

    public final void drawLabels(Canvas canvas) {
        // Value labels sit at the right edge. The first is near the plot bottom and each next one
        // a quarter of chartHeight higher, so labels[0] is the lowest value.
        float textBaseY = plotHeight + dpToPx(topOffset) - chartHeight * 0.05f;
        for (int i = 0; i < labels.size(); i++) {
            String text = labels.get(i);
            Rect bounds = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), bounds);
            float centerX = chartWidth * 0.14202899f;
            canvas.drawText(labels.get(i), chartWidth - (centerX / 2), textBaseY - chartHeight * 1.0f / 4f * i, labelPaint);
        }

        // Height of the band below the plot; axis text is centered in it and then lowered 7dp for
        // the baseline.
        float newTextBaseY = chartHeight - dpToPx(topOffset) - plotHeight;
        float initX = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        if (type == 1) {
            // The daily axis shows only the start and end times, with the end placed left of the
            // last divider.
            canvas.drawText("00:00", dpToPx(20), chartHeight - newTextBaseY / 2 + dpToPx(7), labelPaint);
            canvas.drawText("23:59", initX, chartHeight - newTextBaseY / 2 + dpToPx(7), labelPaint);
        } else if (type == 2) {
            // Weekday initials start on Sunday. Each is drawn at i times the week column step plus
            // a fixed offset, the same x drawData uses for that day's bars.
            List<String> weeks = new ArrayList<>();
            weeks.add("S");
            weeks.add("M");
            weeks.add("T");
            weeks.add("W");
            weeks.add("T");
            weeks.add("F");
            weeks.add("S");
            for (int i = 0; i < weeks.size(); i++) {
                canvas.drawText(weeks.get(i), i * 40 * 1.0f / 345f * chartWidth + chartWidth * 0.057971016f, chartHeight - newTextBaseY / 2 + dpToPx(7), labelPaint);
            }
        }
    }

    public final void drawData(Canvas canvas) {
        // Daily: 25 equal slot widths plus 24 fixed gaps share the width up to the last divider. A
        // slot with a zero systolic or diastolic upper value has no reading and draws nothing.
        if (type == 1) {
            float dateWidth = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getDiastolic().getUpper() == 0 || records.get(i).getSystolic().getUpper() == 0) {
                        continue;
                    }
                    float x = (i + 1) * dateWidth + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                    // Value to pixel: y = plotHeight - (value - minValue) / (maxValue - minValue)
                    // * plotHeight, so higher pressure sits higher on screen. E.g. range 63 to
                    // 168, plotHeight 210 and value 120 give 210 - 57/105 * 210 = 96.
                    float sbpY = plotHeight - (records.get(i).getSystolic().getLower() - minValue) * 1.0f / (maxValue - minValue) * plotHeight;
                    float yDbph = plotHeight - (records.get(i).getSystolic().getUpper() - minValue) * 1.0f / (maxValue - minValue) * plotHeight;
                    float yh = plotHeight - ((records.get(i).getDiastolic().getLower() - minValue) * 1.0f / (maxValue - minValue)) * plotHeight;
                    float dbpY = plotHeight - ((records.get(i).getDiastolic().getUpper() - minValue) * 1.0f / (maxValue - minValue)) * plotHeight;
                    // The highlight line borrows gridPaint in the text color. gridPaint is then
                    // set back to the grid color, so the next frame's grid keeps its normal color.
                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, (dpToPx(topOffset) + dpToPx(1)), x, (dpToPx(topOffset) + plotHeight), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }
                    // A range with equal ends would be a zero-length line, so it is drawn as a 3dp
                    // dot at that value instead.
                    if (records.get(i).getSystolic().getLower() == records.get(i).getSystolic().getUpper()) {
                        canvas.drawCircle(x, (sbpY + yDbph) / 2, dpToPx(3f), sbpLinePaint);
                    } else {
                        canvas.drawLine(x, sbpY, x, yDbph, sbpLinePaint);
                    }
                    if (records.get(i).getDiastolic().getLower() == records.get(i).getDiastolic().getUpper()) {
                        canvas.drawCircle(x, (yh + dbpY) / 2, dpToPx(3f), dbpLinePaint);
                    } else {
                        canvas.drawLine(x, yh, x, dbpY, dbpLinePaint);
                    }
                }
            }
        } else {
            // Weekly: one column per day at a fixed step. A day is skipped only when both systolic
            // ends are zero, and both ranges are always drawn as lines.
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getSystolic().getUpper() == 0 && records.get(i).getSystolic().getLower() == 0) {
                        continue;
                    }
                    float x = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;
                    float sbpY = plotHeight - (records.get(i).getSystolic().getLower() - minValue) * 1.0f / (maxValue - minValue) * plotHeight;
                    float yDbph = plotHeight - (records.get(i).getSystolic().getUpper() - minValue) * 1.0f / (maxValue - minValue) * plotHeight;
                    float yh = plotHeight - ((records.get(i).getDiastolic().getLower() - minValue) * 1.0f / (maxValue - minValue)) * plotHeight;
                    float dbpY = plotHeight - ((records.get(i).getDiastolic().getUpper() - minValue) * 1.0f / (maxValue - minValue)) * plotHeight;

                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, (dpToPx(topOffset) + dpToPx(1)), x, (dpToPx(topOffset) + plotHeight), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }
                    canvas.drawLine(x, sbpY, x, yDbph, sbpLinePaint);
                    canvas.drawLine(x, yh, x, dbpY, dbpLinePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("XYZ_TEST", "onTouchEvent");
        int action = event.getAction();
        // Only down and move pick a column, so dragging across the chart moves the selection;
        // other actions change nothing.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {

            if (type == 1) {
                // Reverses the daily layout, where each column spans one slot width plus one gap.
                // E.g. chartWidth 1000 gives a slot of about 17.62 and a step of about 35.01, so a
                // touch at x 100 selects column 2.
                float dateWidth = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
                int columsIndex = (int) (event.getX() / (dateWidth + chartWidth * 0.017391304f));
                if (columsIndex < 0) {
                    return true;
                }
                // Touches on the already selected column, columns past the data and columns
                // without a reading are ignored, so the callback fires once per change of a valid
                // selection.
                if (columsIndex != selectedIndex && columsIndex < records.size()) {
                    if (records.get(columsIndex).getDiastolic().getUpper() == 0 || records.get(columsIndex).getSystolic().getUpper() == 0) {
                        return true;
                    }
                    selectedIndex = columsIndex;
                    if (callBack != null) callBack.onCallBack(selectedIndex);
                    invalidate();
                }
            } else {
                // The week touch grid uses the same 40/345 column spacing as drawing.
                int columsIndex = (int) (event.getX() / (40 * 1.0f / 345f * chartWidth));
                if (columsIndex < 0) {
                    return true;
                }
                // With chartWidth 345 each week column is 40 wide, so a touch at x 100 selects
                // column 2.
                if (columsIndex != selectedIndex && columsIndex < records.size()) {
                    if (records.get(columsIndex).getDiastolic().getUpper() == 0 || records.get(columsIndex).getSystolic().getUpper() == 0) {
                        return true;
                    }
                    selectedIndex = columsIndex;
                    if (callBack != null) callBack.onCallBack(selectedIndex);
                    invalidate();
                }
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }


    public void setOnTouchSelectCallBack(OnTouchSelectListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Redraws at once with the current records and range.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops parents from intercepting touches, so a scrolling parent does not take over a drag
        // across columns.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Receives the newly selected column index, which is also the position in the records list
     * passed to setData.
     */
    public interface OnTouchSelectListener {
        void onCallBack(int index);
    }
}
