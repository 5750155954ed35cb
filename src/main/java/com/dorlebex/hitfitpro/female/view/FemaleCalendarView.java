/*
 * Draws a Sunday-first month grid with range bands, as FemaleCalendarNewView does, and adds tap
 * selection with a date-click listener. Callers set the month through setYearMonth and must supply
 * an initial selectedDate through setSelectDate; they can also register a DateClickListener and a
 * position value. A touch-down inside a day cell rewrites selectedDate, sets clickPending and
 * invalidates. The next onDraw paints a disc behind the selected day and reports that day once to
 * the listener, if one is set. onMeasure sizes the height to the month's real row count from
 * getRow, not to a fixed six rows.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.date.entity.DateEntity;
import app.util.DateUtils;
import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarView extends View {
    /**
     * Set together by setYearMonth. The month is 1-based, because getRow passes month - 1 to
     * Calendar. While both are 0, onDraw draws nothing.
     */
    public int year, month;
    public String monthText = "";//当月显示文字
    public Context context;
    public Paint linePaint;//画画
    public Paint textPaint;
    public Paint highlightPaint;
    /**
     * Holds -1 until getRow first runs, in onMeasure or onDraw. onTouchEvent loops up to it, so a
     * touch before that tests no cells.
     */
    public int dayCount = -1;//天数
    /**
     * Calendar.DAY_OF_WEEK of day 1, from Sunday = 1 to Saturday = 7, so firstDayOfWeek - 1 blank
     * cells precede day 1.
     */
    public int firstDayOfWeek;//第一天
    public int rowCount = 0;//5行 , 4行
    public float leftPadding, rightPadding, topPadding, bottomPadding;
    public float measuredWidth;
    public float usableWidth;
    public float cellSpacing;
    public float measuredHeight;
    public int cellSize = 30;//单元格大小
    public int rowSpacing = 16;//行间距
    public List<String> listDates = new ArrayList<>();
    /**
     * Passed back unchanged as the last argument of onDateClick.
     */
    public int position = 0;
    /**
     * Key of the selected day, in the same hyphen-joined form that isSelectedDay builds. It stays
     * null until setSelectDate or a tap sets it, and onDraw compares against it for every day, so
     * it must be set before the first draw with a month.
     */
    public String selectedDate;
    public List<DateEntity> dates = new ArrayList<>();
    /**
     * Holds 1 for each day that any band covers; it is rebuilt on every draw.
     */
    public List<Integer> lineFlags = new ArrayList<>();
    public DateClickListener callback;

    public FemaleCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public FemaleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 获取需要显示的行数
     */
    private int getRow() {
        // rowCount is the ceiling of (blank cells + days) / 7. A 30-day month starting on a
        // Saturday needs 30 + 6 = 36 cells, 36 / 7 is 5 remainder 1, so 6 rows. A 28-day month
        // starting on a Sunday needs exactly 4 rows.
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
     * Scales by display density and rounds to the nearest pixel by adding 0.5 before truncating:
     * 30 dp at density 2.75 gives 83 px.
     */
    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Matches only when the listDates entry is written in the same year-month-day form built here
     * with DateUtils.formatTwoDigits; a null list counts as no match.
     */
    public final boolean isInListDates(int day) {
        String listDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
        if (listDates != null && listDates.contains(listDate)) {
            return true;
        }

        return false;
    }


    /**
     * Runs after the field initialisers, so cellSize is 30 here. The band stroke width is fixed
     * from it once and does not follow later changes to cellSize.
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
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A round cap on a stroke one cell wide turns segments into cell-high bands and a
        // zero-length segment into a one-cell dot.
        linePaint.setStrokeWidth(dpToPx(cellSize));
    }

    /**
     * Compares by value. It throws if selectedDate is null, and onDraw calls this for every day.
     */
    public final boolean isSelectedDay(int day) {
        String boo = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
        if (selectedDate.equals(boo)) {
            return true;
        }
        return false;
    }

    /**
     * Only invalidates, so the height that onMeasure derived from the row count is not recomputed
     * until the next layout pass.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (year == 0 && month == 0) return;
        getRow();
        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstDayOfWeek + " " + rowCount);

        float startCircleX = 0;
        float startCircleY = 0;
        float preCircleY = 0;
        float preCircleX = 0;
        // Integer division drops an unpaired last entry; entries 2d and 2d + 1 are start and end.
        int doubleDates = dates.size() / 2;
        float endX = 0;
        float endY = 0;
        lineFlags.clear();
        for (int d = 0; d < doubleDates; d++) {
            // startCircleX/Y mark where the current row's band began, and preCircleX/Y the last
            // covered cell. A value of 0 means unset, which works because the padding keeps every
            // centre positive.
            startCircleX = 0;
            startCircleY = 0;
            preCircleX = 0;
            preCircleY = 0;

            DateEntity startDate = dates.get(d * 2);
            DateEntity endDate = dates.get(d * 2 + 1);
            for (int i = 0; i < dayCount; i++) {
                // Zeros are appended per pair on every draw. Unlike the "new" view, setDate here
                // does not clear the list; onDraw clears it before the pairs. The leading entries
                // are the ones read.
                lineFlags.add(0);
            }
            if (startDate != null && endDate != null) {
                for (int i = 0; i < dayCount; i++) {
                    int col = (i + firstDayOfWeek - 1) % 7;
                    int row1 = (i + firstDayOfWeek - 1) / 7;
                    // Cell centre of day i + 1. With firstDayOfWeek 4, day 1 sits at col 3, row 0,
                    // and day 5 at col 0, row 1.
                    float circleX = leftPadding + DisplayUtils.dp2px(cellSize, context) * col + cellSpacing * col + DisplayUtils.dp2px(cellSize, context) / 2;
                    float circleY = topPadding + DisplayUtils.dp2px(cellSize, context) * row1 + DisplayUtils.dp2px(rowSpacing, context) * row1 + DisplayUtils.dp2px(cellSize, context) / 2;
                    // A one-day range becomes a zero-length, round-capped segment at that day's
                    // centre, drawn only when its month and year are the ones shown.
                    if (startDate.getDay() == endDate.getDay() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) {
                        if (i + 1 == startDate.getDay() && month == startDate.getMonth() && year == startDate.getYear()) {
                            endX = circleX;
                            endY = circleY;
                            canvas.drawLine(circleX, circleY, endX, endY, linePaint);
                            lineFlags.set(i, 1);
                        }
                    } else {
                        // Both ends lie in the shown month. Each covered day extends a segment
                        // from the row's first covered cell; a change of circleY starts a new row
                        // run with a dot at the current cell. Thursday to the next Tuesday gives
                        // bands from Thursday to Saturday and from Sunday to Tuesday.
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
                        // The range starts here and ends in a later month, so days from the start
                        // day to the month's end are covered. On a row change, the previous row's
                        // band is drawn from its start to preCircleX/Y before the start moves to
                        // the current cell.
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
                                // dayCount came from this same call at the top of onDraw, so for
                                // an unchanged year and month this block runs on each covered day.
                                // It draws from the row start to the current cell.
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

                        // The range began earlier. Days up to and including the end day are
                        // covered.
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
        // Numbers are drawn after the bands so they lie on top. Here x and y are the cell's
        // top-left corner.
        for (int a = 0; a < dayCount; a++) {
            int col = (a + firstDayOfWeek - 1) % 7;
            int row1 = (a + firstDayOfWeek - 1) / 7;
            float x = leftPadding + DisplayUtils.dp2px(cellSize, context) * col + cellSpacing * col;
            float y = topPadding + DisplayUtils.dp2px(cellSize, context) * row1 + DisplayUtils.dp2px(rowSpacing, context) * row1;
            // The caption is drawn once, over day 1's column, 5 dp above its cell at 17 dp; the
            // size then goes back to 15 dp for the numbers.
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
            if (isSelectedDay(a + 1)) {
                // The disc uses textPaint with whatever colour it already holds: theme_text_color
                // for day 1, otherwise the colour chosen for the previous day. The number's colour
                // is set only afterwards.
                canvas.drawCircle(x + DisplayUtils.dp2px(cellSize / 2f, context)
                        , y + DisplayUtils.dp2px(cellSize / 2f, context)
                        , DisplayUtils.dp2px(cellSize / 2, context)
                        , textPaint);
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                // The listener is called from onDraw once after a tap selects a day.
                if (clickPending && null != callback) {
                    // Clearing the flag before the call means later draws do not report the same
                    // tap again.
                    clickPending = false;
                    callback.onDateClick(year, month, a + 1, position);
                }
            } else if (isInListDates(a + 1)) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            String string = String.valueOf(a + 1);
            Rect textRect = new Rect();
            textPaint.getTextBounds(string, 0, string.length(), textRect);
            // Centres the text bounds in the cell. For a 30 px cell and 12 px-high digits, the box
            // starts (30 - 12) / 2 = 9 px down and the baseline sits at 21 px.
            float xPosition = x + (DisplayUtils.dp2px(cellSize, context) - textRect.width()) / 2;
            float yPosition = y + (DisplayUtils.dp2px(cellSize, context) - textRect.height()) / 2 + textRect.height();

            // Once any pair has been drawn, day text uses highlightPaint, so the listDates colour
            // set on textPaint shows only when no flags exist.
            if (null == lineFlags || lineFlags.size() == 0) {
                canvas.drawText(string, xPosition, yPosition, textPaint);
            } else {
                // On this path highlightPaint draws the number, so a selected day is also given
                // theme_text_color6 here; the colour set on textPaint above does not apply.
                if (lineFlags.get(a) == 1 || isSelectedDay(a + 1)) {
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
        int row = getRow();
        // The height follows the month's rows. With 30 dp cells, 16 dp row gaps and 25 dp top and
        // bottom padding, 5 rows give 150 + 64 + 50 = 264 dp, 6 rows 310 dp and 4 rows 218 dp.
        measuredHeight = DisplayUtils.dp2px(cellSize, context) * row + (row - 1) * DisplayUtils.dp2px(rowSpacing, context) + topPadding + bottomPadding;
        usableWidth = measuredWidth - leftPadding - rightPadding;
        // Seven cells leave six gaps. A 360 dp width leaves 330 dp usable, giving (330 - 210) / 6
        // = 20 dp per gap.
        cellSpacing = (usableWidth - DisplayUtils.dp2px(cellSize, context) * 7) / 6;

        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * Handles only ACTION_DOWN. Each day cell is hit-tested, and a hit stores that day as
     * selectedDate and sets clickPending. The view is invalidated whether or not a cell was hit,
     * so onDraw paints the selection and reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 监听触摸事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 获取触摸点的x、y坐标
            touchX = event.getX();
            touchY = event.getY();

            // 根据触摸点坐标获取对应的日期并做相应操作
            for (int i = 0; i < dayCount; i++) {
                // Uses the same col/row arithmetic as onDraw, so cellSpacing must already be set
                // by onMeasure.
                int col = (i + firstDayOfWeek - 1) % 7;
                int row1 = (i + firstDayOfWeek - 1) / 7;
                float x = leftPadding + DisplayUtils.dp2px(cellSize, context) * col + cellSpacing * col;
                // The hit box is a fixed 30 dp square from this corner; it matches the drawn cell
                // only while cellSize stays 30. With a non-negative gap the cells do not overlap,
                // so at most one day matches; with a negative gap, the last matching day wins.
                float y = topPadding + DisplayUtils.dp2px(cellSize, context) * row1 + DisplayUtils.dp2px(rowSpacing, context) * row1;

                // 判断触摸点是否在当前天所占有的区域内
                if (touchY >= y && touchY < y + DisplayUtils.dp2px(30, context) && touchX >= x && touchX < x + DisplayUtils.dp2px(30, context)) {
                    // 在此处对选中的日期进行相应操作
                    selectedDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(i + 1);
                    // onDraw clears this when it reports the day. If no listener is set yet, the
                    // flag stays set, and the report happens at the first draw after one is set.
                    clickPending = true;
                }
            }
            invalidate();
        }

        return super.onTouchEvent(event);
    }


    /**
     * Coordinates of the latest touch-down in this view's pixel space, from MotionEvent.getX and
     * getY.
     */
    public float touchX, touchY;

    /**
     * Set by a tap on a day cell; onDraw clears it when it delivers onDateClick.
     */
    private boolean clickPending;

    public void setDate(List<DateEntity> dates) {
        // lineFlags is not cleared here; onDraw clears it before drawing the pairs.
        this.dates = dates;
        invalidate();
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
     * Takes effect at the next draw. Its colour shows only while no date pair exists, because
     * highlightPaint draws the numbers once flags are present.
     */
    public void setListDate(List<String> listDates) {
        this.listDates = listDates;
    }

    /**
     * Must not be null, because onDraw measures it with length().
     */
    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    /**
     * Receives the tapped day as year, 1-based month and day of month, plus the value given to
     * setPosition.
     */
    public interface DateClickListener {
        void onDateClick(int year, int month, int day, int position);
    }

    /**
     * Replaces any earlier listener. With null, taps still update the selection but clickPending
     * stays set and nothing is reported.
     */
    public void setOnCallBack(DateClickListener callBack) {
        this.callback = callBack;
    }

    public void setPosition(int mPosition) {
        position = mPosition;
    }

    /**
     * The string must use the form that isSelectedDay builds, or no day is shown as selected; null
     * makes the next onDraw throw.
     */
    public void setSelectDate(String string) {
        this.selectedDate = string;
    }
}
