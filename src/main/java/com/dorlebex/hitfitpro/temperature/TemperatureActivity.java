/*
 * Shows body temperature for one day or one week. onCreate binds and styles the views, picks the
 * unit, takes the date from the launch intent or uses today, then calls refreshData. refreshData
 * reads stats from HealthReport for the stored date and viewType, fills the summary texts, colours
 * max and min against a 37.3 threshold, and gives TempChartView four axis labels, a range and a
 * per-bucket list. Tab clicks change viewType and refresh the screen. The date label opens
 * CalendarActivity, and the date it returns replaces the stored one. Chart touches come back as
 * bucket indexes into the list kept from the last refresh.
 */
package com.dorlebex.hitfitpro.temperature;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.temperature.view.TempChartView;

import app.health.report.HealthReport;
import app.health.report.model.TempRange;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class TemperatureActivity extends BaseActivity implements View.OnClickListener, TempChartView.OnTouchSelectCallBack {
    public View dayIndicator;
    public View weekIndicator;
    public ImageView backButton;
    public TextView dateView;
    public TextView weekTab;
    public TextView dayTab;
    public ConstraintLayout blogLayout;
    public ConstraintLayout rangeLayout;
    public ConstraintLayout alarmLayout;
    public ConstraintLayout lastValueLayout;
    public TextView rangeView;
    public TextView totalLabelView;
    public TextView tempValueView;
    public TextView minNormalView;
    public TextView maxNormalView;
    public TextView turnPointView;
    public TextView bloodUnitView;
    public TextView alarmValueView;
    public TextView lastTimeView;
    public TextView lastValueView;
    public TextView lastUnitView;

    public TempChartView chartView;
    public HealthReport repository;
    /**
     * True only when UnitUtils reports unit code 2. It is passed to every repository call so
     * values come back in the chosen unit, and it decides whether the 37.3 threshold is converted.
     */
    public boolean fahrenheit;
    /**
     * Replaced on every refreshData with the per-bucket ranges for the current view; onCallBack
     * reads it by the index the chart reports.
     */
    public List<TempRange> bloodOxygenList;
    /**
     * Set only by onClick to "DAY" or "WEEK"; refreshData and onCallBack test equals("DAY"), so
     * any other value takes the week branch.
     */
    public String viewType = "DAY";
    /**
     * Holds a date string that DateUtils.parseDateToMillis must accept. Both the launch extra and the
     * calendar result are stored here.
     */
    public String date=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_temperature);

        // Must exist before refreshData runs at the end of onCreate, because every statistic on
        // the screen comes from it.
        repository = new HealthReport();

        dayIndicator = findViewByIds(R.id.view_tv_day);
        weekIndicator = findViewByIds(R.id.view_tv_week);

        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ImageView addButton = (ImageView) findViewByIds(R.id.iv_add);
        dateView = (TextView) findViewByIds(R.id.tv_time_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);
        dayTab = (TextView) findViewByIds(R.id.tv_day);
        blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);
        rangeView = (TextView) findViewByIds(R.id.tv_rang);

        lastValueLayout = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        rangeLayout = (ConstraintLayout) findViewByIds(R.id.layout_rang);
        alarmLayout = (ConstraintLayout) findViewByIds(R.id.layout_bloodAlarm);
        totalLabelView = (TextView) findViewByIds(R.id.tv_total);
        tempValueView = (TextView) findViewByIds(R.id.tv_temp_value);
        minNormalView = (TextView) findViewByIds(R.id.tv_minNormalValue);
        maxNormalView = (TextView) findViewByIds(R.id.tv_maxNormalValue);
        alarmValueView = (TextView) findViewByIds(R.id.tv_tempAlarmValue);
        turnPointView = (TextView) findViewByIds(R.id.tv_turnPoint);
        bloodUnitView = (TextView) findViewByIds(R.id.tv_bloodUnit);
        lastTimeView = (TextView) findViewByIds(R.id.tv_last_time);
        lastValueView = (TextView) findViewByIds(R.id.tv_last_value);
        lastUnitView = (TextView) findViewByIds(R.id.tv_last_unit);


        RecyclerView blogRecycleView = (RecyclerView) findViewByIds(R.id.recycler_blog);
        TextView tips_tempAlarmView = (TextView) findViewByIds(R.id.tv_blog_title);

        chartView = (TempChartView) findViewByIds(R.id.view_chart);
        // Routes chart touch selections to onCallBack, which depends on bloodOxygenList already
        // being filled by refreshData.
        chartView.setOnTouchSelectCallBack(this);

        dateView.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        lastValueLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        blogLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        rangeLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        alarmLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(11, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        // Any unit code other than 2 is treated as Celsius.
        fahrenheit = UnitUtils.getTempUnitCode(HitFitApplication.getInstance()) == 2;
        if (fahrenheit) {
            lastUnitView.setText("°");
        } else {
            lastUnitView.setText("°");
        }
        // The launch extra key is "DATE"; without it today's date is used, so refreshData always
        // has a date to parse.
        date = getIntent().getStringExtra("DATE");
        if(date==null){
            date= DateUtils.getTodayDate();
        }
        // First refresh runs in day mode, since viewType starts as "DAY".
        refreshData();
        blogLayout.setVisibility(View.GONE);
        dateView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(18, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    }

    public final void refreshData() {
        // Set before the branch; the week branch replaces it with a first-to-last date span.
        dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(this.date), "MMM. dd yyyy"));
        // Index 0 holds the time text and index 1 the value, so the returned array needs at least
        // two entries.
        String[]last=repository.getLatestReading(fahrenheit);
        lastTimeView.setText(getString(R.string.temperature_last) + ": " + last[0]);
        lastValueView.setText("" + (last[1]));
        if (viewType.equals("DAY")) {
            // Each cast below unboxes a map value; a missing key gives null and unboxing it throws
            // NullPointerException.
            Map<String, Object> map = repository.getHourlyStats(this.date, fahrenheit);
            float avg = (float) map.get("BLOOD_TEMP_AVG");
            float max = (float) map.get("BLOOD_TEMP_MAX");
            float min = (float) map.get("BLOOD_TEMP_MIN");
            int alarmNumber = (int) map.get("BLOOD_TEMP_COUNT");
            bloodOxygenList = (List<TempRange>) map.get("BLOOD_OXYGEN_LIST");
            alarmValueView.setText(String.valueOf(alarmNumber));
            minNormalView.setText(String.valueOf(min));
            maxNormalView.setText(String.valueOf(max));
            tempValueView.setText(String.valueOf(UnitUtils.roundToScale(avg,1,0) + "°"));
            totalLabelView.setText(getString(R.string.temperature_average));
            minNormalView.setVisibility(View.VISIBLE);

            turnPointView.setVisibility(View.VISIBLE);

            // The threshold is converted through a string round trip to a float when showing
            // Fahrenheit, so the comparisons below stay in the same unit as max and min.
            float maxTemp = fahrenheit ? Float.parseFloat(String.valueOf(UnitUtils.convertTemperature((float) 37.3))) : 37.3f;

            // The max value and unit label turn to the alarm colour only when max is strictly
            // above the threshold; a value equal to it keeps the normal colour.
            if (max > maxTemp) {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            if (min > maxTemp) {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            // Pads the range by about 0.2 on each side so the extremes do not sit on the chart
            // edges, and clamps min at 0. Example: min 36.5 and max 37.1 become 36.29999 and
            // 37.30001.
            max += 0.20001f;
            min -= 0.20001f;
            if (min < 0) {
                min = 0;
            }
            List<String> row = new ArrayList<>();
            row.add(String.valueOf(UnitUtils.roundToScale(min,1,0)));
            // Splits the padded range into three equal steps, giving four evenly spaced labels.
            // With the example above, d is about 0.33334, so the raw labels are 36.29999,
            // 36.63333, 36.96667 and 37.30001 before roundToScale.
            float d = (max - min) / 3;
            row.add(String.valueOf(UnitUtils.roundToScale(min + d,1,0)));
            row.add(String.valueOf(UnitUtils.roundToScale(min + d * 2,1,0)));
            row.add(String.valueOf(UnitUtils.roundToScale(max,1,0)));
            chartView.setType(1);
            chartView.setAvgList(row);
            // Takes max first, then min, using the padded values so the plotted data falls inside
            // the axis labels.
            chartView.setRange(max, min);
            chartView.setDatas(bloodOxygenList);
            dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(this.date), "MMM. dd yyyy"));
        } else {
            // 周统计
            List<String> week=DateUtils.getWeekDates(DateUtils.formatDate(DateUtils.parseDateToMillis(this.date), "yyyy-MM-dd"), "yyyy-MM-dd");
            String text=DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(0)), "MMM. dd yyyy")
                    + "-"+DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(week.size()-1)), "MMM. dd yyyy");

            dateView.setText(text);
            Map<String, Object> map = repository.getWeeklyStats(this.date, fahrenheit);
            float max = (float) map.get("BLOOD_TEMP_MAX");
            float min = (float) map.get("BLOOD_TEMP_MIN");
            float avg = (float) map.get("BLOOD_TEMP_AVG");
            bloodOxygenList = (List<TempRange>) map.get("BLOOD_OXYGEN_LIST");
            // In week view minNormalView is hidden and maxNormalView shows the average, which
            // matches the "average" caption onClick puts on rangeView.
            minNormalView.setText(String.valueOf(UnitUtils.roundToScale(min+0.0001f,1,0)));
            minNormalView.setVisibility(View.GONE);
            turnPointView.setVisibility(View.GONE);
            maxNormalView.setText(String.valueOf(UnitUtils.roundToScale(avg+0.0001f,1,0)));
            // Shows the week's span, e.g. min 36.2 and max 37.0 give "36.2-37.0°", after adding
            // 0.0001 to each value before rounding.
            tempValueView.setText(UnitUtils.roundToScale(min+0.0001f,1,0) + "-"+UnitUtils.roundToScale(max+0.0001f,1,0)+"°");
            float bloodTemp = fahrenheit ? Float.parseFloat(String.valueOf(UnitUtils.convertTemperature((float) 37.3))) : 37.3f;
            if (max > bloodTemp) {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            if (min > bloodTemp) {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            // Same padding and four-label scheme as the day branch; type 2 tells the chart it is
            // plotting week buckets.
            max += 0.2001f;
            min -= 0.2001f;
            if (min < 0) {
                min = 0;
            }
            List<String> row = new ArrayList<>();
            row.add(String.valueOf(UnitUtils.roundToScale(min,1,0)));
            float d = (max - min) / 3;
            row.add(String.valueOf(UnitUtils.roundToScale(min + d,1,0)));
            row.add(String.valueOf(UnitUtils.roundToScale(min + d * 2,1,0)));
            row.add(String.valueOf(UnitUtils.roundToScale(max,1,0)));
            chartView.setType(2);
            chartView.setAvgList(row);
            chartView.setRange(max, min);
            chartView.setDatas(bloodOxygenList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onClick uses to open the calendar. Any result code is accepted
        // as long as data is present, and a null intent keeps the current date.
        if (requestCode == 1001) {
            if (data != null) {
                // The calendar's result uses the lowercase key "date", unlike the launch extra
                // "DATE". The value must be parseable by DateUtils.parseDateToMillis.
                date = data.getStringExtra("date");
                refreshData();
            }
        }
    }

    @Override
    public void onCallBack(int index) {
        // Indexes at or beyond the list size only reach the log call below.
        if (index < bloodOxygenList.size()) {
            if (viewType.equals("DAY")) {
                totalLabelView.setText(getString(R.string.temperature_rang));
                TempRange range = bloodOxygenList.get(index);
                // In day view each bucket is one hour. Equal min and max show a single value, and
                // the date label gains the hour span, e.g. index 9 gives hours 9 to 10 formatted
                // by formatTwoDigits.
                if (range.getMin() == range.getMax()) {
                    tempValueView.setText(range.getMax() + "°");
                } else {
                    tempValueView.setText(range.getMin() + "-" + range.getMax() + "°");
                }
                dateView.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date), "MMM. dd yyyy") + " " + DateUtils.formatTwoDigits(index) + ":00 - " + DateUtils.formatTwoDigits(index + 1) + ":00");
            } else {
                // In week view the label reads "average" while the value shown is the bucket's
                // max, plus 0.001 and rounded to one decimal.
                totalLabelView.setText(getString(R.string.temperature_average));
                TempRange temp = bloodOxygenList.get(index);
                DateUtils.getWeekDates(date, "yyyy-MM-dd");
                tempValueView.setText(UnitUtils.roundToScale(temp.getMax()+0.001f,1,0) + "°");
            }
        }
        Log.d("tempdebug", "onCallBack: "+index);
    }

    @Override
    public void onClick(View view) {
        // The day tab shows the alarm, range and last-value panels and re-reads the data for the
        // stored date.
        if (view.getId() == R.id.tv_day) {
            viewType = "DAY";
            dayIndicator.setVisibility(View.VISIBLE);
            weekIndicator.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);
            rangeView.setText(getString(R.string.temperature_rang));
            refreshData();
        } else if (view.getId() == R.id.tv_week) {
            // The week tab hides the alarm and last-value panels; refreshData then fills the week
            // figures for the week containing the stored date.
            viewType = "WEEK";
            dayIndicator.setVisibility(View.GONE);
            weekIndicator.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.VISIBLE);
            rangeView.setText(getString(R.string.temperature_average));
            refreshData();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_time_day) {
            // Opens the calendar with DAILY_TYPE 5 under request code 1001, so the chosen date
            // comes back through onActivityResult.
            Intent intent = new Intent(TemperatureActivity.this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 5);
            startActivityForResult(intent, 1001);
        } else if (view.getId() == R.id.iv_add) {

        }
    }
}
