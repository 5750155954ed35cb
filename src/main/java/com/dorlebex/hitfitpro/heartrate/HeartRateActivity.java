package com.dorlebex.hitfitpro.heartrate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.heartrate.view.HeartRateChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import app.heartrate.measure.HeartRateStats;
import app.heartrate.measure.MeasureTimer;
import app.model2.Coordinates;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Heart-rate screen, shaped like BloodOxygenActivity: the latest reading, a chart of one day by hour
 * or of one hour by five minutes with a touch readout, the maximum, minimum and average, the
 * minutes spent in each heart-rate zone, and a button that starts a measurement on the watch.
 * Statistics load on a worker thread and come back to uiHandler as message 101.
 */
public class HeartRateActivity extends BaseActivity implements View.OnClickListener, HeartRateChartView.TouchSelectCallback {

    public ImageView backIcon;
    public TextView timeDayText;
    public TextView dayText;
    public TextView hourText;
    public View dayIndicator;
    public View hourIndicator;
    public View lastValueLayout;
    public TextView lastTimeText;
    public TextView lastValueText;
    public TextView heartValueText;
    public TextView totalText;
    public HeartRateChartView chartView;
    public TextView maxValueText;
    public TextView minValueText;
    public TextView avgValueText;
    public TextView[] zoneIcons;
    public TextView[] zoneValues;
    public View measuringView;

    /**
     * "DAY" charts the day by hour; "HOUR" charts selectedHour by five minutes.
     */
    public String viewType = "DAY";
    /**
     * Comes from the "DATE" extra, today, or the calendar result. It must be yyyy-MM-dd, since the
     * range strings append times to it.
     */
    public String selectedDate;// yyyy-MM-dd
    /**
     * Hour zoomed into by the hour view, picked by touching the day chart. It starts at the current
     * hour.
     */
    public int selectedHour;
    /**
     * Chart slots of the latest load; the touch index counts into this list.
     */
    public List<Coordinates> records;
    public HeartRateStats dataSource;
    /**
     * Cleared in onDestroy so that late results from the worker thread are dropped.
     */
    public boolean active;
    /**
     * Counts loads; only the result of the latest one is drawn.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_rate);

        active = true;
        dataSource = new HeartRateStats();
        // This is only the starting hour. Touching the day chart replaces it without reloading.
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
        heartValueText = findViewByIds(R.id.tv_heart_value);
        totalText = findViewByIds(R.id.tv_total);
        chartView = findViewByIds(R.id.view_chart);
        maxValueText = findViewByIds(R.id.tv_high_value);
        minValueText = findViewByIds(R.id.tv_low_value);
        avgValueText = findViewByIds(R.id.tv_avg_heart_value);
        measuringView = findViewByIds(R.id.tv_measuring);

        // Zone 0 (below 50% of the maximum heart rate) to zone 5 (90% and above), as
        // HeartRateStats.getHeartRateZone counts them.
        zoneIcons = new TextView[]{findViewByIds(R.id.icon_soothing), findViewByIds(R.id.icon_warm_up),
                findViewByIds(R.id.icon_fat_burning), findViewByIds(R.id.icon_card),
                findViewByIds(R.id.icon_stamina), findViewByIds(R.id.icon_anaerobic)};
        zoneValues = new TextView[]{findViewByIds(R.id.tv_soothing_value), findViewByIds(R.id.tv_warm_up_value),
                findViewByIds(R.id.tv_fat_burning_value), findViewByIds(R.id.tv_card_value),
                findViewByIds(R.id.tv_stamina_value), findViewByIds(R.id.tv_anaerobic_value)};
        int[] zoneColors = {R.color.heart_soothing_color, R.color.heart_warm_color, R.color.heart_Fat_color,
                R.color.heart_card_color, R.color.heart_stamina_color, R.color.heart_anaerobic_color};
        // The icon, value and colour arrays share one order. Zone counts are matched to views by
        // position.
        for (int i = 0; i < zoneIcons.length; i++) {
            zoneIcons[i].setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(4, this), 1, 0,
                    SkinCompatResources.getColor(this, zoneColors[i])));
        }

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        lastValueLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        timeDayText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        measuringView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        backIcon.setOnClickListener(this);
        timeDayText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        hourText.setOnClickListener(this);
        measuringView.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);

        // The caller may pass a day to show. When it doesn't, today is used.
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

    /**
     * Only one measurement can run at a time; while the shared timer runs a toast is shown
     * instead.
     */
    private void startMeasure() {
        if (!MeasureTimer.getInstance().isRunning()) {
            Intent intent = new Intent(this, MeasureRealDataActivity.class);
            // Type 1 is the heart-rate measurement.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.measure_measuringTip), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showTab(String type) {
        viewType = type;
        dayIndicator.setVisibility(type.equals("DAY") ? View.VISIBLE : View.GONE);
        hourIndicator.setVisibility(type.equals("DAY") ? View.GONE : View.VISIBLE);
        refreshData();
    }

    /**
     * Start and end ("yyyy-MM-dd HH:mm:ss") of the span the current view charts.
     */
    public final String[] getRange() {
        // The day view covers the whole date, 00:00:00 to 23:59:59.
        if (viewType.equals("DAY")) {
            return new String[]{selectedDate + " 00:00:00", selectedDate + " 23:59:59"};
        }
        String hour = DateUtils.formatTwoDigits(selectedHour);
        // The hour view covers the minutes 00 to 59 of selectedHour.
        return new String[]{selectedDate + " " + hour + ":00:00", selectedDate + " " + hour + ":59:59"};
    }

    /**
     * Shows the latest reading and the date, then loads the chart, summary and zones for the
     * current view off the UI thread.
     */
    public final void refreshData() {
        // The latest reading takes no date, so it does not follow the chosen day or view.
        String[] reading = dataSource.getLatestReading();
        // "0" is the placeholder HeartRateStats returns when there is no reading.
        if (!reading[1].equals("0")) {
            lastTimeText.setText(getString(R.string.health_last) + ": " + reading[0]);
            lastValueText.setText(reading[1]);
        } else {
            lastTimeText.setText(getString(R.string.health_last) + ": --");
            lastValueText.setText(" -- ");
        }
        timeDayText.setText(rangeText());
        // Range, view and generation are copied before the thread starts, so later taps cannot
        // change the running load.
        final String[] range = getRange();
        final boolean day = viewType.equals("DAY");
        // Each load gets a new number. A message from an older thread no longer matches
        // loadGeneration and is dropped in uiHandler.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These keys must match the ones read in showData.
                Map<String, Object> stats = new HashMap<>();
                stats.put("chart", dataSource.buildChartData(range[0], range[1], day));
                stats.put("summary", dataSource.getHeartRateSummary(range[0], range[1]));
                stats.put("zones", dataSource.countZones(range[0], range[1]));
                Message message = Message.obtain();
                message.what = 101;
                message.obj = stats;
                message.arg1 = generation;
                uiHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * The date, followed by the zoomed hour in the hour view.
     */
    public final String rangeText() {
        String text = DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate));
        if (viewType.equals("HOUR")) {
            // Minutes of the day: hour 9 gives 540 and 600, the start and end of that hour.
            text += " " + DateUtils.formatMinuteOfDay(selectedHour * 60) + " - " + DateUtils.formatMinuteOfDay((selectedHour + 1) * 60);
        }
        return text;
    }

    public final void showData(Message message) {
        // The casts depend on the map built in refreshData.
        Map<String, Object> stats = (Map<String, Object>) message.obj;
        Map chart = (Map) stats.get("chart");
        int[] summary = (int[]) stats.get("summary");
        int[] zones = (int[]) stats.get("zones");

        // The touch index counts into this list, so it is replaced together with the chart.
        records = (List<Coordinates>) chart.get("data_list");
        List<Integer> labels = (List<Integer>) chart.get("text_list");

        // Summary order is maximum, minimum, average. A 0 means no readings and shows "--".
        maxValueText.setText(summary[0] == 0 ? "--" : String.valueOf(summary[0]));
        minValueText.setText(summary[1] == 0 ? "--" : String.valueOf(summary[1]));
        avgValueText.setText(summary[2] == 0 ? "--" : String.valueOf(summary[2]));
        // Shown as minimum-maximum, for example "58-132".
        heartValueText.setText(summary[0] == 0 ? "--" : summary[1] + "-" + summary[0]);
        totalText.setText(getString(R.string.health_range));
        // Each reading counts five minutes in its zone.
        for (int i = 0; i < zoneValues.length; i++) {
            zoneValues[i].setText(zones[i] + " " + getString(R.string.unit_min));
        }

        // text_list needs at least four entries, since entries 3 and 0 are read.
        chartView.setValueRange(labels.get(3), labels.get(0));
        if (viewType.equals("DAY")) {
            chartView.setTimeRange("00:00", "23:59");
            chartView.setData(records, labels, 1);
        } else {
            String hour = DateUtils.formatTwoDigits(selectedHour);
            chartView.setTimeRange(hour + ":00", hour + ":59");
            chartView.setData(records, labels, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the calendar opened from the date header; a pick without data keeps the date.
        if (requestCode == 1001 && data != null) {
            // The current tab and selectedHour are kept for the new date.
            selectedDate = data.getStringExtra("date");
            refreshData();
        }
    }

    /**
     * A touched slot shows its lowest and highest reading. In the day view the slot is an hour,
     * which also becomes the hour the hour view zooms into; in the hour view it is five minutes.
     */
    @Override
    public void onCallBack(int pos) {
        // A touch before the first load, or past the last slot, is ignored.
        if (records == null || pos >= records.size()) {
            return;
        }
        Coordinates slot = records.get(pos);
        // Equal low and high show one number, for example "72"; otherwise they show as "65-80".
        heartValueText.setText(slot.getPosY() == slot.getPosX() ? String.valueOf(slot.getPosX()) : slot.getPosY() + "-" + slot.getPosX());
        totalText.setText("");
        String date = DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate));
        if (viewType.equals("DAY")) {
            // In the day view the slot index is the hour. The hour view picks it up on the next
            // showTab("HOUR").
            selectedHour = pos;
            timeDayText.setText(date + " " + DateUtils.formatMinuteOfDay(pos * 60) + " - " + DateUtils.formatMinuteOfDay((pos + 1) * 60));
        } else {
            // Five-minute slots inside the hour. Hour 14 and slot 3 give minute 855, shown as
            // 14:15 - 14:20.
            int start = selectedHour * 60 + pos * 5;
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
            // DAILY_TYPE 2 marks the days that have heart-rate data.
            intent.putExtra("DAILY_TYPE", 2);
            // The request code must match the 1001 checked in onActivityResult.
            startActivityForResult(intent, 1001);
        } else if (id == R.id.tv_day) {
            showTab("DAY");
        } else if (id == R.id.tv_hour) {
            showTab("HOUR");
        } else if (id == R.id.tv_measuring) {
            startMeasure();
        }
    }

    /**
     * Bound to the main looper so that worker-thread results update views on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Drops results after onDestroy, other message codes, and loads replaced by a newer
            // one.
            if (active && message.what == 101 && message.arg1 == loadGeneration) {
                showData(message);
            }
        }
    };
}
