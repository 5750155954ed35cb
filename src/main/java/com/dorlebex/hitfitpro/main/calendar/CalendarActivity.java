package com.dorlebex.hitfitpro.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.calendar.CalendarAdapter;
import app.calendar.DateSelectListener;
import app.calendar.model.CalendarItem;
import app.data.DataManager;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Date picker of the health screens and the home pages. The months run from the earliest day with
 * data (at least a year back) to the current month, newest at the bottom; the days that have data
 * of the caller's kind are marked. Tapping a day up to today returns it as the result extra "date"
 * (yyyy-MM-dd); the back button returns nothing.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Which data the caller shows, from the extra "DAILY_TYPE": 0 steps (the default), 1 sleep,
     * 2 heart rate, 3 blood pressure, 4 blood oxygen, 5 temperature; other values mark no days.
     */
    public int dailyType;
    public ImageView backView;
    public RecyclerView recyclerView;
    public List<CalendarItem> monthList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_main_calendar);
        // A missing extra means steps (0).
        dailyType = getIntent().getIntExtra("DAILY_TYPE", 0);

        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backView.setOnClickListener(this);
        recyclerView = findViewByIds(R.id.recycler_view);

        // The months must be built before the adapter is created, because the adapter is given
        // this same list.
        loadMonths(getDataDates());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The current month is item 0; the reverse layout puts it at the bottom, with earlier
        // months above it.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CalendarAdapter(this, monthList, new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The month arrives 1-based and is zero-padded to match the stored dates, e.g.
                // 2024, 3, 5 gives "2024-03-05".
                returnDate(year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day));
            }
        }));
    }

    /**
     * The days ("yyyy-MM-dd") that hold data of dailyType.
     */
    public final List<String> getDataDates() {
        DataManager dataManager = DataManager.getInstance();
        switch (dailyType) {
            case 0:
                return dataManager.getStepDates();
            case 1:
                return dataManager.getSleepDates();
            case 2:
                return dataManager.getHeartRateDates();
            case 3:
                return dataManager.getBloodDates(1);
            case 4:
                return dataManager.getBloodDates(2);
            case 5:
                return dataManager.getBloodDates(3);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * One item per month, the current month first. As in FemaleCareCalendarActivity the item's
     * week index holds the year and its day count the 1-based month.
     */
    public final void loadMonths(List<String> dates) {
        monthList.clear();
        Calendar first = Calendar.getInstance();
        // Starting 11 months back means at least 12 months are listed even when there is no data
        // at all.
        first.add(Calendar.MONTH, -11);
        for (String date : dates) {
            // Skips null or short entries. Longer ones are cut to their first 10 characters, the
            // date part.
            if (date == null || date.length() < 10) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(DateUtils.parseDateToMillis(date.substring(0, 10)));
            if (day.before(first)) {
                first = day;
            }
        }
        // Month index is year * 12 plus the 0-based month, e.g. March 2024 gives 2024 * 12 + 2 =
        // 24290. Comparing indices ignores the day and time of day.
        int firstIndex = first.get(Calendar.YEAR) * 12 + first.get(Calendar.MONTH);

        Calendar month = Calendar.getInstance();
        // Walks back one month at a time down to, and including, the earliest month.
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) >= firstIndex) {
            CalendarItem item = new CalendarItem();
            item.setWeekIndex(month.get(Calendar.YEAR));
            item.setDayCount(month.get(Calendar.MONTH) + 1);
            item.setMonthText(StringUtils.getMonthName(this, item.getDayCount()) + " " + item.getWeekIndex());
            // Every month item gets the whole date list, not just its own days.
            item.setDates(dates);
            monthList.add(item);
            month.add(Calendar.MONTH, -1);
        }
    }

    public final void returnDate(String date) {
        Intent intent = new Intent();
        intent.putExtra("date", date);
        // Only a tapped day sets RESULT_OK. Finishing by the back icon leaves the default
        // RESULT_CANCELED with no data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
