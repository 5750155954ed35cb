/*
 * Draws a calendar grid of whole weeks, Sunday to Saturday, and paints pill-shaped marks over
 * selected date ranges with the day numbers on top. setMonthRange builds gridDates from the
 * week-aligned span and sets the row count that onMeasure uses. setDate stores the selected
 * start/end pairs and picks rowOffset so the week of the first selected date sits at the top.
 * onDraw then runs a mark pass that fills highlightFlags and a text pass that reads those flags to
 * colour each day number. setMonthRange must run before setDate, since setDate reads
 * gridDates.get(0); setColor picks the mark colour.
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
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.date.DateUtils;
import app.date.entity.DateEntity;
import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Sizes such as cellSize and verticalGap are kept in dp and converted with DisplayUtils.dp2px at
 * each use, so all layout maths works in pixels.
 */
public class FemaleCalendarActivityView extends View {


    public Context context;

    /**
     * 绘制文本的画笔
     */
    public Paint textPaint;
    /**
     * 绘制文本的画笔
     */
    public Paint dayTextPaint;

    /**
     * 绘制月份标记圆圈的画笔
     */
    public Paint markPaint;

    /**
     * view 整体的宽高
     */
    public float measuredWidth, measuredHeight;

    /**
     * view 内容区域的宽度
     */
    public float contentWidth;

    /**
     * row 的偏移
     */
    public float rowOffset;

    /**
     * 左侧与右侧的间距
     */
    public float paddingLeft, paddingRight;
    /**
     * 上下的间距
     */
    public float paddingTop, paddingBottom;


    /**
     * 天与天之间的空白间隙
     */
    public float horizontalGap;

    /**
     * 当前年月
     */
    public int year, month;

    /**
     * Both stay -1 until setMonthRange runs. dayCount is the number of grid cells drawn; cellCount
     * is the week-aligned length of the custom range and only drives getRow.
     */
    public int dayCount = -1, cellCount = -1;


    /**
     * 每一列首日是星期几
     * 用来计算每一天的 X 坐标的
     */
    public int firstDayOffset = 1;

    /**
     * 格子中的天数
     */
    public int totalDays = 0;

    /**
     * Cell width and height in dp. It is also the mark stroke width, so a mark dot is exactly one
     * cell across.
     */
    public int cellSize = 30;

    /**
     * Row gap in dp. cellSize + verticalGap = 46, the row pitch that setDate uses as its scroll
     * step.
     */
    public int verticalGap = 16;

    public List<String> listDates;

    /**
     * 缓存月份
     */

    public String monthText = "";


    public FemaleCalendarActivityView(Context context) {
        super(context);
        initialize(context);
    }

    public FemaleCalendarActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    public FemaleCalendarActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }


    public void setOnCallBack(CalendarCallback callBack) {
    }

    /**
     * 将DP转成PX
     *
     * @param dpValue DP 值
     * @return PX 值
     */
    public int dpToPx(float dpValue) {
        //获取系统dp转px的倍率
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 30dp at density 2.75
        // gives 82.5 + 0.5 = 83.
        return (int) (dpValue * density + 0.5f);
    }


    public final void initialize(Context context) {
        // Every later dp conversion and colour lookup reads this context, and each constructor
        // calls initialize before any measure or draw.
        this.context = context;
        // 默认左右内内边距各 15dp
        paddingLeft = DisplayUtils.dp2px(15, context);
        paddingRight = DisplayUtils.dp2px(15, context);

        // 默认上下内内边距各 25dp
        paddingTop = DisplayUtils.dp2px(25, context);
        paddingBottom = DisplayUtils.dp2px(25, context);

        // 创建文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dp2px(15, context));

        dayTextPaint = new Paint();
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextSize(DisplayUtils.dp2px(15, context));

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        // A round cap with a stroke one cell wide makes drawLine with equal endpoints a filled
        // circle, and a horizontal line a pill across the cells it spans; onDraw relies on both
        // shapes.
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeWidth(dpToPx(cellSize));

    }


    /**
     * 设置年月
     *
     * @param year  年份
     * @param month 月份
     */
    public void setYearMonth(int year, int month) {
        // onDraw's early return and its getDaysInMonth checks read these fields, and setMonthRange
        // overwrites them.
        this.year = year;
        this.month = month;
        // 重新绘制
        invalidate();
    }

    public DateEntity gridStart, gridEnd;
    public List<DateEntity> gridDates = new ArrayList<>();

    /**
     * mMonthBegin and mMonthEnd define the cells in gridDates, while mStart and mEnd only set
     * cellCount and so the number of rows measured.
     */
    public void setMonthRange(DateEntity mMonthBegin, DateEntity mMonthEnd, DateEntity mStart, DateEntity mEnd) {
        gridStart = new DateEntity();
        gridEnd = new DateEntity();
        if (gridDates != null) {
            gridDates.clear();
        }
        Calendar startDayInMonth = Calendar.getInstance();
        // DateEntity months are 1-based and Calendar months 0-based, hence the -1; the time of day
        // from getInstance is kept.
        startDayInMonth.set(mMonthBegin.getYear(), mMonthBegin.getMonth() - 1, mMonthBegin.getDay());
        int dayOfWeek = startDayInMonth.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday (4) moves by -4 + 1 =
        // -3 days back to Sunday.
        if (dayOfWeek != Calendar.SUNDAY) {
            // 退回到所在周的周日
            startDayInMonth.add(Calendar.DAY_OF_MONTH, -dayOfWeek + Calendar.SUNDAY);
        }

        Calendar endDayInMonth = Calendar.getInstance();
        endDayInMonth.set(mMonthEnd.getYear(), mMonthEnd.getMonth() - 1, mMonthEnd.getDay());
        int endDayOfWeek = endDayInMonth.get(Calendar.DAY_OF_WEEK);
        // A Thursday (5) moves forward by 7 - 5 = 2 days to Saturday, so the grid always ends on a
        // full week.
        if (endDayOfWeek != Calendar.SATURDAY) {
            // 前进到所在周的周六
            endDayInMonth.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endDayOfWeek);

        }
        // Both calendars keep the time of day from getInstance(), so the millisecond difference
        // divided by one day and rounded gives whole days even across a clock change. The +1 makes
        // the count inclusive of both ends, e.g.
        // Sunday to the Saturday five weeks later gives 34 + 1 = 35 cells.
        long diff = Math.round((endDayInMonth.getTime().getTime() - startDayInMonth.getTime().getTime()) / (24 * 60 * 60 * 1000.0));
        int i = (int) diff + 1;
        //  获取  开始 结束日期
        gridStart.setYear(startDayInMonth.get(Calendar.YEAR));
        gridStart.setMonth(startDayInMonth.get(Calendar.MONTH) + 1);
        gridStart.setDay(startDayInMonth.get(Calendar.DAY_OF_MONTH));

        gridEnd.setYear(endDayInMonth.get(Calendar.YEAR));
        gridEnd.setMonth(endDayInMonth.get(Calendar.MONTH) + 1);
        gridEnd.setDay(endDayInMonth.get(Calendar.DAY_OF_MONTH));

        // Step k = 0 keeps the aligned start; each later step adds one day, so after the loop
        // startDayInMonth holds the grid's last day.
        for (int k = 0; k < i; k++) {
            if (k != 0) {
                startDayInMonth.add(Calendar.DAY_OF_MONTH, 1);
            }
            DateEntity monthCalendarEntity = new DateEntity();
            monthCalendarEntity.setYear(startDayInMonth.get(Calendar.YEAR));
            monthCalendarEntity.setMonth(startDayInMonth.get(Calendar.MONTH) + 1);
            monthCalendarEntity.setDay(startDayInMonth.get(Calendar.DAY_OF_MONTH));
            gridDates.add(monthCalendarEntity);
        }

        // 缓存格子中的天数
        totalDays = i;
        // 设置年月
        this.year = startDayInMonth.get(Calendar.YEAR);
        // These are read after the loop, so they come from the last grid day, and month here is
        // Calendar's 0-based value rather than the 1-based DateEntity month.
        this.month = startDayInMonth.get(Calendar.MONTH);

        //  显示的格子中天数
        dayCount = i;

        // 清空选中
        highlightFlags.clear();

        // The custom range gets the same Sunday-to-Saturday alignment, so cellCount is a multiple
        // of 7; a range spanning six whole weeks gives 42 and getRow returns 6.
        Calendar startDay1 = Calendar.getInstance();
        startDay1.set(mStart.getYear(), mStart.getMonth() - 1, mStart.getDay());
        int dayMonthStart = startDay1.get(Calendar.DAY_OF_WEEK);
        if (dayMonthStart != Calendar.SUNDAY)
            // 按区间首日的星期向前偏移
            startDay1.add(Calendar.DAY_OF_MONTH, -dayMonthStart + Calendar.SUNDAY);

        Calendar endDay2 = Calendar.getInstance();
        endDay2.set(mEnd.getYear(), mEnd.getMonth() - 1, mEnd.getDay());
        int dayMonthEnd = endDay2.get(Calendar.DAY_OF_WEEK);
        if (dayMonthEnd != Calendar.SATURDAY)
            // 按区间末日的星期向后偏移
            endDay2.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - dayMonthEnd);


        // 计算自定义区间的天数
        long diff1 = Math.round((endDay2.getTime().getTime() - startDay1.getTime().getTime()) / (24 * 60 * 60 * 1000.0));
        int i1 = (int) diff1 + 1;
        //  显示的格子中天数  自定义格子
        cellCount = i1;


        // 重新测量 view　大小
        requestLayout();
        // 重新绘制
        invalidate();

    }


    private int getRow() {
        // Integer division of a week-aligned count. Before setMonthRange, cellCount is -1, which
        // gives 0, so onMeasure falls back to its 5-row minimum.
        return cellCount / 7;
    }


    // 需要变色的日期缓存
    public List<Integer> highlightFlags = new ArrayList<>();


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until setYearMonth or setMonthRange has set a date and setMonthRange has
        // built the grid ends.
        if (year == 0 && month == 0) return;
        if (gridStart == null || gridEnd == null) return;
        // 绘制月份标记
        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstDayOffset + " " + totalDays);

        // selectedDates is read as consecutive start/end pairs; with an odd size the trailing
        // entry is ignored by the division.
        int size = selectedDates.size();
        int limit = size / 2;
        float lastBottomY = 0;
        float startY = 0;
        float endX = 0;
        // The flags are rebuilt on every draw, so marks follow the current selectedDates and grid.
        highlightFlags.clear();
        // startY, endX and lastBottomY are reset at the start of each pair.
        for (int i = 0; i < limit; i++) {
            lastBottomY = 0;
            startY = 0;
            endX = 0;
            DateEntity start = selectedDates.get(2 * i);  // 选中的开始天 结束天  2 个是一组，可能会有多组
            DateEntity end = selectedDates.get(2 * i + 1);
            // 先把所有初始状态都存进去
            for (int j = 0; j < dayCount; j++) {
                // Each pair appends dayCount zeros, but set and get only index 0 to dayCount - 1,
                // so the marks of all pairs collect in that first block.
                highlightFlags.add(0);
            }
            // A pair with a null end still adds its zeros but draws nothing.
            if (start == null || end == null) continue;


            // With firstDayOffset 1, col = day % 7 and row = day / 7, e.g. day 9 is col 2, row 1.
            // Here x and y are the cell centre, raised by rowOffset.
            for (int day = 0; day < dayCount; day++) {
                // 获取日期在第几列
                int col = (day + firstDayOffset - 1) % 7;
                // 获取日期在第几行
                int row = (day + firstDayOffset - 1) / 7;
                // 计算横坐标
                float x = paddingLeft + DisplayUtils.dp2px(cellSize, context) * col + col * horizontalGap + DisplayUtils.dp2px(cellSize, context) / 2;
                // 计算纵坐标
                float y = paddingTop + DisplayUtils.dp2px(cellSize, context) * row + row * DisplayUtils.dp2px(verticalGap, context) + DisplayUtils.dp2px(cellSize, context) / 2;


                // 根据月份绘制不同的背景
                int dayN = gridDates.get(day).getDay();
                // A one-day range draws a single dot where the grid day and month match the start;
                // years are not compared.
                if (start.getDay() == end.getDay() && start.getMonth() == end.getMonth() && start.getYear() == end.getYear()) {
                    if (dayN == start.getDay() && gridDates.get(day).getMonth() == start.getMonth()) {
                        canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                        highlightFlags.set(day, 1);
                    }
                } else if (start.getMonth() == end.getMonth() && start.getMonth() == gridDates.get(day).getMonth()) {
                    // Range inside one month: only grid cells of that month whose day lies between
                    // the start and end days are marked.
                    if (dayN >= start.getDay() && dayN <= end.getDay()) {
                        // The first marked cell draws a dot and opens a run. startY holds the
                        // run's starting x, lastBottomY the y of its row, and endX only serves
                        // with startY as the "no run yet" test.
                        if (startY == 0 && endX == 0) {
                            highlightFlags.set(day, 1);
                            canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                            lastBottomY = y - rowOffset;
                            startY = x;
                        }
                        // A cell on a new row draws a dot and restarts the run at its own x, so
                        // runs never wrap across rows. Otherwise the else branch extends the pill
                        // from startY to this x, e.g. cols 4–6 of one row and cols 0–2 of the next
                        // give two separate pills.
                        if (lastBottomY > 0 && lastBottomY != y - rowOffset) {
                            highlightFlags.set(day, 1);
                            canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                            endX = y - rowOffset;
                            lastBottomY = y - rowOffset;
                            startY = x;
                            continue;
                        } else {
                            highlightFlags.set(day, 1);
                            canvas.drawLine(startY, y - rowOffset, x, y - rowOffset, markPaint);
                            lastBottomY = y - rowOffset;
                            endX = y - rowOffset;
                        }
                    }
                } else if (start.getMonth() == gridDates.get(day).getMonth() && end.getMonth() != gridDates.get(day).getMonth()) {
                    // Start-month cells before the start day are skipped; every later cell of that
                    // month is marked, because the range ends in another month.
                    if (dayN < start.getDay()) continue;
                    if (startY == 0 && endX == 0) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                        lastBottomY = y - rowOffset;
                        startY = x;
                    }
                    if (lastBottomY > 0 && lastBottomY != y - rowOffset) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                        endX = y - rowOffset;
                        lastBottomY = y - rowOffset;
                        startY = x;
                    } else {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(startY, y - rowOffset, x, y - rowOffset, markPaint);
                        lastBottomY = y - rowOffset;
                        endX = y - rowOffset;
                    }
                    // Draws the run from startY to x once more when dayCount equals
                    // DateUtils.getDaysInMonth(year, month), using the year and month last stored.
                    if (dayCount == DateUtils.getDaysInMonth(year, month)) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(startY, y - rowOffset, x, y - rowOffset, markPaint);
                        endX = y - rowOffset;
                        lastBottomY = y - rowOffset;
                    }
                } else if (end.getMonth() == gridDates.get(day).getMonth()) {
                    // End-month cells after the end day are skipped; earlier cells of that month
                    // get the same run logic as above.
                    if (dayN > end.getDay()) continue;
                    if (startY == 0 && endX == 0) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                        lastBottomY = y - rowOffset;
                        startY = x;
                    }
                    if (lastBottomY > 0 && lastBottomY != y - rowOffset) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(x, y - rowOffset, x, y - rowOffset, markPaint);
                        endX = y - rowOffset;
                        lastBottomY = y - rowOffset;
                        startY = x;
                    } else {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(startY, y - rowOffset, x, y - rowOffset, markPaint);
                        lastBottomY = y - rowOffset;
                        endX = y - rowOffset;
                    }
                    if (dayCount == DateUtils.getDaysInMonth(year, month)) {
                        highlightFlags.set(day, 1);
                        canvas.drawLine(startY, y - rowOffset, x, y - rowOffset, markPaint);
                        endX = y - rowOffset;
                        lastBottomY = y - rowOffset;
                    }
                }

            }
        }

        // 循环绘制当月每一天
        for (int day = 0; day < dayCount; day++) {
            // 获取日期在第几列
            int col = (day + firstDayOffset - 1) % 7;
            // 获取日期在第几行
            int row = (day + firstDayOffset - 1) / 7;
            // 计算横坐标
            float x = paddingLeft + DisplayUtils.dp2px(cellSize, context) * col + col * horizontalGap;
            // 计算纵坐标
            float y = paddingTop + DisplayUtils.dp2px(cellSize, context) * row + row * DisplayUtils.dp2px(verticalGap, context) - rowOffset;

            // In the text pass x and y are the cell's top-left corner, also shifted by rowOffset.
            // At day 0 the monthText caption is centred over the first cell 5dp above it at 17dp,
            // then the size is set back to 15dp for the day numbers.
            if (day == 0) {
                textPaint.setTextSize(DisplayUtils.dp2px(17, context));
                // theme response
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String monthString = monthText;
                Rect monthRect = new Rect();
                textPaint.getTextBounds(monthString, 0, monthString.length(), monthRect);
                // 绘制文字
                canvas.drawText(monthString, x + DisplayUtils.dp2px(cellSize / 2f, context) - monthRect.width() / 2, y - DisplayUtils.dp2px(5, context), textPaint);

                textPaint.setTextSize(DisplayUtils.dp2px(15, context));
            }
            // 绘制默认日期
            // 先设置默认字体颜色
            // theme response
            textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // Day numbers come from gridDates, so cells outside the range month show their own day
            // numbers too.
            String dayString = String.valueOf(gridDates.get(day).getDay());
            Rect dayRect = new Rect();
            textPaint.getTextBounds(dayString, 0, dayString.length(), dayRect);
            // Centres the text bounds horizontally, e.g. an 83px cell and 23px-wide text start
            // 30px in.
            float dayTextStartX = x + (DisplayUtils.dp2px(cellSize, context) - dayRect.width()) / 2;
            // The baseline sits at the bottom of the centred bounds, so the number is vertically
            // centred in the cell.
            float dayTextStartY = y + (DisplayUtils.dp2px(cellSize, context) - dayRect.height()) / 2 + dayRect.height();
            // Mirrors that offset above the cell's top edge and is used for the month name over
            // the first of each month.
            float monthTextStartY = y - (DisplayUtils.dp2px(cellSize, context) - dayRect.height()) / 2 + dayRect.height();

            // 每月 1 号上方绘制月份
            if (gridDates.get(day).getDay() == 1) {
                // Indexed by the 1-based month - 1, so R.array.yuefen needs an entry for each of
                // the 12 months.
                String[] monthText = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                dayTextPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                canvas.drawText(monthText[gridDates.get(day).getMonth() - 1], dayTextStartX, monthTextStartY, dayTextPaint);
            }

            // The flags are empty when there is no pair, so the plain textPaint is used; otherwise
            // each pair has added dayCount entries, so get(day) is always in range.
            if (highlightFlags != null && highlightFlags.size() != 0) {
                if (highlightFlags.get(day) == 1) {
                    // White text sits on marked cells so it stays readable on the mark colour.
                    dayTextPaint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    canvas.drawText(dayString, dayTextStartX, dayTextStartY, dayTextPaint);
                } else {
                    dayTextPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(dayString, dayTextStartX, dayTextStartY, dayTextPaint);
                }
            } else {
                canvas.drawText(dayString, dayTextStartX, dayTextStartY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the parent's spec, and the height covers at least 5 rows: 5 ×
        // 30dp + 4 × 16dp + 50dp padding = 264dp, or 310dp for 6 rows. horizontalGap spreads the
        // leftover width over the 6 gaps between 7 columns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量好的控件宽度
        measuredWidth = getMeasuredWidth();
        if (getRow() < 5) {
            // 最少按 5 行计算高度
            measuredHeight = DisplayUtils.dp2px(cellSize, context) * 5 + (5 - 1) * DisplayUtils.dp2px(verticalGap, context) + paddingTop + paddingBottom;
        } else {
            // 测量控件高度 格子宽度*行数 + 垂直间隙*（行数-1）+ 内边距
            measuredHeight = DisplayUtils.dp2px(cellSize, context) * getRow() + (getRow() - 1) * DisplayUtils.dp2px(verticalGap, context) + paddingTop + paddingBottom;
        }

        // 测量内容的宽度
        contentWidth = measuredWidth - paddingLeft - paddingRight;

        // 测量每一个日期间隙的宽度
        // (内容宽度 - 7 * 日期宽高)/6
        horizontalGap = (contentWidth - DisplayUtils.dp2px(cellSize, context) * 7) / 6;

        // 存储测量好的宽高
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }


    /**
     * Holds start/end pairs, as described for onDraw; setDate replaces the whole list.
     */
    public List<DateEntity> selectedDates = new ArrayList<>();

    /**
     * Codes 1 to 5 each pick a mark colour; any other value leaves the current colour as it is.
     */
    public void setColor(int s) {
        switch (s) {
            case 1:
                markPaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_red));
                break;
            case 2:
                markPaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pick));
                break;
            case 3:
                markPaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_purple));
                break;
            case 4:
                markPaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pinkishPurple));
                break;
            case 5:
                markPaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_green));
                break;
        }
    }

    public void setDate(List<DateEntity> dates) {
        selectedDates = dates;
        // 清空选中
        highlightFlags.clear();

        // Needs a non-empty dates list and a grid already built by setMonthRange.
        DateEntity dateEntity = dates.get(0);
        DateEntity dateEntity2 = gridDates.get(0);
        Calendar startDay1 = Calendar.getInstance();
        startDay1.set(dateEntity2.getYear(), dateEntity2.getMonth() - 1, dateEntity2.getDay());

        Calendar endDay2 = Calendar.getInstance();
        endDay2.set(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
        int dayMonthEnd = endDay2.get(Calendar.DAY_OF_WEEK);
        // A non-Sunday date moves back by its DAY_OF_WEEK to the Saturday before its week, e.g. a
        // Wednesday (4) at grid index 17 lands on index 13.
        if (dayMonthEnd != Calendar.SUNDAY)
            // 退回到上一周的周六
            endDay2.add(Calendar.DAY_OF_MONTH, -dayMonthEnd);


        // 计算与格子首日相差的天数
        long diff1 = Math.round((endDay2.getTime().getTime() - startDay1.getTime().getTime()) / (24 * 60 * 60 * 1000.0));
        int dayN = (int) diff1;
        // Then dayN / 7 is the row index of the date's week: index 13 gives 14, and 14 / 7 = 2. A
        // Sunday at index 14 gives 15, which is also row 2.
        dayN = dayN + 1;
        int row = 5;
        // The number of visible rows is at least 5, matching the minimum height in onMeasure.
        if (getRow() >= row) {
            row = getRow();
        }
        // If fewer than row × 7 cells remain after dayN, the offset is clamped so the last rows
        // fill the view, with 46dp as one row's pitch. For example, 42 cells with dayN 14 gives 28
        // < 35 and (6 - 5) × 46dp; 84 cells with dayN 14 gives 2 × 46dp.
        if (gridDates.size() - dayN < row * 7) {
            rowOffset = (gridDates.size() / 7 - row) * DisplayUtils.dp2px(46, context);
        } else {
            rowOffset = dayN / 7 * DisplayUtils.dp2px(46, context);
        }

        // 重新测量 view　大小
        requestLayout();
        // 重新绘制
        invalidate();

    }

    /**
     * 选中的数据
     *
     * @param listDate
     */
    public void setListDate(List<String> listDate) {
        this.listDates = listDate;

    }


    public void setSelectDate(String date) {

    }




    public void setPosition(int i) {
    }




    public interface CalendarCallback {


    }


    public void setMonthText(String month) {
        // Shown above the first cell in onDraw; there is no invalidate here, so the text appears
        // on the next draw.
        this.monthText = month;
    }
}
