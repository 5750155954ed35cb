/*
 * Displays blood-oxygen statistics for a chosen day or for the week that contains it, along with
 * the most recent reading, and opens either live measurement or a calendar picker. refreshData
 * shows the latest reading at once, then loads daily or weekly statistics from BloodOxygenAnalyzer
 * on a new thread. It posts the result map to uiHandler with code 101 or 102 and a generation
 * number. uiHandler runs on the main looper and draws only the newest load's result while the
 * activity is alive, through showDayData or showAverageData. Those methods also store records for
 * chart touch callbacks, and viewType and selectedDate are shared state that clicks, the calendar
 * result and chart touches change before reloading.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.bloodoxygen.view.BloodOxygenChartView;
import com.dorlebex.hitfitpro.heartrate.MeasureRealDataActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import app.health.BloodOxygenAnalyzer;
import app.model.pair.IntPair;
import app.heartrate.measure.MeasureTimer;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class BloodOxygenActivity extends BaseActivity implements View.OnClickListener, BloodOxygenChartView.TouchSelectCallBack {

    public ConstraintLayout lastValueLayout;

    public ConstraintLayout rangeLayout;
    public ConstraintLayout alarmLayout;
    public ConstraintLayout averageLayout;
    public ConstraintLayout blogLayout;
    public View measuringView;
    public TextView alarmValueText;
    public TextView avgValueText;
    public TextView bloodValueText;
    public TextView maxNormalText;
    public TextView minNormalText;
    public TextView timeDayText;
    public TextView timeHourText;
    public TextView dayText;
    public TextView weekText;
    public TextView lastTimeText;
    public TextView lastValueText;
    public TextView totalText;
    public BloodOxygenChartView chartView;
    public View dayIndicator;
    public View weekIndicator;
    public ImageView backIcon;
    /**
     * Either "DAY" or "WEEK"; refreshData and onCallBack test only for "DAY" and treat any other
     * value as week.
     */
    public String viewType = "DAY";

    /**
     * Falls back to today in onCreate when no DATE extra is passed, and is replaced by the date
     * the calendar returns.
     */
    public String selectedDate = null;// yyyy-MM-dd

    /**
     * Chart points from the last drawn load, indexed by hour slot in day view and by position in
     * the week list in week view; null until the first result is handled.
     */
    public List<IntPair> records;

    public BloodOxygenAnalyzer dataSource;

    /**
     * Cleared in onDestroy so uiHandler stops updating views once the activity is gone.
     */
    public boolean active;
    /**
     * Counts loads; only the result of the latest one is drawn.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_oxygen);

        active = true;
        dataSource = new BloodOxygenAnalyzer();

        lastValueLayout = findViewByIds(R.id.layout_last_value);
        rangeLayout = findViewByIds(R.id.layout_rang);
        alarmLayout = findViewByIds(R.id.layout_bloodAlarm);
        averageLayout = findViewByIds(R.id.layout_average);
        blogLayout = findViewByIds(R.id.layout_blog);
        measuringView = findViewByIds(R.id.tv_measuring);
        bloodValueText = findViewByIds(R.id.tv_blood_value);
        minNormalText = findViewByIds(R.id.tv_minNormalValue);
        maxNormalText = findViewByIds(R.id.tv_maxNormalValue);
        alarmValueText = findViewByIds(R.id.tv_bloodAlarmValue);
        avgValueText = findViewByIds(R.id.tv_bloodAvgValue);

        timeDayText = findViewByIds(R.id.tv_time_day);
        timeHourText = findViewByIds(R.id.tv_time_hour);
        dayText = findViewByIds(R.id.tv_day);
        weekText = findViewByIds(R.id.tv_week);
        lastTimeText = findViewByIds(R.id.tv_last_time);
        lastValueText = findViewByIds(R.id.tv_last_value);

        totalText = findViewByIds(R.id.tv_total);

        RecyclerView recyclerView = findViewByIds(R.id.recycler_blog);
        TextView blogTitleText = findViewByIds(R.id.tv_blog_title);

        dayIndicator = findViewByIds(R.id.view_tv_day);
        weekIndicator = findViewByIds(R.id.view_tv_week);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        chartView = findViewByIds(R.id.view_chart);

        lastValueLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        rangeLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        alarmLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        averageLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        timeHourText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        timeDayText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        backIcon.setOnClickListener(this);
        timeDayText.setOnClickListener(this);

        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);

        chartView.setOnTouchSelectCallBack(this);

        selectedDate = getIntent().getStringExtra("DATE");

        if (selectedDate == null) {

            selectedDate = DateUtils.getTodayDate();
        }

        // The statistics result is posted to the main looper, so it is handled only after onCreate
        // returns and the views set up below are ready.
        refreshData();

        blogLayout.setVisibility(View.GONE);

        measuringView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        measuringView.setOnClickListener(v -> startMeasure(v));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        active = false;
    }

    private void startMeasure(View v) {

        // Only one measurement runs at a time: if the shared MeasureTimer is already running, a
        // toast is shown instead of opening a second measurement screen.
        if (!MeasureTimer.getInstance().isRunning()) {

            Intent intent = new Intent(this, MeasureRealDataActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else {

            Toast.makeText(this, getString(R.string.measure_measuringTip), Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshData() {

        int[] reading = dataSource.getLatestReading();

        // A 0 in the second slot means there is no reading, and the first slot is formatted with
        // formatMinuteOfDay; for example {510, 97} shows the formatted minute 510 and the value
        // 97.
        if (reading[1] != 0) {

            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": " + DateUtils.formatMinuteOfDay(reading[0]));
            lastValueText.setText(String.valueOf(reading[1]));
        } else {

            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": " + "-- ");
            lastValueText.setText(" -- ");
        }

        // Each call takes a new generation before its thread starts, and uiHandler compares
        // message.arg1 with the current value. If Day and then Week are tapped quickly
        // (generations 3 and 4), a late result tagged 3 is discarded.
        final int generation = ++loadGeneration;
        if (viewType.equals("DAY")) {

            timeDayText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate)));

            rangeLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.VISIBLE);

            // Statistics are computed off the main thread; the worker only builds a Message and
            // leaves every view update to uiHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Map<String, Object> stats = dataSource.getDailyStats(selectedDate);

                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = stats;
                    message.arg1 = generation;

                    uiHandler.sendMessage(message);
                }
            }).start();
        } else {

            // The label joins the first and last entries of the week list, and only the last is
            // formatted with the MMM. dd yyyy pattern.
            List<String> week = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
            String dateRange = DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(0))) + "-" +
                    DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(week.size() - 1)), "MMM. dd yyyy");

            timeDayText.setText(dateRange);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    Map<String, Object> stats = dataSource.getWeeklyStats(selectedDate);

                    Message message = Message.obtain();
                    message.what = 102;
                    message.obj = stats;
                    message.arg1 = generation;

                    uiHandler.sendMessage(message);
                }
            }).start();
        }
    }

    public final void showDayData(Message message) {

        // The map comes from getDailyStats, and each int cast unboxes, so every key read here must
        // be present with an Integer value.
        Map<String, Object> map = (Map<String, Object>) message.obj;
        int avg = (int) map.get("BLOOD_OXYGEN_AVG");
        int max = (int) map.get("BLOOD_OXYGEN_MAX");
        int min = (int) map.get("BLOOD_OXYGEN_MIN");
        int count = (int) map.get("BLOOD_OXYGEN_COUNT");
        records = (List<IntPair>) map.get("BLOOD_OXYGEN_LIST");

        minNormalText.setText(String.valueOf(min));

        // A minimum below 90 percent is drawn in the alarm color.
        if (min < 90) {

            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {

            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }

        maxNormalText.setText(String.valueOf(max));

        // The maximum's color is also chosen from min, so min 88 with max 97 shows both values in
        // the alarm color.
        if (min < 90) {

            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {

            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }

        alarmValueText.setText(String.valueOf(count));
        avgValueText.setText(String.valueOf(avg));
        // For example, min 93 and max 99 shows "93% - 99%".
        bloodValueText.setText(min + "% - " + max + "%");

        totalText.setText(getString(R.string.bloodOxygen_range));

        List<String> yList = new ArrayList<>();
        yList.add(String.valueOf(85));
        yList.add(String.valueOf(90));
        yList.add(String.valueOf(95));
        yList.add(String.valueOf(100));

        // The chart spans 85 to 100 percent, and the four labels mark it in steps of 5.
        chartView.setRange(100, 85);
        chartView.setAvgList(yList);
        chartView.setDatas(records);
    }

    public final void showAverageData(Message message) {

        Map<String, Object> map = (Map<String, Object>) message.obj;

        // The week result hides the range and alarm cards here too, because the week branch of
        // refreshData never hides them itself.
        rangeLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);

        int avg = (int) map.get("BLOOD_OXYGEN_AVG");
        records = (List<IntPair>) map.get("BLOOD_OXYGEN_LIST");

        // Week view shows a single average, so 96 becomes "96%" where day view shows a min-max
        // range.
        bloodValueText.setText(avg + "%");

        totalText.setText(getString(R.string.bloodOxygen_average));
        avgValueText.setText(String.valueOf(avg));

        List<String> yList = new ArrayList<>();
        yList.add(String.valueOf(85));
        yList.add(String.valueOf(90));
        yList.add(String.valueOf(95));
        yList.add(String.valueOf(100));

        chartView.setRange(100, 85);
        chartView.setAvgList(yList);
        chartView.setDatas(records);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used when the date label opens CalendarActivity; a result
        // without data leaves the date unchanged.
        if (requestCode == 1001 && data != null) {

            selectedDate = data.getStringExtra("date");
            refreshData();
        }
    }

    @Override
    public void onCallBack(int selectIndex) {

        // Touch indexes at or beyond the loaded record count are ignored.
        if (selectIndex < records.size()) {

            if (viewType.equals("DAY")) {

                totalText.setText("");

                IntPair intPair = records.get(selectIndex);

                bloodValueText.setText(intPair.getFirst() + "%");

                // Day view treats the index as an hour slot: index 7 labels hours 7 to 8, and
                // index 23 labels 23 to 24, both formatted with formatTwoDigits.
                String startDetails = DateUtils.formatTwoDigits(selectIndex);
                String endDetails = DateUtils.formatTwoDigits(selectIndex + 1);

                timeDayText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(selectedDate)) + " " + startDetails + ":00" + " - " + endDetails + ":00");
            } else {

                // Week view keeps the Average caption and labels the touched point with the date
                // at the same index of the week list, so records must line up with those dates.
                totalText.setText(getString(R.string.bloodOxygen_average));

                IntPair intPair = records.get(selectIndex);

                List<String> list = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");

                timeDayText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(list.get(selectIndex))));
                bloodValueText.setText(intPair.getFirst() + "%");
            }
        }

        Log.d("oxylog", "onCallBack: " + selectIndex);
    }

    /**
     * Click event
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // The chosen date comes back through onActivityResult under request code 1001.
            Intent intent = new Intent(BloodOxygenActivity.this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 4);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_day) {
            // viewType and the chart type (1 for day, 2 for week) are set before refreshData,
            // because the load branches on viewType.
            viewType = "DAY";
            chartView.setType(1);
            dayIndicator.setVisibility(View.VISIBLE);
            weekIndicator.setVisibility(View.GONE);

            alarmLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);

            refreshData();
        } else if (v.getId() == R.id.tv_week) {
            viewType = "WEEK";
            chartView.setType(2);
            dayIndicator.setVisibility(View.GONE);
            weekIndicator.setVisibility(View.VISIBLE);

            // Week view also hides the last-reading card, and the Day tab makes it visible again.
            alarmLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);

            refreshData();
        }
    }

    /**
     * Bound to the main looper, so the show methods run on the UI thread even though messages are
     * sent from worker threads; active and loadGeneration are only written on the main thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            // Drops results that arrive after onDestroy or after a newer load started.
            if (active && message.arg1 == loadGeneration) {
                // Codes other than 101 and 102 are ignored.
                switch (message.what) {

                    // daily statistics loaded
                    case 101:
                        showDayData(message);
                        break;
                    // weekly statistics loaded
                    case 102:
                        showAverageData(message);
                        break;
                }
            }
        }
    };
}
