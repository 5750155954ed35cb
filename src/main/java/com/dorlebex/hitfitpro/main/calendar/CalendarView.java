/*
 * Shows one month and turns taps into picked dates. setYearMonth requests a new layout; onMeasure
 * then calls getRow, which fills dayCount, firstDayOfWeek and rowCount, and it sizes the height
 * and the gaps between columns (cellSpacing) from the given width. onDraw and onTouchEvent both
 * place days with cellX and cellY, which read those fields, so a tap hits the cell that was drawn.
 * A picked day is stored in selectedDate, redrawn and sent to the callback together with position.
 */
package com.dorlebex.hitfitpro.main.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.util.DateUtils;
import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * One month of the date picker, laid out like FemaleCalendarView: the month caption over the first
 * day, then the days in seven columns starting on Sunday. Days that have data (listDates) are drawn
 * in the theme colour, the selected day on a filled circle, and days after today are dimmed and
 * cannot be picked.
 */
public class CalendarView extends View {
    public int year, month;
    public String monthText = "";
    public Context context;
    public Paint textPaint;
    public Paint circlePaint;
    public int dayCount;
    /** Calendar.DAY_OF_WEEK of the month's first day, 1 for Sunday. */
    public int firstDayOfWeek;
    public int rowCount;
    public float leftPadding, rightPadding, topPadding, bottomPadding;
    public float cellSpacing;
    public int cellSize = 30;
    public int rowSpacing = 16;
    /** Dates ("yyyy-MM-dd") that have data. */
    public List<String> listDates = new ArrayList<>();
    /** Passed back through the callback, the month's place in the list. */
    public int position;
    public String selectedDate = "";
    public OnCallBack callback;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        leftPadding = DisplayUtils.dp2px(15, context);
        rightPadding = DisplayUtils.dp2px(15, context);
        topPadding = DisplayUtils.dp2px(30, context);
        bottomPadding = DisplayUtils.dp2px(15, context);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dp2px(15, context));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Works out the day count, the first weekday and the number of rows of the month.
     */
    public final int getRow() {
        // Both fields at their default 0 mean no month has been set; onMeasure then gets zero
        // rows, so the height is only the top and bottom padding.
        if (year == 0 && month == 0) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so that only the date set next counts; Calendar months
        // are 0-based, hence month - 1.
        c.clear();
        c.set(year, month - 1, 1);
        dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Adds the blank cells before day 1 (firstDayOfWeek - 1) and rounds up to whole weeks. A
        // 31-day month starting on Saturday (7) gives (31 + 6 + 6) / 7 = 6 rows; a 28-day February
        // starting on Sunday gives (28 + 0 + 6) / 7 = 4.
        rowCount = (dayCount + firstDayOfWeek - 1 + 6) / 7;
        return rowCount;
    }

    public final String dateOf(int day) {
        // Uses the zero-padded yyyy-MM-dd form of listDates and selectedDate, so plain string
        // equality matches days.
        return year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
    }

    /** True for days after today. */
    public final boolean isFuture(int day) {
        // Zero-padded yyyy-MM-dd strings sort in date order, so a string comparison with today's
        // date marks later days.
        return dateOf(day).compareTo(DateUtils.getTodayDate()) > 0;
    }

    public final float cellX(int index) {
        // index is the 0-based day, shifted by the leading blanks. With firstDayOfWeek 4
        // (Wednesday), day 1 (index 0) lands in column 3, row 0, and day 5 (index 4) wraps to
        // column 0, row 1.
        int col = (index + firstDayOfWeek - 1) % 7;
        return leftPadding + (DisplayUtils.dp2px(cellSize, context) + cellSpacing) * col;
    }

    public final float cellY(int index) {
        int row = (index + firstDayOfWeek - 1) / 7;
        return topPadding + (DisplayUtils.dp2px(cellSize, context) + DisplayUtils.dp2px(rowSpacing, context)) * row;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        int rows = getRow();
        float cell = DisplayUtils.dp2px(cellSize, context);
        // Adds spacing only between rows, not below the last one.
        float height = cell * rows + Math.max(0, rows - 1) * DisplayUtils.dp2px(rowSpacing, context) + topPadding + bottomPadding;
        // Spreads the width left after seven cells and the side padding over six gaps, so the last
        // column ends at the right padding. onDraw and onTouchEvent read this value through cellX,
        // and it stays 0 until the first measure.
        cellSpacing = (width - leftPadding - rightPadding - cell * 7) / 6;
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (year == 0 && month == 0) {
            return;
        }
        getRow();
        float cell = DisplayUtils.dp2px(cellSize, context);

        textPaint.setTextSize(DisplayUtils.dp2px(17, context));
        textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        // cellX(0) is day 1's column, so the caption sits above the first day, 10dp over the first
        // row; the larger caption size is set back to 15dp for the digits.
        canvas.drawText(monthText, cellX(0) + cell / 2, topPadding - DisplayUtils.dp2px(10, context), textPaint);
        textPaint.setTextSize(DisplayUtils.dp2px(15, context));

        for (int i = 0; i < dayCount; i++) {
            int day = i + 1;
            float cx = cellX(i) + cell / 2;
            float cy = cellY(i) + cell / 2;
            // The branch order sets priority: selected beats future, and future beats has-data.
            if (dateOf(day).equals(selectedDate)) {
                circlePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                canvas.drawCircle(cx, cy, cell / 2, circlePaint);
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
            } else if (isFuture(day)) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
            } else if (listDates != null && listDates.contains(dateOf(day))) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            // Centres the digits on the cell's middle line.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(day), cx, baseline, textPaint);
        }
    }

    /**
     * A tap (down then up inside the view) on a day up to today selects it and reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what makes the matching ACTION_UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = DisplayUtils.dp2px(cellSize, context);
            for (int i = 0; i < dayCount; i++) {
                float x = cellX(i);
                float y = cellY(i);
                // Only the cell square counts; a tap in the spacing matches no day but is still
                // consumed below.
                if (event.getX() >= x && event.getX() < x + cell && event.getY() >= y && event.getY() < y + cell) {
                    // A tap on a future day is swallowed without selecting it; the loop stops at
                    // the first hit because cells do not overlap.
                    if (!isFuture(i + 1)) {
                        selectedDate = dateOf(i + 1);
                        invalidate();
                        if (callback != null) {
                            callback.onDateSelected(year, month, i + 1, position);
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Month is 1 to 12. */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // The row count, and with it the height, depends on the month, so a new layout is needed
        // and not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setListDate(List<String> listDates) {
        // Like the other setters below, this does not invalidate; the new value shows at the next
        // draw.
        this.listDates = listDates;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnCallBack(OnCallBack callback) {
        this.callback = callback;
    }

    public interface OnCallBack {
        void onDateSelected(int year, int month, int day, int position);
    }
}
