/*
 * Shows one activity metric for either a single day or a whole week, plus a comparison of this
 * week's daily average with the previous week's. dataType picks the metric: 0 steps, 1 calories, 2
 * distance. In day mode the chart has one bar per hour; in week mode it has one bar per day.
 * onCreateView binds the views, creates a WeekStats and calls refreshUi, which styles the views
 * for the metric, fills the week comparison panel and then calls updateChart to fill the headline
 * value, date label and chart. The setters only store fields, so the screen changes on the next
 * refreshUi or reloadData. The calendar result and bar touches come back through onActivityResult
 * and onCallBack.
 */
package app.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.daily.view.DailyChartView;
import com.dorlebex.hitfitpro.daily.view.DataBaseBarView;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.RoundMode;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DailyFragment extends Fragment implements View.OnClickListener,
        DailyChartView.OnTouchSelectCallBack {
    public TextView valueText;
    public TextView unitText;
    public TextView dateText;
    public TextView tipText;
    public DailyChartView chartView;
    public ConstraintLayout dataShowLayout;
    public TextView avgValueText;
    public TextView lastAvgValueText;
    public DataBaseBarView weekBar;
    public DataBaseBarView lastWeekBar;
    public TextView lastAvgUnitText;
    public TextView avgUnitText;

    /**
     * 数据类型，0步数，1卡路里，2公里
     */
    public int dataType;
    /**
     * Passed to DateUtils.getWeekDates with the pattern yyyy-MM-dd and to parseDateToMillis, so it
     * is expected in that form whenever refreshUi or updateChart runs.
     */
    public String date = "";
    public TextView weekTimeText;
    public TextView lastWeekTimeText;
    /**
     * true天，默认；false周
     */
    public boolean dailyMode = true;
    /**
     * Copy of the values last handed to chartView, so onCallBack can map a touched bar index back
     * to its value: hourly values in day mode, per-day values in week mode.
     */
    public List<Integer> chartValues = new ArrayList<>();
    /**
     * Created in onCreateView before the first refreshUi. Every data lookup goes through it, and
     * in week mode its chartMax comes from the loadDayValues call made just before.
     */
    public WeekStats statistics;

    /**
     * Needs the views bound by onCreateView and a non-null statistics. Backgrounds and colours are
     * read from the skin resources on every call, so the current theme is applied on each refresh.
     */
    public final void refreshUi() {
        dateText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, getActivity())
                , DisplayUtils.dp2px(18, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        dataShowLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, getActivity())
                , DisplayUtils.dp2px(10, getActivity()), 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5)
                , SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));

        // Only types 0, 1 and 2 set labels and colours; any other value leaves them as they were
        // and falls through to the distance tip texts below.
        switch (dataType) {
            case 0:
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_steps));
                lastAvgUnitText.setText(getString(R.string.daily_average));
                // 步数
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                break;
            case 1:
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_kcal));
                lastAvgUnitText.setText(getString(R.string.daily_average));
                // 能量
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                break;
            case 2:
                avgUnitText.setText(getString(R.string.daily_average));
                // Unlike steps and calories, the distance unit text comes from UnitUtils rather
                // than a string resource.
                unitText.setText(UnitUtils.getLongDistanceUnit());
                lastAvgUnitText.setText(getString(R.string.daily_average));
                // 距离 公里(里程)
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                break;
        }
        // The previous week is found by stepping the date back exactly seven days (604,800,000 ms)
        // and taking the week that contains that day.
        List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        String lastDate = DateUtils.formatDate(DateUtils.parseDateToMillis(date) - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd");
        List<String> lastWeekDates = DateUtils.getWeekDates(lastDate, "yyyy-MM-dd");
        // Each range label uses only the first and last entries of the week list returned by
        // getWeekDates.
        weekTimeText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(0)), "MMM. dd")
                + "-" + DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(weekDates.size() - 1))
                , "MMM. dd"));
         lastWeekTimeText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(lastWeekDates.get(0)), "MMM. dd")
                + "-" + DateUtils.formatDate(DateUtils.parseDateToMillis(lastWeekDates.get(lastWeekDates.size() - 1))
                , "MMM. dd"));
        // summary holds this week's average text, last week's average text, and a flag that is "0"
        // only when this week's average is strictly above last week's.
        String[] summary = statistics.getWeekSummary(date, dataType);
        avgValueText.setText(summary[0]);
        lastAvgValueText.setText(summary[1]);
        int[] progress = statistics.getWeekProgress(date, dataType);
        weekBar.setData(progress[0]);
        lastWeekBar.setData(progress[1]);
        // A tie or a drop (flag "1") selects the less-than message for the metric.
        if (summary[2].equals("0")) {
            if (dataType == 0) {
                tipText.setText(getString(R.string.daily_steps_moreThenPreWeek));
            } else if (dataType == 1) {
                tipText.setText(getString(R.string.daily_calorie_moreThenPreWeek));
            } else {
                tipText.setText(getString(R.string.daily_distance_moreThenPreWeek));
            }
        } else {
            if (dataType == 0) {
                tipText.setText(getString(R.string.daily_steps_lessThenPreWeek));
            } else if (dataType == 1) {
                tipText.setText(getString(R.string.daily_calorie_lessThenPreWeek));
            } else {
                tipText.setText(getString(R.string.daily_distance_lessThenPreWeek));
            }
        }
        // The chart is filled last, after the week panel, so headline value and date label reflect
        // the current mode.
        updateChart();
    }

    /**
     * Full refresh of styling, week panel and chart, used after the calendar returns a new date.
     */
    public void reloadData() {
        refreshUi();
    }

    /**
     * Day mode charts per-hour values from getDayChartValues; week mode charts one value per day
     * from loadDayValues. Both build four axis labels at 0, one third, two thirds and the full
     * chart maximum, and cache the plotted values in chartValues.
     */
    public final void updateChart() {
        if (dailyMode) {
            // A day with no data, formatted as "0" or as distance "0.00", shows "--". Each
            // getDayText call does a fresh record lookup.
            if (statistics.getDayText(date, dataType).equals("0") || statistics.getDayText(date, dataType).equals("0.00")) {
                valueText.setText("--");
            } else {
                valueText.setText(statistics.getDayText(date, dataType));
            }
            dateText.setText( DateUtils.formatDate(DateUtils.parseDateToMillis(date), "MMM. dd yyyy"));
            List<Float> hours = statistics.getDayChartValues(date, dataType);
            float totalValue = statistics.getDayValue(date, dataType);
            // A day without a summary record yields null and is drawn as an empty chart.
            if (hours == null) {
                hours = new ArrayList<>();
            }
            List<Integer> values = new ArrayList<>();
            int lastIndex = -1;
            int totalValue2 = 0;
            float max = 0;
            for (int i = 0; i < hours.size(); i++) {
                // Distance values are truncated down to a multiple of 10, for example 137.8
                // becomes 130; other metrics are just truncated to int.
                int newValue = dataType == 2 ? (int) ((hours.get(i) / 10)) * 10 : (int) (hours.get(i) * 1);
                values.add(newValue);
                totalValue2 += newValue;
                if (newValue > 0) {
                    lastIndex = i;
                }
                if (max < newValue) {
                    max = newValue;
                }
            }
            // Truncation can make the bars sum to less than the day total, so the integer
            // shortfall is added to the last non-zero hour. Example for distance: hours 137.8 and
            // 64.5 give bars 130 and 60, sum 190; total 202.3 gives shortfall 12, so the second
            // bar becomes 72.
            if (totalValue2 < totalValue) {
                // For distance the correction is skipped when UnitUtils.toImperial(totalValue, 7)
                // is below 10, the same threshold loadDayValues uses to blank a day.
                if (dataType != 2 || UnitUtils.toImperial(totalValue,7) >= 10){
                    // With no non-zero hour, the shortfall goes into the current hour of the
                    // device clock.
                    if (lastIndex == -1) {
                        lastIndex = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    }
                    // The size check stops an hour index past the end of a shorter hourly list
                    // from throwing; in that case no correction is made.
                    if (lastIndex != -1 && lastIndex < values.size()) {
                        int op = values.remove(lastIndex) + (int) (totalValue - totalValue2);
                        if (max < op) {
                            max = op;
                        }
                        values.add(lastIndex, op);
                    }
                }
            }
            // Axis top is 20% above the tallest bar. Non-distance metrics add 1, so an all-zero
            // day still gets a maximum of 1. Example: max 500 gives 601, distance max 130 gives
            // 156.
            int chartMax = dataType == 2 ? (int) (max * 1.2F) : (int) (max * 1.2F) + 1;
            List<String> avgList = new ArrayList<>();
            if (dataType == 2) {
                avgList.add("0");
                float temp = chartMax / 3f;
                // Each label is divided by 1000 and passed through UnitUtils.toImperial. The added
                // 0.00001 lifts float values that sit just under a hundredth, so rounding down
                // still lands on the intended digit.
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(temp/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(temp * 2/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(chartMax/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            } else {
                avgList.add("0");
                // Integer division, so chartMax 601 gives labels 0, 200, 400, 601.
                int temp = chartMax / 3;
                avgList.add(String.valueOf(temp));
                avgList.add(String.valueOf(temp * 2));
                avgList.add(String.valueOf(chartMax));
            }
            chartView.setAvgList(avgList);
            chartValues.clear();
            chartValues.addAll(values);
            // The mode code passed to the chart is 1 here and 2 in week mode.
            chartView.setData(values, 1, chartMax);
        } else {
            // loadDayValues must run before getChartMax, because it is what sets the chartMax read
            // on the next line.
            List<Integer> values = statistics.loadDayValues(date, dataType);
            List<String> avgList = new ArrayList<>();
            int chartMax = statistics.getChartMax();
            int total = 0;
            // The week total becomes the headline value; a zero total shows "--".
            for (int val : values) {
                total +=val;
            }
            if (dataType == 2) {
                avgList.add("0");
                float temp = chartMax / 3f;
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(temp/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(temp * 2/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitUtils.toImperial(chartMax/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                if (total == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(total/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                }
            } else {
                avgList.add("0");
                int temp = chartMax / 3;
                avgList.add(String.valueOf(temp));
                avgList.add(String.valueOf(temp * 2));
                avgList.add(String.valueOf(chartMax));
                if (total == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(StringUtils.formatInteger(total));
                }
            }
            // In week mode the date label spans the whole week with years, and tapping it still
            // opens the calendar.
            List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
            dateText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(0)), "MMM. dd yyyy")
                    + "-" + DateUtils.formatDate(DateUtils.parseDateToMillis(weekDates.get(weekDates.size() - 1))
                    , "MMM. dd yyyy"));
            chartView.setAvgList(avgList);
            chartValues.clear();
            chartValues.addAll(values);
            chartView.setData(values, 2, statistics.getChartMax());
        }
    }

    /**
     * Only stores the value; nothing redraws until reloadData or refreshUi runs.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * true selects the hourly day chart, false the weekly chart; takes effect on the next refresh.
     */
    public void setDailyMode(boolean dailyMode) {
        this.dailyMode = dailyMode;
    }

    /**
     * Expects 0, 1 or 2; takes effect on the next refresh.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 matches the calendar launch in onClick; the picked day arrives as the
        // "date" extra and replaces date before a full reload.
        if (requestCode == 1001 && data != null) {
            this.date = data.getStringExtra("date");
            reloadData();
        }
    }

    @Override
    public void onCallBack(int position) {
        // position indexes chartValues; positions at or past its size are ignored. In day mode the
        // label gains that hour's span, for example position 9 gives minutes 540 to 600.
        if (chartValues.size() > position) {
            if (dailyMode) {
                dateText.setText(DateUtils.formatDate(DateUtils.parseDateToMillis(date), "MMM. dd yyyy")
                        + "  " + DateUtils.formatMinuteOfDay(60 * position) + " - "
                        + DateUtils.formatMinuteOfDay(60 * (position + 1)));
            }
            switch (dataType) {
                case 0:
                    valueText.setText(StringUtils.formatInteger(chartValues.get(position)));
                    break;
                case 1:
                    valueText.setText(StringUtils.formatInteger(String.valueOf(chartValues.get(position))));
                    break;
                case 2:
                    // Same divide by 1000, small upward nudge and conversion as the distance axis
                    // labels, so the touched value matches their scale.
                    float distance = Float.valueOf(chartValues.get(position)).floatValue() / 1000f + 0.00001f;
                    valueText.setText(String.valueOf(StringUtils.formatDecimal(2, UnitUtils.toImperial(distance,7) , RoundMode.ROUND_DOWN, "#,##0.00")));
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the date label opens the calendar; the result comes back through onActivityResult
        // with request code 1001.
        if (id == R.id.tv_time) {
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_daily_day, container, false);
        valueText = view.findViewById(R.id.tv_heart_value);
        unitText = view.findViewById(R.id.tv_unit);
        dateText = view.findViewById(R.id.tv_time);
        tipText = view.findViewById(R.id.tv_avgDataTip);
        chartView = view.findViewById(R.id.view_chart);
        dataShowLayout = view.findViewById(R.id.ly_dataShow);
        avgValueText = view.findViewById(R.id.tv_avgValue);
        lastAvgValueText = view.findViewById(R.id.tv_lastAvgValue);
        weekBar = view.findViewById(R.id.view_weekBar);
        lastWeekBar = view.findViewById(R.id.view_lastWeekBar);
        lastAvgUnitText = view.findViewById(R.id.tv_lastAvgUnit);
        avgUnitText = view.findViewById(R.id.tv_avgUnit);
        weekTimeText = view.findViewById(R.id.tv_weekTime);
        lastWeekTimeText = view.findViewById(R.id.tv_lastWeekTime);

        dateText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);

        // statistics must exist before refreshUi, which queries it immediately.
        statistics = new WeekStats();
        refreshUi();

        return view;
    }
}
