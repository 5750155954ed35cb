/*
 * Draws one night's sleep as a timeline of colored blocks across a minute-of-day window, and lets
 * the user drag a finger to pick a block. setTimeRange sets the window and its end labels, while
 * setDataList supplies segments. Each segment is read as a start minute (getIndex), an end minute
 * (getDistance) and a stage code (getDuration). onTouchEvent records the finger's x and redraws,
 * and onDraw maps each segment to pixels, marks the one under that x with a pointer and its time
 * span, and reports its index to the OnSegmentSelectedListener. Windows that cross midnight work
 * because diffMinutes wraps negative differences by one day.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.util.DateUtils;
import app.sleep.model.Segment;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepDayChartView extends View {

    public Paint paint;
    public Context context;
    public float topMargin;
    public float bottomMargin;

    public float leftMargin;
    public float rightMargin;

    public String startText = "", endText = "";

    public List<Segment> dataList = new ArrayList<>();

    public float viewWidth;
    public float viewHeight;

    /**
     * Default window of 0 to 390 minutes, used until setTimeRange is called.
     */
    public int startMinute = 0, endMinute = 390;

    /**
     * Last finger x. It is kept after the finger lifts, so the highlight stays; at its start value
     * of 0 it lies left of every segment, so nothing is highlighted before the first touch.
     */
    public float touchX;

    public OnSegmentSelectedListener callBack;

    public Typeface regularTypeface;
    public Typeface semiboldTypeface;

    public SleepDayChartView(Context context) {
        super(context);
        initView(context);
    }

    public SleepDayChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepDayChartView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        topMargin = dpToPx(25);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(15);
        rightMargin = dpToPx(15);

        // Both fonts are loaded from assets once per view and switched on the shared paint during
        // onDraw.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
    }

    /**
     * Unlike setDataList, this redraws immediately.
     */
    public void setTimeRange(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;

        this.startText = DateUtils.formatMinuteOfDay(startMinute);
        this.endText = DateUtils.formatMinuteOfDay(endMinute);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps parent views from intercepting the gesture, so a horizontal drag across the chart
        // is not taken over by a scrolling parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    // Minutes from min to minute, wrapping past midnight
    public final int diffMinutes(int minute, int min) {
        // Example: with a window starting at 1320 (22:00) and minute 60 (01:00), 60 − 1320 =
        // −1260, and adding 1440 gives 180. For inputs in 0..1439 the result stays in 0..1439.
        int diff = minute - min;
        if(diff < 0)
            diff += 1440;

        return diff;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(dataList == null || dataList.size() <= 0)
            return;

        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));

        RectF btmRectF = new RectF();
        // The light band starts 27% of the way down the plot area, so light segments are drawn
        // shorter than deep and awake ones, which start at topMargin.
        btmRectF.top = topMargin + (viewHeight - topMargin - bottomMargin) * 0.27f;
        btmRectF.bottom = viewHeight - bottomMargin;
        btmRectF.left = leftMargin;
        btmRectF.right = viewWidth - rightMargin;
        canvas.drawRoundRect(btmRectF, dpToPx(15), dpToPx(15), paint);

        int startMin = startMinute;
        int endMin = endMinute;
        // Window length in minutes; from 1320 to 390 it is 510.
        int minuteDiff = diffMinutes(endMin, startMin);

        int edgeMargin = dpToPx(15);
        // Pixels per minute, with an extra edgeMargin inset on each side inside the rounded
        // background; 300 px spread over 510 minutes gives about 0.59 px per minute.
        float widthRatio = (viewWidth - leftMargin - rightMargin - edgeMargin * 2) / (float)minuteDiff;

        for (int i = 0; i < dataList.size(); i++) {
            Segment segment = dataList.get(i);
            // getIndex is treated as the segment's start minute and measured from the window
            // start.
            int diffMinutes = diffMinutes(segment.getIndex(), startMinute);

            float left = leftMargin + diffMinutes * widthRatio + edgeMargin;

            // getDistance is treated as the segment's end minute, and is measured the same way.
            diffMinutes = diffMinutes(segment.getDistance(), startMinute);

            float right = leftMargin + diffMinutes * widthRatio + edgeMargin;

            Rect segmentRect = new Rect((int) left, (int) topMargin, (int) right, (int) (viewHeight - bottomMargin));

            // The comparisons are strict, so a finger exactly on a block edge selects neither
            // neighbour. The pointer triangle is drawn just above topMargin, and the time-span
            // label is centered on the whole view.
            if(left < touchX && right > touchX) {
                Path path = new Path();
                float middleX = (right + left) / 2;
                path.moveTo(middleX, topMargin - dpToPx(4));
                path.lineTo(middleX - dpToPx(5), topMargin - dpToPx(9));
                path.lineTo(middleX + dpToPx(5), topMargin - dpToPx(9));
                path.lineTo(middleX, topMargin - dpToPx(4));

                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                canvas.drawPath(path, paint);

                paint.setTypeface(semiboldTypeface);
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String middleStr = DateUtils.formatMinuteOfDay(dataList.get(i).getIndex()) + " - " + DateUtils.formatMinuteOfDay(dataList.get(i).getDistance());
                Rect textRect = new Rect();
                paint.getTextBounds(middleStr, 0, middleStr.length(), textRect);
                canvas.drawText(middleStr, viewWidth / 2 - textRect.width() / 2 , topMargin - dpToPx(10), paint);

                // The callback fires from onDraw, so it repeats with the same index on every
                // redraw while the finger stays over that block.
                if(callBack != null)
                    callBack.onSegmentSelected(i);
            }
            // Stage code 2 draws in the deep color and 0 in the awake color, both at full plot
            // height; any other code draws in the light color, limited to the lower band.
            if(segment.getDuration() == 2) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
                canvas.drawRect(segmentRect, paint);
            } else if(segment.getDuration() == 0) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_awake_color));
                canvas.drawRect(segmentRect, paint);
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
                segmentRect.top = (int) btmRectF.top;
                segmentRect.bottom = (int) btmRectF.bottom;
                canvas.drawRect(segmentRect, paint);
            }
        }

        // Resets the typeface because the highlight may have switched it to semibold. The 13dp
        // text size set here also carries over to the highlight label on later frames.
        paint.setTypeface(regularTypeface);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textRect = new Rect();
        paint.getTextBounds(startText, 0, startText.length(), textRect);
        // The start label is inset 15dp from the left margin, with its baseline centered in the
        // bottom margin.
        canvas.drawText(startText, leftMargin + dpToPx(15), viewHeight - ((bottomMargin - textRect.height()) / 2f), paint);

        Rect textRect2 = new Rect();
        paint.getTextBounds(endText, 0, endText.length(), textRect2);
        canvas.drawText(endText, viewWidth - rightMargin - dpToPx(15) - textRect.width(), viewHeight - ((bottomMargin - textRect2.height()) / 2f), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE update the finger position; UP and CANCEL only redraw and keep the last x.
        if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();

            invalidate();
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            invalidate();
        }

        // Returning true for every event, including DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setCallBack(OnSegmentSelectedListener callBack) {
        this.callBack = callBack;
    }

    public interface OnSegmentSelectedListener {
        public void onSegmentSelected(int index);
    }

    public void setDataList(List<Segment> dataList) {
        this.dataList = dataList;
    }
}
