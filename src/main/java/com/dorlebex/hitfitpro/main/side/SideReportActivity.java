/*
 * Builds the weekly report once in onCreate for today's date. DateUtils supplies the dates of the
 * week, StatisticsCalculator the weekly totals and the sleep statistics, and WeekStats the average
 * of this week against the previous one. One data-type index runs through the view arrays, the
 * units and the tip strings, so 0 is steps, 1 calories and 2 distance everywhere.
 */
package com.dorlebex.hitfitpro.main.side;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.daily.WeekStats;
import app.home.dashboard.status.stats.StatisticsCalculator;
import app.tracking.AnalyticsEvents;
import app.util.DateUtils;
import app.util.UnitUtils;

import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Weekly report from the side menu: for the current week (Sunday to Saturday) the totals of steps,
 * calories and distance, the daily averages of this week against last week with the
 * more/less-than-last-week tip, and the average sleep of the nights recorded this week.
 */
public class SideReportActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public TextView weekRangeText;
    /**
     * Each array is indexed by data type and filled in onCreate before showReport writes to it.
     */
    public TextView[] totalTexts = new TextView[3];
    public TextView[] averageTexts = new TextView[3];
    public TextView[] tipTexts = new TextView[3];
    public TextView sleepAverageText;

    /**
     * Both helpers are queried in showReport with the report date and the data type.
     */
    public StatisticsCalculator calculator = new StatisticsCalculator();
    public WeekStats weekStats = new WeekStats();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_side_report);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        weekRangeText = (TextView) findViewByIds(R.id.tv_week_range);
        totalTexts[0] = (TextView) findViewByIds(R.id.tv_steps_total);
        totalTexts[1] = (TextView) findViewByIds(R.id.tv_calorie_total);
        totalTexts[2] = (TextView) findViewByIds(R.id.tv_distance_total);
        averageTexts[0] = (TextView) findViewByIds(R.id.tv_steps_average);
        averageTexts[1] = (TextView) findViewByIds(R.id.tv_calorie_average);
        averageTexts[2] = (TextView) findViewByIds(R.id.tv_distance_average);
        tipTexts[0] = (TextView) findViewByIds(R.id.tv_steps_tip);
        tipTexts[1] = (TextView) findViewByIds(R.id.tv_calorie_tip);
        tipTexts[2] = (TextView) findViewByIds(R.id.tv_distance_tip);
        sleepAverageText = (TextView) findViewByIds(R.id.tv_sleep_average);

        titleText.setText(getString(R.string.report_report));
        backIcon.setOnClickListener(v -> finish());

        // Today's date, formatted as yyyy-MM-dd, the form showReport and the helpers expect.
        showReport(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        sendFirebase(AnalyticsEvents.WEEK_REPORT_PAGE);
    }

    /**
     * Fills the report for the week holding date (yyyy-MM-dd). Data types: 0 steps, 1 calories,
     * 2 distance.
     */
    public final void showReport(String date) {
        // The range label takes the first and last entries of the week list, turns each into
        // millis and reformats it as a short month and day.
        List<String> week = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        weekRangeText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(0)), "MMM. dd")
                + " - " + DateUtils.formatDate(DateUtils.parseDateToMillis(week.get(week.size() - 1)), "MMM. dd"));

        // Units follow the data-type order; the distance unit comes from UnitUtils instead of a
        // fixed string resource.
        String[] units = {getString(R.string.unit_steps), getString(R.string.unit_kcal), UnitUtils.getLongDistanceUnit()};
        int[] moreTips = {R.string.daily_steps_moreThenPreWeek, R.string.daily_calorie_moreThenPreWeek, R.string.daily_distance_moreThenPreWeek};
        int[] lessTips = {R.string.daily_steps_lessThenPreWeek, R.string.daily_calorie_lessThenPreWeek, R.string.daily_distance_lessThenPreWeek};
        // The same pass fills the total, the average line and the tip for each of the three types.
        for (int type = 0; type < 3; type++) {
            totalTexts[type].setText(calculator.getWeekTotalText(date, type) + " " + units[type]);
            // {this week, last week, "0" when this week is ahead}
            String[] summary = weekStats.getWeekSummary(date, type);
            averageTexts[type].setText(getString(R.string.report_average, summary[0], summary[1]));
            // The "more than last week" tip appears only when the third summary entry equals "0";
            // any other value shows the "less" tip.
            tipTexts[type].setText(getString(summary[2].equals("0") ? moreTips[type] : lessTips[type]));
        }

        Map sleep = calculator.getSleepWeekStats(date);
        // The weekly average sleep is in minutes and is shown as hours plus minutes, e.g. 452
        // becomes 7 hours and 32 minutes.
        int minutes = (Integer) sleep.get("SLEEP_WEEK_AVG");
        sleepAverageText.setText(getString(R.string.report_sleep_average, minutes / 60, minutes % 60));
    }
}
