package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boston.fit.R;

import app.calendar2.CalendarAdapter;
import app.calendar2.CalendarDate;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The week strip of the default home page: the weekday names over the seven days, Sunday first,
 * of the week that holds the selected date (CalendarAdapter draws the days and marks the
 * selected one). A tap on a day up to today selects it and reports it. Dates are "yyyy-MM-dd".
 */
public class WeekCalendarView extends LinearLayout {

    /** Told the date of the day the user tapped. */
    public interface OnDateSelectedListener {
        void onDateChanged(String date);
    }

    private OnDateSelectedListener listener;
    private final LinearLayout labelRow;
    private final GridView dayGrid;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(HORIZONTAL);
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayGrid = new GridView(context);
        dayGrid.setNumColumns(7);
        addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCallBack(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the week of the date with that date selected; colours are read from the skin again,
     * so a call after a theme change shows the new colours.
     */
    public void setDate(String date) {
        List<String> weekLabels = new ArrayList<>();
        // Removed first so repeated calls don't stack labels.
        labelRow.removeAllViews();
        int labelColor = SkinCompatResources.getColor(getContext(), R.color.home_top_text_color2);
        for (int i = 0; i < 7; i++) {
            String label = StringUtils.getWeekDayName(i);
            weekLabels.add(label);
            TextView labelText = new TextView(getContext());
            labelText.setGravity(Gravity.CENTER);
            labelText.setText(label);
            labelText.setTextColor(labelColor);
            // Weight 1 each gives seven equal columns, matching the grid.
            labelRow.addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        CalendarAdapter adapter = new CalendarAdapter(getContext(), weekOf(date), weekLabels);
        adapter.setSelectedDate(date);
        adapter.setOnDateSelectedListener(new CalendarAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String dateString) {
                // Read at tap time, so a listener set after setDate() still hears taps. With none,
                // taps are dropped.
                if (listener != null) {
                    listener.onDateChanged(dateString);
                }
            }
        });
        dayGrid.setAdapter(adapter);
    }

    /** The seven days, Sunday first, of the week that holds the "yyyy-MM-dd" date. */
    static ArrayList<CalendarDate> weekOf(String date) {
        ArrayList<CalendarDate> days = new ArrayList<>();
        for (String day : DateUtils.getWeekDates(date, DateUtils.DATE_PATTERN)) {
            CalendarDate calendarDate = new CalendarDate();
            // The fixed offsets need exactly "yyyy-MM-dd": year at 0-3, month at 5-6, day at 8-9.
            // Any other input throws or reads the wrong digits.
            calendarDate.setYear(Integer.parseInt(day.substring(0, 4)));
            // The month is stored as written, 1 to 12, not zero-based as in java.util.Calendar.
            calendarDate.setMonth(Integer.parseInt(day.substring(5, 7)));
            calendarDate.setDay(Integer.parseInt(day.substring(8, 10)));
            calendarDate.setDate(new Date(DateUtils.parseDateToMillis(day)));
            calendarDate.setEnabled(true);
            days.add(calendarDate);
        }
        return days;
    }
}
