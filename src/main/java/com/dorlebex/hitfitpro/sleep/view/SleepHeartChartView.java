/*
 * Draws a heart-rate range chart inside a bordered rounded panel, with three axis labels and two
 * time labels. Each entry becomes one vertical rounded bar spanning from its getCount value to its
 * getTotal value on the value axis. setValueRange sets the axis and its labels, setRangeLabels
 * sets the time labels, and setDataList supplies the entries. Touching sets selectedIndex to the
 * bar nearest the finger, and onDraw then draws a line through that bar and passes its two values
 * to the RangeListener. onTouchEvent and onDraw work out the bar spacing with the same formula,
 * which keeps the touched bar and the drawn bar aligned.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.util.DateUtils;
import app.sleep.model.Tally;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepHeartChartView extends View {

    public Paint paint;
    public Context context;
    public float topMargin;
    public float bottomMargin;

    public float leftMargin;
    public float rightMargin;

    /**
     * Axis labels for the bottom, middle and top of the axis; setValueRange replaces all three.
     */
    public String[] rangeLabels = {"55", "96", "128"};
    public String minLabel = "", maxLabel = "";

    public List<Tally> dataList = new ArrayList<>();

    public float viewWidth;
    public float viewHeight;

    /**
     * Default axis range of 30 to 220, mapped onto the plot height.
     */
    public int minValue = 30;
    public int maxValue = 220;

    /**
     * -1 means no bar is selected, so no line is drawn and the callback is not called before the
     * first touch.
     */
    public int selectedIndex = -1;

    public RangeListener callBack;

    public SleepHeartChartView(Context context) {
        super(context);
        initView(context);
    }

    public SleepHeartChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepHeartChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int dpToPx(float values) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(values * density + 0.5f);
    }

    public void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        topMargin = dpToPx(15);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(15);
        rightMargin = dpToPx(15);
    }

    public void setValueRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;

        rangeLabels[0] = String.valueOf(minValue);
        // Integer midpoint: a range of 40 to 121 gives 161 / 2 = 80.
        rangeLabels[1] = String.valueOf((minValue + maxValue) / 2);
        rangeLabels[2] = String.valueOf(maxValue);

        invalidate();
    }

    // At least 3 spans so that few bars do not spread over the whole width
    public final float clampSpanCount(int spanCount) {
        // Example: 2 entries give spanCount 1, which is raised to 3, so the two bars sit at 0 and
        // one third of the bar area. An empty list gives −1, which also becomes 3.
        return spanCount > 3
                ? spanCount
                : 3f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void setRangeLabels(int minMinutes, int maxMinutes) {
        minLabel = DateUtils.formatMinuteOfDay(minMinutes);
        maxLabel = DateUtils.formatMinuteOfDay(maxMinutes);
        invalidate();
    }

    public List<Tally> getDataList() { return dataList;}

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(1));
        RectF dstRectF = new RectF();
        dstRectF.top = topMargin;
        dstRectF.bottom = viewHeight - bottomMargin;
        dstRectF.left = leftMargin;
        dstRectF.right = viewWidth - rightMargin;
        canvas.drawRoundRect(dstRectF, dpToPx(10), dpToPx(10), paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(dstRectF, dpToPx(10), dpToPx(10), paint);

        // Bars start 39dp right of the panel's left edge, which leaves room for the axis labels.
        float startMargin = leftMargin + dpToPx(39);

        float areaHeight = viewHeight - bottomMargin - topMargin;
        // Pixels per value unit; with the default 30 to 220 range and a 190 px plot, that is 1 px
        // per unit.
        float valueHeight = areaHeight / (maxValue - minValue);

        float widthDiff = dpToPx(30);
        // Width over which bar positions are spread, with 30dp kept free at the right.
        float barWidth = viewWidth - rightMargin - startMargin - widthDiff;
        float widthRatio = barWidth / clampSpanCount(dataList.size() - 1);

        // ROUND caps extend each bar by half its stroke width beyond both ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        for(int i = 0; i < dataList.size(); i ++) {
            if(selectedIndex  == i) {
                paint.setStrokeWidth(dpToPx(1));
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                canvas.drawLine(startMargin + widthRatio * i, topMargin, startMargin + widthRatio * i, viewHeight - bottomMargin, paint);

                // Called from onDraw, so it repeats on every redraw while this bar stays selected.
                if(callBack != null)
                    callBack.onRangeSelected(dataList.get(selectedIndex).getCount(), dataList.get(selectedIndex).getTotal());
            }

            paint.setStrokeWidth(dpToPx(6));
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_heart_color));

            Tally tally = dataList.get(i);
            // Higher values sit nearer the top: getTotal sets one end of the bar and getCount the
            // other.
            float top = viewHeight - bottomMargin - (tally.getTotal() - minValue) * valueHeight;
            float bottom = viewHeight - bottomMargin  - (tally.getCount() - minValue) * valueHeight;

            canvas.drawLine(startMargin + widthRatio * i, top, startMargin + widthRatio * i, bottom, paint);
        }

        // Resets the cap, stroke and style so the labels below are filled rather than outlined.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        paint.setStrokeWidth(dpToPx(0));
        paint.setStyle(Paint.Style.FILL);

        Rect textRect1 = new Rect();
        paint.getTextBounds(rangeLabels[2], 0, rangeLabels[2].length(), textRect1);
        canvas.drawText(rangeLabels[2], leftMargin + dpToPx(8), topMargin + dpToPx(10) + textRect1.height(), paint);

        Rect textRect2 = new Rect();
        paint.getTextBounds(rangeLabels[1], 0, rangeLabels[1].length(), textRect2);
        // The middle axis label is centered vertically on the middle of the plot.
        canvas.drawText(rangeLabels[1], leftMargin + dpToPx(8), topMargin + (viewHeight - topMargin - bottomMargin) / 2f + textRect2.height() / 2f, paint);

        canvas.drawText(rangeLabels[0], leftMargin + dpToPx(8), viewHeight - bottomMargin - dpToPx(10), paint);

        Rect textRect4 = new Rect();
        paint.getTextBounds(minLabel, 0, minLabel.length(), textRect4);
        // Time labels sit in the bottom margin, with their baselines centered in it.
        canvas.drawText(minLabel, leftMargin + dpToPx(15), viewHeight - ((bottomMargin - textRect4.height()) / 2f), paint);

        Rect textRect5 = new Rect();
        paint.getTextBounds(maxLabel, 0, maxLabel.length(), textRect5);
        canvas.drawText(maxLabel, viewWidth - rightMargin - dpToPx(15) - textRect4.width(), viewHeight - ((bottomMargin - textRect5.height()) / 2f), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and MOVE change the selection; lifting the finger leaves the last bar
        // selected.
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float startMargin = leftMargin + dpToPx(39);

            float widthDiff = dpToPx(30);
            float barWidth = viewWidth - rightMargin - startMargin - widthDiff;
            float widthRatio = barWidth / clampSpanCount(dataList.size() - 1);

            float x = event.getX();
            // Touches outside the panel are ignored, and a touch left of the first bar selects
            // index 0.
            if(x > leftMargin && x < viewWidth - rightMargin) {
                if(x < startMargin)
                    selectedIndex = 0;
                else
                    selectedIndex = ((int)((x - startMargin) / (widthRatio / 2.f)) + 1) / 2;

                invalidate();
            }
        }

        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    public void setCallBack(RangeListener callBack) {
        this.callBack = callBack;
    }

    public interface RangeListener {
        public void onRangeSelected(int rhr, int lastRhr);
    }

    public void setDataList(List<Tally> dataList) {
        this.dataList = dataList;
    }
}
