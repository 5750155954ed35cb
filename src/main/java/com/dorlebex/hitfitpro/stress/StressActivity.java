/*
 * Reads and groups the stress readings for the chosen date, in a day view or an hour view, and
 * feeds them to StressChartView and the summary texts. showTab and the calendar result both end in
 * refreshData. It shows the latest reading at once, then runs the query and buildStats on a new
 * thread, and the result returns to uiHandler tagged with a load number so that showData draws
 * only the newest load. showData, the touch callback and the next load all share records, viewType
 * and selectedHour, so a touch in the day view picks the hour that a later hour view loads.
 */
package com.dorlebex.hitfitpro.stress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.stress.view.StressChartView;

import app.data.DataManager;
import app.db.entity.StressRecord;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util.pair.IntPair;
import app.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Stress screen in the shape of HeartRateActivity: the latest reading, a chart of one day by hour
 * or of one hour by five minutes, each slot a bar from its lowest to its highest reading, with a
 * touch readout, and the maximum, minimum and average of the span. The readings come from
 * DataManager.getStressList and are grouped here; results reach the UI as message 101.
 */
public class StressActivity extends BaseActivity implements View.OnClickListener, StressChartView.OnTouchSelectCallBack {

    /** The stress scale runs from 0 to 100; the chart always shows all of it. */
    public static final List<Integer> LABELS = Arrays.asList(0, 33, 66, 100);

    public ImageView backIcon;
    public TextView timeDayText;
    public TextView dayText;
    public TextView hourText;
    public View dayIndicator;
    public View hourIndicator;
    public View lastValueLayout;
    public TextView lastTimeText;
    public TextView lastValueText;
    public TextView stressValueText;
    public TextView totalText;
    public StressChartView chartView;
    public TextView maxValueText;
    public TextView minValueText;
    public TextView avgValueText;

    /**
     * "DAY" charts the day by hour; "HOUR" charts selectedHour by five minutes.
     */
    public String viewType = "DAY";
    public String selectedDate;// yyyy-MM-dd
    /** Hour zoomed into by the hour view, picked by touching the day chart. */
    public int selectedHour;
    /** Chart slots of the latest load; the touch index counts into this list. */
    public List<IntPair> records;
    /**
     * Set in onCreate and cleared in onDestroy; uiHandler drops any result that arrives after
     * that.
     */
    public boolean active;
    /** Counts loads; only the result of the latest one is drawn. */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_stress);

        active = true;
        // Starts at the current hour, so the hour tab opens on it until a touch on the day chart
        // picks another hour.
        selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        backIcon = findViewByIds(R.id.iv_back);
        timeDayText = findViewByIds(R.id.tv_time_day);
        dayText = findViewByIds(R.id.tv_day);
        hourText = findViewByIds(R.id.tv_hour);
        dayIndicator = findViewByIds(R.id.view_tv_day);
        hourIndicator = findViewByIds(R.id.view_tv_hour);
        lastValueLayout = findViewByIds(R.id.layout_last_value);
        lastTimeText = findViewByIds(R.id.tv_last_time);
        lastValueText = findViewByIds(R.id.tv_last_value);
        stressValueText = findViewByIds(R.id.tv_stress_value);
        totalText = findViewByIds(R.id.tv_total);
        chartView = findViewByIds(R.id.view_chart);
        maxValueText = findViewByIds(R.id.tv_high_value);
        minValueText = findViewByIds(R.id.tv_low_value);
        avgValueText = findViewByIds(R.id.tv_avg_value);

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        lastValueLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        timeDayText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        backIcon.setOnClickListener(this);
        timeDayText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        hourText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);

        // Uses the date passed by the caller under DATE; without one, the screen opens on today.
        selectedDate = getIntent().getStringExtra("DATE");
        if (selectedDate == null) {
            selectedDate = DateUtils.getTodayDate();
        }
        showTab("DAY");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    public final void showTab(String type) {
        viewType = type;
        // Any type other than "DAY" counts as the hour view for the indicators, matching how
        // showData and rangeText branch.
        dayIndicator.setVisibility(type.equals("DAY") ? View.VISIBLE : View.GONE);
        hourIndicator.setVisibility(type.equals("DAY") ? View.GONE : View.VISIBLE);
        refreshData();
    }

    public final void refreshData() {
        // The latest reading is shown whatever the selected date or tab is; a reading of 0 or
        // below counts as none. Its seconds are turned into a minute of the day, so 45000 s
        // becomes minute 750 and is formatted as a clock time.
        StressRecord latest = DataManager.getInstance().getLatestStress(null);
        if (latest != null && latest.getStress() > 0) {
            lastTimeText.setText(getString(R.string.health_last) + ": " + DateUtils.formatMinuteOfDay(latest.getSecondsOfTime() / 60));
            lastValueText.setText(String.valueOf(latest.getStress()));
        } else {
            lastTimeText.setText(getString(R.string.health_last) + ": --");
            lastValueText.setText(" -- ");
        }
        timeDayText.setText(rangeText());
        final boolean day = viewType.equals("DAY");
        final String start;
        final String end;
        // The day view queries the whole date; the hour view queries only the :00:00 to :59:59
        // span of selectedHour.
        if (day) {
            start = selectedDate + " 00:00:00";
            end = selectedDate + " 23:59:59";
        } else {
            String hour = DateUtils.formatTwoDigits(selectedHour);
            start = selectedDate + " " + hour + ":00:00";
            end = selectedDate + " " + hour + ":59:59";
        }
        // The number is taken on the main thread before the worker starts, and the handler
        // compares it with loadGeneration. If the user switches tabs twice quickly, the first
        // result arrives tagged with an older number and is dropped.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StressRecord> list = DataManager.getInstance().getStressList(selectedDate, start, end);
                Message message = Message.obtain();
                message.what = 101;
                // day was captured when the request was made, so the grouping matches the tab that
                // asked for it even if viewType changes before the thread runs.
                message.obj = buildStats(list, day);
                message.arg1 = generation;
                uiHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Groups readings above 0 into 24 hourly slots (day) or 12 five-minute slots (hour). Each slot
     * holds its lowest reading as first and its highest as second; an empty slot stays 0/0. The
     * map also holds the span's MAX, MIN and AVG, 0 when it has no reading.
     */
    public final Map<String, Object> buildStats(List<StressRecord> list, boolean day) {
        List<IntPair> slots = new ArrayList<>();
        int size = day ? 24 : 12;
        for (int i = 0; i < size; i++) {
            slots.add(new IntPair());
        }
        int max = 0, min = 0, sum = 0, count = 0;
        for (StressRecord record : list) {
            int value = record.getStress();
            if (value <= 0) {
                continue;
            }
            // Day view: 45000 s / 3600 = 12, which is the 12:00 slot. Hour view: 45000 % 3600 =
            // 1800, and 1800 / 300 = 6, which is the slot for minutes 30 to 34. Any index outside
            // the slot count is skipped by the next check.
            int index = day ? record.getSecondsOfTime() / 3600 : record.getSecondsOfTime() % 3600 / 300;
            if (index < 0 || index >= size) {
                continue;
            }
            IntPair slot = slots.get(index);
            // Only readings above 0 reach this point, so a low of 0 means the slot is empty and
            // its first reading sets the low; the high starts at 0, so any reading raises it.
            if (slot.getFirst() == 0 || value < slot.getFirst()) {
                slot.setFirst(value);
            }
            if (value > slot.getSecond()) {
                slot.setSecond(value);
            }
            // count == 0 seeds max and min with the first reading, so min is not held at its
            // starting 0.
            if (count == 0 || value > max) {
                max = value;
            }
            if (count == 0 || value < min) {
                min = value;
            }
            sum += value;
            count++;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("STRESS_LIST", slots);
        map.put("STRESS_MAX", max);
        map.put("STRESS_MIN", min);
        // Integer division truncates: readings of 30 and 31 give 61 / 2 = 30.
        map.put("STRESS_AVG", count == 0 ? 0 : sum / count);
        return map;
    }

    public final String rangeText() {
        // The hour view appends the span from selectedHour to the next hour after the date.
        String text = DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate));
        if (viewType.equals("HOUR")) {
            text += " " + DateUtils.formatMinuteOfDay(selectedHour * 60) + " - " + DateUtils.formatMinuteOfDay((selectedHour + 1) * 60);
        }
        return text;
    }

    public final void showData(Message message) {
        Map<String, Object> map = (Map<String, Object>) message.obj;
        records = (List<IntPair>) map.get("STRESS_LIST");
        // The casts unbox the Integer values that buildStats stored.
        int max = (int) map.get("STRESS_MAX");
        int min = (int) map.get("STRESS_MIN");
        int avg = (int) map.get("STRESS_AVG");

        // buildStats leaves these at 0 only when the span has no reading above 0, so 0 is shown as
        // "--".
        maxValueText.setText(max == 0 ? "--" : String.valueOf(max));
        minValueText.setText(min == 0 ? "--" : String.valueOf(min));
        avgValueText.setText(avg == 0 ? "--" : String.valueOf(avg));
        stressValueText.setText(max == 0 ? "--" : min + "-" + max);
        totalText.setText(getString(R.string.health_range));

        // Max first, then min, taken from the ends of LABELS, so the chart always spans 0 to 100.
        chartView.setValueRange(LABELS.get(3), LABELS.get(0));
        if (viewType.equals("DAY")) {
            chartView.setTimeRange("00:00", "23:59");
            chartView.setData(records, LABELS, 1);
        } else {
            String hour = DateUtils.formatTwoDigits(selectedHour);
            chartView.setTimeRange(hour + ":00", hour + ":59");
            chartView.setData(records, LABELS, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code of the calendar launched from onClick; the chosen date comes
        // back under "date" and is reloaded in the current tab.
        if (requestCode == 1001 && data != null) {
            selectedDate = data.getStringExtra("date");
            refreshData();
        }
    }

    /**
     * A touched slot shows its lowest and highest reading; in the day view it also becomes the
     * hour the hour view zooms into.
     */
    @Override
    public void onCallBack(int select) {
        // A touch before the first load, or past the last slot, changes nothing.
        if (records == null || select >= records.size()) {
            return;
        }
        IntPair slot = records.get(select);
        // A slot whose low and high are equal shows a single number; an empty slot is 0/0 and
        // shows "0".
        stressValueText.setText(slot.getFirst() == slot.getSecond() ? String.valueOf(slot.getSecond()) : slot.getFirst() + "-" + slot.getSecond());
        totalText.setText("");
        String date = DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate));
        if (viewType.equals("DAY")) {
            // This sets selectedHour but does not reload; the hour tab uses it the next time it is
            // shown.
            selectedHour = select;
            timeDayText.setText(date + " " + DateUtils.formatMinuteOfDay(select * 60) + " - " + DateUtils.formatMinuteOfDay((select + 1) * 60));
        } else {
            // Hour view: with selectedHour 14 and slot 7, the start is 840 + 35 = 875, shown as
            // 14:35 to 14:40.
            int start = selectedHour * 60 + select * 5;
            timeDayText.setText(date + " " + DateUtils.formatMinuteOfDay(start) + " - " + DateUtils.formatMinuteOfDay(start + 5));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            // No query lists the days with stress data, so this type marks none.
            intent.putExtra("DAILY_TYPE", 6);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.tv_day) {
            showTab("DAY");
        } else if (id == R.id.tv_hour) {
            showTab("HOUR");
        }
    }

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only the result of the latest load, arriving while the activity is still active, is
            // drawn.
            if (active && message.what == 101 && message.arg1 == loadGeneration) {
                showData(message);
            }
        }
    };
}
