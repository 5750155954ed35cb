/*
 * Reads the current user's daily summary records from DataManager and turns them into the figures
 * the daily screen shows: a day's total, its hourly series, a week of daily values, week-over-week
 * averages, and progress toward daily goals. dataType picks the metric in every method: 0 steps, 1
 * calories, 2 distance. The only state is chartMax, which loadDayValues writes and getChartMax
 * returns, so the week chart must load its values before reading the maximum. Distance text is
 * divided by 1000, passed through UnitUtils.toImperial and formatted to two decimals rounding
 * down.
 */
package app.daily;

import android.util.Log;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.goal.DailyGoals;
import app.util.DateUtils;
import app.util.RoundMode;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekStats {
    /**
     * Axis top for the week last passed to loadDayValues; stays 0 until that method runs.
     */
    public int chartMax = 0;

    public WeekStats() {
    }

    public int getChartMax() {
        return this.chartMax;
    }

    /**
     * Looks up the user DataManager reports at call time; returns null when that date has no
     * record.
     */
    public DailySummary getDayRecord(String date) {
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        return DataManager.getInstance().getDailyStepsByDate(currentUserId, date);
    }

    /**
     * Raw total used by the fragment to correct hourly truncation. A missing record or an unknown
     * type gives 0.
     */
    public float getDayValue(String date, int dataType) {
        DailySummary getDaily = getDayRecord(date);
        if (getDaily == null) {
            return 0.0f;
        }
        switch (dataType) {
            case 1:
                return getDaily.getTotalCalorie();
            case 2:
                return getDaily.getTotalDistance() + 0.00001f;
            case 0:
                return getDaily.getTotalSteps();
        }
        return 0.0f;
    }

    /**
     * Returns "0" for a missing record or an unknown type, which the fragment shows as "--"; a
     * recorded zero distance formats as "0.00", which the fragment also treats as empty.
     */
    public String getDayText(String date, int dataType) {
        DailySummary getDaily = getDayRecord(date);
        if (getDaily == null) {
            return "0";
        }
        switch (dataType) {
            case 1:
                return StringUtils.formatInteger(String.valueOf(getDaily.getTotalCalorie()));
            case 2:
                float distance = getDaily.getTotalDistance() / 1000f + 0.00001f;
                return String.valueOf(StringUtils.formatDecimal(2, UnitUtils.toImperial(distance, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            case 0:
                return StringUtils.formatInteger(getDaily.getTotalSteps());
        }
        return "0";
    }

    /**
     * Hourly series keyed by the day record's id; null when the day has no record.
     */
    public List<Float> getDayChartValues(String date, int dataType) {
        DailySummary getDaily = getDayRecord(date);
        if (getDaily != null) {
            return DataManager.getInstance().getHourlyValues(getDaily.getId(), dataType);
        } else {
            return null;
        }
    }

    /**
     * One value per date of the week containing date, with 0 where no record exists. It also sets
     * chartMax by the same rule as the day chart, for example a step maximum of 8000 gives 9601.
     */
    public List loadDayValues(String date, int dataType) {
        List<Integer> values = new ArrayList<>();
        String uid = DataManager.getInstance().getCurrentUserId();
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        String mac = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        float max = 0;
        List<String> dates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        for (String d : dates) {
            DailySummary summary = DataManager.getInstance().getDailyStepsByDate(uid, d);
            if (summary == null) {
                values.add(0);
            } else {
                if (dataType == 0) {
                    values.add(summary.getTotalSteps());
                    if (summary.getTotalSteps() > max) {
                        max = summary.getTotalSteps();
                    }
                } else if (dataType == 1) {
                    // Calories are truncated for the bar, but max tracks the untruncated value.
                    values.add((int) summary.getTotalCalorie());
                    if (summary.getTotalCalorie() > max) {
                        max = summary.getTotalCalorie();
                    }
                } else {
                    // Days whose converted distance is below 10 are plotted as 0 and do not raise
                    // the maximum.
                    if (UnitUtils.toImperial(summary.getTotalDistance(), 7) >= 10) {
                        values.add(summary.getTotalDistance());
                        if (summary.getTotalDistance() > max) {
                            max = summary.getTotalDistance();
                        }
                    } else {
                        values.add(0);
                    }
                }
            }
        }
        if (dataType == 2) {
            chartMax = (int) (max * 1.2f);
        } else {
            chartMax = (int) (max * 1.2f) + 1;
        }
        return values;
    }

    public String[] getWeekSummary(String date, int dataType) {
        // Index 0 is this week's average text, index 1 is last week's, and index 2 is "0" only
        // when this week's average is strictly higher.
        String[] strs = new String[]{"0", "0", "0"};

        List<String> thisWeek = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        String lastDate = DateUtils.formatDate(DateUtils.parseDateToMillis(date) - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd");
        List<String> lastWeek = DateUtils.getWeekDates(lastDate, "yyyy-MM-dd");
        // Both averages come from DataManager.averageDailyValues over each week's date list.
        float week = DataManager.getInstance().averageDailyValues(thisWeek, dataType);
        float lastWeekValue = DataManager.getInstance().averageDailyValues(lastWeek, dataType);

        strs[2] = week > lastWeekValue ? "0" : "1";
        // A zero average shows "--" rather than 0.
        if (dataType == 0 || dataType == 1) {
            if (week == 0){// 如果这一天的值为0，则界面显示--
                strs[0] = "--";
            }else {
                strs[0] = StringUtils.formatInteger((int) week);
            }
            if (lastWeekValue == 0 ){ // 如果这一天之的值为0，则界面显示--
                strs[1] = "--";
            }else {
                strs[1] = StringUtils.formatInteger((int) lastWeekValue);
            }
        } else if (dataType == 2) {
            if (week == 0 ){
                strs[0] = "--";
            }else {
                float distance = week / 1000f + 0.001f;
                strs[0] = StringUtils.formatDecimal(2, UnitUtils.toImperial(distance, 7), RoundMode.ROUND_DOWN, "#,##0.00");
            }
            if (lastWeekValue == 0){
                strs[1] = "--";
            }else {
                float distance2 = lastWeekValue / 1000f + 0.001f;
                strs[1] = StringUtils.formatDecimal(2, UnitUtils.toImperial(distance2, 7), RoundMode.ROUND_DOWN, "#,##0.00");
            }

        }
        return strs;
    }

    /**
     * Percent of the daily goal reached by each week's average, truncated to int. Any other type
     * returns {0, 0}.
     */
    public int[] getWeekProgress(String date, int dataType) {
        int[] strs = new int[]{0, 0};

        List<String> thisWeek = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        String lastDate = DateUtils.formatDate(DateUtils.parseDateToMillis(date) - 7 * 24 * 3600 * 1000L, "yyyy-MM-dd");
        List<String> lastWeek = DateUtils.getWeekDates(lastDate, "yyyy-MM-dd");

        float week = DataManager.getInstance().averageDailyValues(thisWeek, dataType);
            float lastWeekValue = DataManager.getInstance().averageDailyValues(lastWeek, dataType);

            switch (dataType) {
                case 1:
                    int calorieGoal = DailyGoals.getInstance().getKcalGoal();
                    // Integer division of the calorie goal before use: a goal of 300000 becomes
                    // 300, and an average of 150 then gives 50.
                    calorieGoal = calorieGoal / 1000;
                    Log.d("tag", "getAvgProgressByWeekDate: " + calorieGoal);
                    strs[0] = (int) ((week / calorieGoal) * 100);
                    strs[1] = (int) ((lastWeekValue / calorieGoal) * 100);
                    Log.d("tag", "getAvgProgressByWeekDate: " + strs[0] + "  " + strs[1]);
                    break;
                case 2:
                    float distGoals = DailyGoals.getInstance().getDistanceGoal();
                    // Example: an average of 5000 against a goal of 1000000 gives
                    // 5000*100/1000000*100 = 50.
                    strs[0] = (int) ((week * 100 / distGoals) * 100);
                    strs[1] = (int) ((lastWeekValue * 100 / distGoals) * 100);
                    break;
                case 0:
                    float stepGoal = DailyGoals.getInstance().getStepGoal();
                    // Example: an average of 4000 against a goal of 8000 gives 50.
                    strs[0] = (int) ((week / stepGoal) * 100);
                    strs[1] = (int) ((lastWeekValue / stepGoal) * 100);
                    break;
            }

        return strs;
    }
}
