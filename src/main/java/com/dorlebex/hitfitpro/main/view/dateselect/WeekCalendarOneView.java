package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boston.fit.R;

import app.calendar2.SingleCalendarAdapter;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The week strip of the style ONE home page: like WeekCalendarView, with the days drawn by
 * SingleCalendarAdapter and the tapped day reported through its own listener type.
 */
public class WeekCalendarOneView extends LinearLayout {

    /** Told the date ("yyyy-MM-dd") of the day the user tapped. */
    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    private DateSelectListener listener;
    private final LinearLayout labelRow;
    private final GridView dayGrid;

    public WeekCalendarOneView(Context context) {
        this(context, null);
    }

    public WeekCalendarOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(HORIZONTAL);
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayGrid = new GridView(context);
        dayGrid.setNumColumns(7);
        addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCallBack(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the week of the date with that date selected; colours are read from the skin again,
     * so a call after a theme change shows the new colours.
     */
    public void setDate(String date) {
        List<String> weekLabels = new ArrayList<>();
        // Labels are rebuilt on each call, so the old ones are removed first or repeat calls would
        // stack them.
        labelRow.removeAllViews();
        int labelColor = SkinCompatResources.getColor(getContext(), R.color.home_top_text_color2);
        for (int i = 0; i < 7; i++) {
            String label = StringUtils.getWeekDayName(i);
            weekLabels.add(label);
            TextView labelText = new TextView(getContext());
            labelText.setGravity(Gravity.CENTER);
            labelText.setText(label);
            labelText.setTextColor(labelColor);
            // Equal weights split the row into seven like the grid's seven columns, so each name
            // sits over its day.
            labelRow.addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // Uses WeekCalendarView's week building, so both strips show the same seven days for a
        // date.
        SingleCalendarAdapter adapter = new SingleCalendarAdapter(getContext(), WeekCalendarView.weekOf(date), weekLabels);
        adapter.setSelectedDate(date);
        adapter.setOnDateSelectedListener(new SingleCalendarAdapter.DateSelectedListener() {
            @Override
            public void onDateSelected(String dateString) {
                // The listener is read at tap time, so one set after setDate() still hears taps.
                // With none, taps go unreported.
                if (listener != null) {
                    listener.onDateSelected(dateString);
                }
            }
        });
        // A new adapter per call replaces the old one along with its selection.
        dayGrid.setAdapter(adapter);
    }
}
