/*
 * Holds one calendar cell: year, month and day used for display and the adapters' date strings, a
 * Date compared with the current time, and a flag that, with that time check, decides whether the
 * cell is clickable.
 */
package app.calendar2;

import java.util.Date;

public class CalendarDate {

    public int year;
    public int month;
    public int day;

    public boolean enabled;
    /**
     * Must be non-null whenever enabled is true, because the adapters read its time only in that
     * case.
     */
    public Date date;

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
