/*
 * Callback that CalendarAdapter calls with the year, month and day of each picked day.
 */
package app.calendar;

public interface DateSelectListener {
    void onDateSelected(int year,int month,int day);
}
