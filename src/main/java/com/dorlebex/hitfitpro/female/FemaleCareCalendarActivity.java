/*
 * Calendar screen that lists the current month and the next three, and returns the date the user
 * picks. loadMonths builds the month items, and initView hands them to a CalendarAdapter whose
 * callback updates selectedDate. Pressing back returns that date to the caller in the "date"
 * extra, with result code 1.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util.DateUtils;
import app.util.StringUtils;
import app.ui.calendar.CalendarAdapter;
import app.calendar.DateSelectListener;
import app.calendar.model.CalendarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCareCalendarActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backView;
    public RecyclerView recyclerView;
    public List<CalendarItem> monthList = new ArrayList<>();
    /**
     * Starts as today's date from DateUtils, so back returns a value even when no day was tapped.
     */
    public String selectedDate;


    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, item 0 (the current month) sits at the bottom and later months
        // stack above it.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // The list must be filled before the adapter is built, because the adapter receives the
        // same list instance.
        loadMonths();

        CalendarAdapter adapter = new CalendarAdapter(this, monthList, new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Month and day are zero-padded, giving a "yyyy-MM-dd" style string.
                selectedDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void loadMonths() {
        // Cleared first so that a repeated call does not duplicate months.
        monthList.clear();
        Calendar calendar = Calendar.getInstance();

        CalendarItem currentMonth = new CalendarItem();
        // The item is used as the fields stand: setWeekIndex receives the year and setDayCount the
        // 1-based month, which getDayCount then feeds to getMonthName.
        currentMonth.setWeekIndex(calendar.get(Calendar.YEAR));
        currentMonth.setDayCount(calendar.get(Calendar.MONTH) + 1);
        currentMonth.setMonthText(StringUtils.getMonthName(this,currentMonth.getDayCount()));
        currentMonth.setDates(new ArrayList<>());

        monthList.add(currentMonth);

        for (int i = 0; i < 3; i++) {
            CalendarItem nextMonth = new CalendarItem();
            // Calendar.add rolls over the year, so month 12 is followed by month 1 with the year
            // incremented.
            calendar.add(Calendar.MONTH, 1);
            nextMonth.setWeekIndex(calendar.get(Calendar.YEAR));
            nextMonth.setDayCount(calendar.get(Calendar.MONTH) + 1);
            nextMonth.setMonthText(StringUtils.getMonthName(this,nextMonth.getDayCount()));
            nextMonth.setDates(new ArrayList<>());

            monthList.add(nextMonth);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calendar);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        backView.setOnClickListener(this);
        selectedDate= DateUtils.getTodayDate();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            Intent intent=new Intent();
            intent.putExtra("date",selectedDate);
            // Result code 1 is used here in place of RESULT_OK, so the caller must check for 1.
            setResult(1,intent);
            finish();
        }
    }
}
