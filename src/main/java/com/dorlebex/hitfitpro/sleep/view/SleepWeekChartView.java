/*
 * Draws a week of sleep as seven columns. The vertical axis runs from startMinute at the bottom to
 * endMinute at the top, and it may cross midnight. onMeasure stores the size. onDraw then paints
 * the background, grid, stage bars and labels, in that order, all with one shared Paint. Touch
 * input sets selectedIndex and touching, then asks for a redraw. On that redraw, drawSegments
 * marks the chosen column, notifies the listener and calls drawSummary for that day's totals box.
 * Callers supply the axis with setTimeRange and the days with setDataList.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.sleep.model.Segment;
import app.sleep.model.Summary;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepWeekChartView extends View {
    public float viewHeight;
    public float viewWidth;
    public float topMargin ;
    public float bottomMargin ;
    public float rightMargin ;
    public float leftMargin ;
    public Context context;
    public String startTimeText = "";
    public String endTimeText = "";
    public List<Summary> sleepDays = new ArrayList<>();
    /**
     * Minutes of the day at the bottom and top of the plot. The defaults cover 0 to 390.
     */
    public int startMinute = 0;
    public int endMinute = 390;
    public Paint paint;
    public boolean touching = false;
    /**
     * Column captions in list order, so entry i of sleepDays sits under dayLabels[i].
     */
    public String[] dayLabels = new String[]{StringUtils.getWeekDayName(0),StringUtils.getWeekDayName(1),StringUtils.getWeekDayName(2),StringUtils.getWeekDayName(3),StringUtils.getWeekDayName(4),StringUtils.getWeekDayName(5),StringUtils.getWeekDayName(6)};
    public float touchX = 0;
    /**
     * Column chosen by the last touch, or -1 when no column has been chosen. Releasing the finger
     * does not reset it.
     */
    public int selectedIndex = -1;

    public interface OnDaySelectedListener{
        void onDaySelected(int index);
    }
    public OnDaySelectedListener callback;
    public SleepWeekChartView(Context context) {
        super(context);
        initView(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Rounds to the nearest pixel. For example, 15dp at density 2.75 gives 41.25 + 0.5 = 41.75,
     * which truncates to 41. It reads context, so it must not run before initView sets that field.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    public final void drawSegments(Canvas canvas){
        // Span of the axis in minutes, adding a day when it wraps. For 1320 to 390 (22:00 to
        // 06:30), this gives -930 + 1440 = 510.
        int minuteRange = (endMinute - startMinute) + (startMinute<=endMinute?0:24*60);
        if(minuteRange==0)return;
        float minuteHeight = (viewHeight - topMargin - bottomMargin) / minuteRange;
        if(sleepDays!=null&&sleepDays.size()>0){
            // Columns share 81% of the inner width, leaving a right-hand strip for the time
            // labels. Each bar is centred and takes 60% of its column.
            float dayWidth = (viewWidth-leftMargin-rightMargin)*0.81f/7;
            float barWidth = dayWidth*0.6f;
            int touchedIndex = -1;
            for (int i = 0; i < sleepDays.size(); i++) {
                float xStart = leftMargin+i*dayWidth+(dayWidth-barWidth)/2;
                float xEnd = xStart + barWidth;
                // The highlight needs a touch in progress and a day with segments. The listener is
                // called from inside drawing, so it fires on every redraw while the finger is
                // down, often with the same index.
                if (selectedIndex == i && sleepDays.get(i).getSegments()!=null && touching) {
                    paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    paint.setStrokeWidth(dpToPx(1f));
                    canvas.drawLine((xStart+xEnd)/2,topMargin,(xStart+xEnd)/2,viewHeight-bottomMargin,paint);
                    if(callback!=null){
                        callback.onDaySelected(selectedIndex);
                    }
                    touchedIndex = i;
                }
                Summary daySleep = sleepDays.get(i);
                if(daySleep.getSegments()!=null){
                    for (int j = 0; j < daySleep.getSegments().size(); j++) {
                        Segment bean = daySleep.getSegments().get(j);
                        // Converts a segment's start (getIndex) and end (getDistance) into minutes
                        // above startMinute, with the same midnight wrap. With startMinute 1320, a
                        // value of 60 becomes 60 - 1320 + 1440 = 180.
                        int index = (bean.getIndex()-startMinute)+(bean.getIndex()<startMinute?24*60:0);
                        int distance = (bean.getDistance()-startMinute)+(bean.getDistance()<startMinute?24*60:0);
                        // Later minutes sit higher. The rectangle's top uses the end offset and
                        // its bottom uses the start offset. It is widened by one pixel each way so
                        // neighbouring segments leave no gap.
                        Rect ret1 = new Rect((int)xStart, (int)(viewHeight-bottomMargin-distance*minuteHeight) - 1, (int)(xEnd), (int)(viewHeight-bottomMargin-index*minuteHeight) + 1);
                        // getDuration acts as the stage code here: 2 is deep and 0 is awake. Every
                        // other value, 3 included, is painted in the light colour.
                        if(bean.getDuration()==2){
                            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
                            canvas.drawRect(ret1, paint);
                        }else if(bean.getDuration()==0){
                            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_awake_color));
                            canvas.drawRect(ret1, paint);
                        }
                        else {
                            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
                            canvas.drawRect(ret1, paint);
                        }
                    }
                }
            }
            // The totals box is drawn after the loop so that it sits above every bar.
            if(touchedIndex!=-1&&touchedIndex<sleepDays.size()){
                drawSummary(sleepDays.get(touchedIndex).getSegments(),canvas);
            }
        }
    }


    public final void drawGrid(Canvas canvas){
        paint.setStrokeWidth(dpToPx(1f));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        canvas.drawLine(leftMargin,topMargin,viewWidth-rightMargin,topMargin,paint);
        canvas.drawLine(leftMargin,topMargin,leftMargin,viewHeight-bottomMargin,paint);
        canvas.drawLine(viewWidth-rightMargin,topMargin,viewWidth-rightMargin,viewHeight-bottomMargin,paint);
        canvas.drawLine(leftMargin,viewHeight-bottomMargin,viewWidth-rightMargin,viewHeight-bottomMargin,paint);

        // Nine dashed lines split the plot into tenths. They stop short of the 19% label strip.
        float hGap = (viewHeight - topMargin - bottomMargin) / 10;
        float dayWidth = (viewWidth-leftMargin-rightMargin)*0.81f/7;
        for (int i = 1; i < 10; i++) {
            paint.setStyle(Paint.Style.STROKE);
            float[] pts2 = {5, 5}; // 画线，停顿，再画，在停顿的间隔
            paint.setPathEffect(new DashPathEffect(pts2, 0));
            canvas.drawLine(leftMargin, topMargin + i * hGap, viewWidth - rightMargin-(viewWidth-leftMargin-rightMargin)*0.19f, topMargin + i * hGap, paint);
        }

        for(int i = 0;i<=7;i++){
            // Resetting style and path effect matters because the Paint is shared. The bars drawn
            // next rely on FILL and no dashes, or they would come out as dashed outlines.
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            canvas.drawLine(leftMargin+i*dayWidth,topMargin,leftMargin+i*dayWidth,viewHeight-bottomMargin,paint);
        }
    }
    /**
     * 绘制睡眠详情对话框
     */
    public final void drawSummary(List<Segment> list, Canvas canvas){
        // Row count: when any segment is awake, there is one row per segment. Otherwise one extra
        // row is added, because the awake row is always drawn. For example, three segments with no
        // awake one give 4 rows.
        if(!touching)return;
        int rowNum = 1;
        for (Segment bean: list) {
            if (bean.getDuration()==0) {
                rowNum = 0;
            }
        }
        if (rowNum == 0) {
            rowNum = list.size();
        } else {
            rowNum = list.size()+1;
        }
        paint.setTextSize(dpToPx(11f));
        Rect bounds = new Rect();
        String text = context.getString(R.string.sleep_deep);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int boardWidth = dpToPx(132f);
        // The box is 16dp of padding, plus one text height per row, plus 10dp between rows.
        int boardHeight = dpToPx(8*2)+bounds.height()*rowNum+dpToPx(5*2)*(rowNum-1);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
        canvas.drawRoundRect(leftMargin+dpToPx(7f),topMargin+dpToPx(6f),leftMargin+dpToPx(7f)+boardWidth,
                topMargin+dpToPx(6f)+boardHeight,dpToPx(10),dpToPx(10),paint);

        int awakeNum = 0;
        int lightNum = 0;
        int remNum = 0;
        int deepNum = 0;
        // Each stage total is end minus start, with a day added when negative. For example, 1380
        // to 60 gives -1320 + 1440 = 120. When a stage occurs more than once, the last matching
        // segment in the list sets the value.
        for (Segment bean: list) {
            if (bean.getDuration()==0) {
                awakeNum = bean.getDistance()-bean.getIndex();
                if(awakeNum<0)awakeNum+=24*60;
            }
            if (bean.getDuration()==1) {
                lightNum = bean.getDistance()-bean.getIndex();
                if(lightNum<0)lightNum+=24*60;
            }
            if (bean.getDuration()==2) {
                deepNum = bean.getDistance()-bean.getIndex();
                if(deepNum<0)deepNum+=24*60;
            }
            if (bean.getDuration()==3) {
                remNum = bean.getDistance()-bean.getIndex();
                if(remNum<0)remNum+=24*60;
            }
        }
        // row height is taken from the first label measurement
        int lineHeight = bounds.height();
        // Rows after the first are pushed down by one text height plus 10dp each. Deep, light and
        // rem appear only when their total is above zero.
        int newLineNum = 0;
        if(deepNum>0){
            text = context.getString(R.string.sleep_deep);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
            // The stage name sits 13dp inside the box's left edge. The time is right-aligned 12dp
            // inside its right edge, using its own measured width.
            canvas.drawText(text,leftMargin+dpToPx(7f)+dpToPx(13),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            // Shows hours and remaining minutes. For example, 95 minutes gives 1 and 35.
            text = (deepNum/60)+" h "+DateUtils.formatTwoDigits(deepNum%60)+" m";
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            canvas.drawText(text,leftMargin+dpToPx(7f)+boardWidth-dpToPx(12)-bounds.width(),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            newLineNum++;
        }

        if(lightNum>0){
            text = context.getString(R.string.sleep_light);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
            canvas.drawText(text,leftMargin+dpToPx(7f)+dpToPx(13),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            text = (lightNum/60)+" h "+DateUtils.formatTwoDigits(lightNum%60)+" m";
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            canvas.drawText(text,leftMargin+dpToPx(7f)+boardWidth-dpToPx(12)-bounds.width(),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            newLineNum++;
        }
        if(remNum>0){
            text = context.getString(R.string.sleep_rem);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_rem_color));
            canvas.drawText(text,leftMargin+dpToPx(7f)+dpToPx(13),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            text = (remNum/60)+" h "+DateUtils.formatTwoDigits(remNum%60)+" m";
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            canvas.drawText(text,leftMargin+dpToPx(7f)+boardWidth-dpToPx(12)-bounds.width(),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
            newLineNum++;
        }
        // The awake row is drawn in every case, even with a total of 0.
        text = context.getString(R.string.sleep_awake);
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_awake_color));
        canvas.drawText(text,leftMargin+dpToPx(7f)+dpToPx(13),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
        text = (awakeNum/60)+" h "+DateUtils.formatTwoDigits(awakeNum%60)+" m";
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        canvas.drawText(text,leftMargin+dpToPx(7f)+boardWidth-dpToPx(12)-bounds.width(),dpToPx(10)+lineHeight*(newLineNum+1)+dpToPx(10)*newLineNum,paint);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch asks the parent not to intercept, so a scrolling container cannot take over
        // drags across the columns.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public final void drawLabels(Canvas canvas){
        paint.setTextSize(dpToPx(13f));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        float dayWidth = (viewWidth-leftMargin-rightMargin)*0.81f/7;
        for(int i = 0;i<dayLabels.length;i++){
            String label = dayLabels[i];
            Rect bounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), bounds);
            // Centres each caption in its column. It also centres the text vertically inside the
            // bottom margin band.
            canvas.drawText(label,leftMargin+i*dayWidth+(dayWidth-bounds.width())/2,viewHeight-(bottomMargin-bounds.height())/2,paint);
        }
        Rect endBounds = new Rect();
        paint.getTextBounds(endTimeText, 0, endTimeText.length(), endBounds);
        // End time goes at the top right and start time at the bottom right, each inset 10dp from
        // the inner right edge.
        canvas.drawText(endTimeText,viewWidth-rightMargin-dpToPx(10)-endBounds.width(),topMargin+dpToPx(10)+endBounds.height(),paint);
        Rect startBounds = new Rect();
        paint.getTextBounds(startTimeText, 0, startTimeText.length(), startBounds);
        canvas.drawText(startTimeText,viewWidth-rightMargin-dpToPx(10)-startBounds.width(),viewHeight-bottomMargin-dpToPx(10),paint);
    }
    public void initView(Context context) {
        // The context must be set before the dpToPx calls below, which read it.
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        topMargin = dpToPx(0f);
        bottomMargin = dpToPx(28f);
        rightMargin = dpToPx(15f);
        leftMargin = dpToPx(15f);
    }

    /**
     * 设置显示的时间区域
     */
    public void setTimeRange(int minuteStart, int minuteEnd) {
        startMinute = minuteStart;
        endMinute = minuteEnd;
        startTimeText = DateUtils.formatMinuteOfDay(minuteStart);
        endTimeText = DateUtils.formatMinuteOfDay(minuteEnd);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills only the area above the label band, then layers grid, bars and labels so that text
        // ends up on top.
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
        canvas.drawRect(0,0,viewWidth,viewHeight-bottomMargin,paint);
        drawGrid(canvas);
        drawSegments(canvas);
        drawLabels(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All drawing uses these stored sizes rather than getWidth and getHeight.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both select. For example, with a 1000px inner width the column width is
        // 115.7, so a touch 250px right of leftMargin selects column 2. A touch outside the
        // columns sets touching but keeps the old index and triggers no redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
            touchX = event.getX();
            event.getY();
            float dayWidth = (viewWidth-leftMargin-rightMargin)*0.81f/7;
            if(touchX>leftMargin&&touchX<leftMargin+(7*dayWidth)){
                selectedIndex = (int) ((touchX-leftMargin)/dayWidth);
                invalidate();
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
            // Clearing touching hides the marker and totals box on the next draw, while
            // selectedIndex is kept.
            touching = false;
            invalidate();
        }
        // Returning true consumes the down event, so the following moves and the release are
        // delivered here.
        return true;
    }

    public void setCallBack(OnDaySelectedListener callback){
        this.callback = callback;
    }
    public void setDataList(List<Summary> selectedDays) {
        // Keeps the caller's list reference. A null list draws no bars.
        this.sleepDays = selectedDays;
        invalidate();
    }
}
