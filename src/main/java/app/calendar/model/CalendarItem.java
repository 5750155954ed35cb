/*
 * Holds what one month row of the calendar list binds: CalendarAdapter passes dates and monthText
 * to the view, and weekIndex with dayCount to setYearMonth; every field stays null or 0 until set.
 */
package app.calendar.model;

import java.util.List;

/**
 * 日历对象(用于日历列表显示)
 *
 */

public class CalendarItem {

    public String monthText;
    public List<String> dates;
    public int weekIndex;
    public int dayCount;

    public List<String> getDates() {
        return dates;
    }

    public int getDayCount() {
        return dayCount;
    }

    public String getMonthText() {
        return monthText;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }
}
