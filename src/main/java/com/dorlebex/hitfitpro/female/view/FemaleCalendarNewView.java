/*
 * Draws one month as a Sunday-first grid of day numbers and lays coloured, round-capped bands over
 * it for date ranges. Callers assign the public year and month fields (month is 1-based), then
 * call setColor, setListDate, setMonthText and setDate; of these setters only setDate calls
 * invalidate. onMeasure fixes the height at six rows and derives the column gap from the width,
 * and onDraw reads that gap. onDraw first walks the start/end pairs in dates, drawing bands and
 * marking the covered days in lineFlags. It then draws every day number, taking its colour from
 * those marks, or from listDates when no pair exists.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.boston.fit.R;

import app.date.entity.DateEntity;
import app.util.DateUtils;
import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarNewView extends View {
    /**
     * The month is 1-based, because getRow passes month - 1 to Calendar. While both fields stay 0,
     * onDraw returns before drawing anything; callers write these fields directly, so a change
     * shows only at the next draw.
     */
    public int year, month;
    public String monthText = "";//当月显示文字
    public Context context;
    public Paint linePaint;//画画
    public Paint textPaint;
    public Paint highlightPaint;
    /**
     * Holds -1 until getRow runs at the top of onDraw; after that it is the day count of
     * year/month, bounding every per-day loop and the lineFlags indices that are read.
     */
    public int dayCount = -1;//天数
    /**
     * Calendar.DAY_OF_WEEK of day 1, from Sunday = 1 to Saturday = 7, so firstDayOfWeek - 1 is the
     * number of blank cells before day 1 in a Sunday-first row.
     */
    public int firstDayOfWeek;//第一天
    public int rowCount = 0;//5行 , 4行
    public float leftPadding, rightPadding, topPadding, bottomPadding;
    public float measuredWidth;
    public float usableWidth;
    /**
     * Gap between adjacent columns, set in onMeasure; it stays 0 until then.
     */
    public float cellSpacing;
    public float measuredHeight;
    public int cellSize = 30;//单元格大小
    public int rowSpacing = 16;//行间距
    public List<String> listDates = new ArrayList<>();
    /**
     * Read as consecutive start/end pairs: entries 0 and 1 form the first range, entries 2 and 3
     * the next.
     */
    public List<DateEntity> dates = new ArrayList<>();
    /**
     * Holds 1 for each day that any band covers and 0 otherwise; onDraw rebuilds it on every draw.
     */
    public List<Integer> lineFlags = new ArrayList<>();

    public FemaleCalendarNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public FemaleCalendarNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarNewView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 获取需要显示的行数
     */
    private int getRow() {
        // rowCount is the ceiling of (blank cells + days) / 7. A 31-day month whose day 1 is a
        // Saturday (7) needs 31 + 6 = 37 cells, and 37 / 7 is 5 remainder 2, so 6 rows. A 28-day
        // month starting on a Sunday fills exactly 28 cells, so 4 rows.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        dayCount = app.date.DateUtils.getDaysInMonth(year, month);
        firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if ((dayCount + firstDayOfWeek - 1) % 7 == 0) {
            rowCount = (dayCount + firstDayOfWeek - 1) / 7;
        } else {
            rowCount = (dayCount + firstDayOfWeek - 1) / 7 + 1;
        }
        return rowCount;
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds non-negative results
     * to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5 = 83 px.
     */
    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds the key from year, month and day joined by hyphens, with month and day passed through
     * DateUtils.formatTwoDigits, so listDates entries match only when written in that same form. A
     * null listDates counts as no match.
     */
    public final boolean isInListDates(int day) {
        String listDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
        if (listDates != null && listDates.contains(listDate)) {
            return true;
        }

        return false;
    }

    /**
     * Every constructor calls this after the field initialisers have run, so cellSize is already
     * 30 here. The stroke width is fixed now, so assigning cellSize later moves the cells but
     * leaves the band thickness unchanged.
     */
    public final void init(Context context) {
        this.context = context;
        leftPadding = DisplayUtils.dp2px(15, context);
        rightPadding = DisplayUtils.dp2px(15, context);
        topPadding = DisplayUtils.dp2px(25, context);
        bottomPadding = DisplayUtils.dp2px(25, context);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dp2px(15, context));
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(DisplayUtils.dp2px(15, context));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // A round cap on a stroke as wide as a cell makes each segment a cell-high band with
        // rounded ends, and makes a zero-length segment a dot one cell across.
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(dpToPx(cellSize));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (year == 0 && month == 0) return;
        // Recomputes dayCount and firstDayOfWeek for the current year/month; every loop below uses
        // them.
        getRow();
        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstDayOfWeek + " " + rowCount);

        float startCircleX = 0;
        float startCircleY = 0;
        float preCircleY = 0;
        float preCircleX = 0;
        // Integer division drops an unpaired last entry.
        int doubleDates = dates.size() / 2;
        float endX = 0;
        float endY = 0;
        lineFlags.clear();
        for (int d = 0; d < doubleDates; d++) {

            DateEntity startDate = dates.get(d * 2);
            DateEntity endDate = dates.get(d * 2 + 1);
            // Segment state restarts for each pair. startCircleX/Y hold the cell where the current
            // row's band began, and preCircleX/Y hold the last covered cell. A value of 0 means
            // unset, which works because the padding keeps every cell centre positive.
            startCircleX = 0;
            startCircleY = 0;
            preCircleX = 0;
            preCircleY = 0;
            // Zeros are appended once per pair; onDraw clears the list before the pairs. Only the
            // first dayCount entries are set and read.
            for (int i = 0; i < dayCount; i++) {
                lineFlags.add(0);
            }
            if (startDate != null && endDate != null) {
                for (int i = 0; i < dayCount; i++) {
                    int col = (i + firstDayOfWeek - 1) % 7;
                    int row1 = (i + firstDayOfWeek - 1) / 7;
                    // Centre of day i + 1: padding, plus col cells and col gaps, plus half a cell.
                    // With firstDayOfWeek 4 (Wednesday), day 1 (i = 0) lands at col 3, row 0, and
                    // day 5 (i = 4) lands at col 0, row 1.
                    float circleX = leftPadding + DisplayUtils.dp2px(cellSize, context) * col + cellSpacing * col + DisplayUtils.dp2px(cellSize, context) / 2;
                    float circleY = topPadding + DisplayUtils.dp2px(cellSize, context) * row1 + DisplayUtils.dp2px(rowSpacing, context) * row1 + DisplayUtils.dp2px(cellSize, context) / 2;
                    // A one-day range becomes a zero-length segment at that day's centre, drawn
                    // only when its month and year are the ones shown.
                    if (startDate.getDay() == endDate.getDay() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) {
                        if (i + 1 == startDate.getDay() && month == startDate.getMonth() && year == startDate.getYear()) {
                            endX = circleX;
                            endY = circleY;
                            canvas.drawLine(circleX, circleY, endX, endY, linePaint);
                            lineFlags.set(i, 1);
                        }
                    } else {
                        // Both ends lie in the shown month. Within a row, each covered day draws a
                        // segment from the row's first covered cell to the current cell. When
                        // circleY differs from the previous day's, a zero-length segment is drawn
                        // at the current cell, which becomes the new start. Covered days from
                        // Thursday to the next Tuesday give one band from Thursday to Saturday and
                        // one from Sunday to Tuesday.
                        if (startDate.getMonth() == endDate.getMonth() && startDate.getMonth() == month && startDate.getYear() == year) {
                            if (i + 1 >= startDate.getDay() && i + 1 <= endDate.getDay()) {
                                if (startCircleX == 0 && startCircleY == 0) {
                                    lineFlags.set(i, 1);
                                    startCircleX = circleX;
                                    startCircleY = circleY;
                                    preCircleY = startCircleY;
                                }
                                if (preCircleY > 0 && preCircleY != circleY) {
                                    endX = circleX;
                                    endY = circleY;
                                    lineFlags.set(i, 1);
                                    canvas.drawLine(circleX, circleY, endX, endY, linePaint);
                                    startCircleX = endX;
                                    preCircleX = startCircleX;
                                    startCircleY = endY;
                                    preCircleY = startCircleY;
                                } else {
                                    endX = circleX;
                                    endY = circleY;
                                    lineFlags.set(i, 1);
                                    canvas.drawLine(startCircleX, startCircleY, endX, endY, linePaint);
                                }
                                preCircleX = endX;
                                preCircleY = endY;
                            }
                            continue;
                        }
                        // The range starts in the shown month and ends later, so every day from
                        // the start day to the month's last day is covered. On a row change, the
                        // previous row is drawn again from its start to preCircleX/Y before the
                        // start moves to the current cell.
                        if (startDate.getMonth() == month && startDate.getYear() == year) {
                            if (i + 1 >= startDate.getDay()) {
                                if (startCircleX == 0 && startCircleY == 0) {
                                    preCircleX = circleX;
                                    startCircleX = circleX;
                                    startCircleY = circleY;
                                    preCircleY = startCircleY;
                                    lineFlags.set(i, 1);
                                }
                                if (preCircleY > 0 && preCircleY != circleY) {
                                    endX = circleX;
                                    endY = circleY;
                                    lineFlags.set(i, 1);
                                    canvas.drawLine(startCircleX, startCircleY, preCircleX, preCircleY, linePaint);
                                    startCircleX = endX;
                                    startCircleY = endY;
                                } else {
                                    endX = circleX;
                                    endY = circleY;
                                    lineFlags.set(i, 1);
                                    canvas.drawLine(startCircleX, startCircleY, endX, endY, linePaint);
                                }
                                // getRow set dayCount from this same call at the top of onDraw, so
                                // for an unchanged year and month this block runs on every covered
                                // day. It draws from the row start to the current cell, including
                                // on the first day of a new row.
                                if (dayCount == app.date.DateUtils.getDaysInMonth(year, month)) {
                                    lineFlags.set(i, 1);
                                    endX = circleX;
                                    endY = circleY;
                                    canvas.drawLine(startCircleX, startCircleY, endX, endY, linePaint);
                                }
                                preCircleX = endX;
                                preCircleY = endY;
                            }
                            continue;
                        }

                        // The range began in an earlier month, so days up to and including the
                        // end day are covered.
                        if (endDate.getMonth() == month && endDate.getYear() == year) {
                            if (i + 1 <= endDate.getDay()) {
                                if (startCircleX == 0 && startCircleY == 0) {
                                    preCircleX = circleX;
                                    startCircleX = circleX;
                                    startCircleY = circleY;
                                    preCircleY = startCircleY;
                                    lineFlags.set(i, 1);
                                }
                                if (preCircleY > 0 && preCircleY != circleY) {
                                    endX = circleX;
                                    endY = circleY;
                                    lineFlags.set(i, 1);
                                    canvas.drawLine(startCircleX, startCircleY, preCircleX, preCircleY, linePaint);
                                    startCircleX = endX;
                                    startCircleY = endY;
                                } else {
                                    endX = circleX;
                                    endY = circleY;
                                    canvas.drawLine(startCircleX, startCircleY, endX, endY, linePaint);
                                    lineFlags.set(i, 1);
                                }
                                if (dayCount == app.date.DateUtils.getDaysInMonth(year, month)) {
                                    lineFlags.set(i, 1);
                                    endX = circleX;
                                    endY = circleY;
                                    canvas.drawLine(startCircleX, startCircleY, endX, endY, linePaint);
                                }
                                preCircleX = endX;
                                preCircleY = endY;
                            }
                            continue;
                        }
                    }
                }
            }
        }
        // This pass runs after the bands, so the numbers are painted on top of them. Here x and y
        // are the cell's top-left corner, not its centre.
        for (int a = 0; a < dayCount; a++) {
            int col = (a + firstDayOfWeek - 1) % 7;
            int row1 = (a + firstDayOfWeek - 1) / 7;
            float x = leftPadding + DisplayUtils.dp2px(cellSize, context) * col + cellSpacing * col;
            float y = topPadding + DisplayUtils.dp2px(cellSize, context) * row1 + DisplayUtils.dp2px(rowSpacing, context) * row1;
            // The caption is drawn once, centred over day 1's column, 5 dp above its cell and 17
            // dp tall. The size is then set back to 15 dp so the day numbers keep their size.
            if (a == 0) {
                textPaint.setTextSize(DisplayUtils.dp2px(17, context));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                Rect textRect = new Rect();
                textPaint.getTextBounds(monthText, 0, monthText.length(), textRect);
                canvas.drawText(monthText,
                        x + DisplayUtils.dp2px(cellSize / 2f, context) - textRect.width() / 2,
                        y - DisplayUtils.dp2px(5, context),
                        textPaint);
                textPaint.setTextSize(DisplayUtils.dp2px(15, context));
            }
            //颜色
            if (isInListDates(a + 1)) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            String string = String.valueOf(a + 1);
            Rect textRect = new Rect();
            textPaint.getTextBounds(string, 0, string.length(), textRect);
            // Centres the text bounds in the cell: the box of the text's height starts (cell -
            // height) / 2 down and the baseline sits at its bottom. For a 30 px cell and 12
            // px-high digits, the box starts 9 px down and the baseline sits at 21 px.
            float xPosition = x + (DisplayUtils.dp2px(cellSize, context) - textRect.width()) / 2;
            float yPosition = y + (DisplayUtils.dp2px(cellSize, context) - textRect.height()) / 2 + textRect.height();
            // lineFlags is empty only when dates holds fewer than two entries, and then the
            // listDates colour on textPaint applies. Once any pair exists, even a null one,
            // highlightPaint draws every number and the listDates colour is not shown.
            if (null == lineFlags || lineFlags.size() == 0) {
                canvas.drawText(string, xPosition, yPosition, textPaint);
            } else {
                // Numbers lying on a band are drawn in theme_text_color6.
                if (lineFlags.get(a) == 1) {
                    highlightPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                    canvas.drawText(string, xPosition, yPosition, highlightPaint);
                } else {
                    highlightPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(string, xPosition, yPosition, highlightPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = this.getMeasuredWidth();
        int row = 6;
        // The height always fits six rows, whatever the month: 25 + 6 × 30 + 5 × 16 + 25 = 310 dp,
        // give or take pixel rounding.
        measuredHeight = topPadding + DisplayUtils.dp2px(cellSize, context) * row + DisplayUtils.dp2px(rowSpacing, context) * (row - 1) + bottomPadding;
        usableWidth = measuredWidth - leftPadding - rightPadding;
        // Seven cells leave six gaps. A 360 dp width leaves 330 dp usable, and (330 - 210) / 6
        // gives 20 dp per gap; a usable width under seven cells makes the gap negative and the
        // columns overlap.
        cellSpacing = (usableWidth - DisplayUtils.dp2px(cellSize, context) * 7) / 6;

        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * Sets the band colour for the next draw without redrawing; any code outside 1 to 5 keeps the
     * current colour.
     */
    public void setColor(int menstruationDate) {
        switch (menstruationDate) {
            case 5://安全期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_green));
                break;
            case 3://排卵期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_purple));
                break;
            case 1://生理期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_red));
                break;
            case 2://预测经期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pick));
                break;
            case 4://怀孕率高
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pinkishPurple));
                break;
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to it show at the next draw. It must not be
     * null, because onDraw calls dates.size().
     */
    public void setDate(List<DateEntity> dates) {
        this.dates = dates;
        lineFlags.clear();
        invalidate();
    }

    /**
     * Takes effect at the next draw; nothing is invalidated here.
     */
    public void setListDate(List<String> listDates) {
        this.listDates = listDates;
    }

    /**
     * Must not be null, because onDraw passes monthText.length() to getTextBounds.
     */
    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public interface CallBack {

    }

    public void setOnCallBack(CallBack callBack) {
    }

    public void setPosition(int mPosition) {
    }

    public void setSelectDate(String string) {
    }
}
