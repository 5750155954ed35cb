/*
 * Produces weekly figures from per-day data held by DataManager, chosen by a yyyy-MM-dd date
 * string and a dataType of 0, 1 or 2. Most methods take the date list DateUtils.getWeekDates
 * returns for that date, then either let DataManager average or sum one value over it or fetch
 * each day's record and reduce it here, and format the result as text, as a percentage of a
 * DailyGoals target, or as a map. Type 2 amounts are divided by 1000 and passed through
 * UnitUtils.toImperial before two-decimal formatting.
 */
package app.home.dashboard.status.stats;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.SleepRecord;
import app.db.entity.UserInfo;
import app.goal.DailyGoals;
import app.util.DateUtils;
import app.util.RoundMode;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsCalculator {
  public String[] getWeekValueTexts(String date, int dataType) {
    // Index 0 is the given week and index 1 the week before; both stay "0" for any dataType other
    // than 0, 1 or 2.
    String[] result = {"0", "0"};
    String currentDate = date;
    List<String> currentList = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");
    // 7 * 24 * 3600 * 1000 is 604,800,000, well inside int range, so the one-week step back does
    // not overflow before the subtraction.
    String lastDate = DateUtils.formatDate(
        DateUtils.parseDateToMillis(currentDate) - 7 * 24 * 3600 * 1000,
        "yyyy-MM-dd");
    List<String> lastList = DateUtils.getWeekDates(lastDate, "yyyy-MM-dd");

    float currentValue = DataManager.getInstance()
        .averageDailyValues(currentList, dataType);
    float lastValue = DataManager.getInstance()
        .averageDailyValues(lastList, dataType);

    if (dataType == 0 || dataType == 1) {
      result[0] = StringUtils.formatInteger((int) currentValue);
      result[1] = StringUtils.formatInteger((int) lastValue);
    } else if (dataType == 2) {
      // The division by 1000 and a 0.00001 nudge come before conversion and ROUND_DOWN formatting;
      // an average of 1500 becomes 1.50001 here.
      double currentKm = UnitUtils.toImperial(
          currentValue / 1000f + 0.00001f, 7);

      result[0] = StringUtils.formatDecimal(2, currentKm, RoundMode.ROUND_DOWN, "#,##0.00");

      double lastKm = UnitUtils.toImperial(
          lastValue / 1000f + 0.00001f, 7);

      result[1] = StringUtils.formatDecimal(2, lastKm, RoundMode.ROUND_DOWN, "#,##0.00");
    }

    return result;
  }

  public int[] getWeekPercents(String date, int dataType) {
    int[] result = {0, 0};
    String currentDate = date;
    List<String> currentList = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");
    String lastDate = DateUtils.formatDate(
        DateUtils.parseDateToMillis(currentDate) - 7 * 24 * 3600 * 1000,
        "yyyy-MM-dd");
    List<String> lastList = DateUtils.getWeekDates(lastDate, "yyyy-MM-dd");

    float currentValue = DataManager.getInstance()
        .averageDailyValues(currentList, dataType);
    float lastValue = DataManager.getInstance()
        .averageDailyValues(lastList, dataType);

    if (dataType == 0) {
      float stepGoal = DailyGoals.getInstance().getStepGoal();
      // The percent is truncated, e.g. an average of 7500 against a goal of 10000 gives 75; a zero
      // goal makes the float quotient infinite or NaN, which the cast turns into Integer.MAX_VALUE
      // or 0.
      result[0] = (int) ((currentValue / stepGoal) * 100);
      result[1] = (int) ((lastValue / stepGoal) * 100);
    } else if (dataType == 1) {
      // With a goal of 300000 this yields 300, so an average of 150 reports 50.
      float calorieGoal = DailyGoals.getInstance().getKcalGoal() / 1000;
      result[0] = (int) ((currentValue / calorieGoal) * 100);
      result[1] = (int) ((lastValue / calorieGoal) * 100);
    } else if (dataType == 2) {
      float distanceGoal = DailyGoals.getInstance().getDistanceGoal();
      // Scaled by 100 before the division and again after, so the result is 10000 times the ratio:
      // 500 over a goal of 10000 gives 500.
      result[0] = (int) ((currentValue * 100 / distanceGoal) * 100);
      result[1] = (int) ((lastValue * 100 / distanceGoal) * 100);
    }
    return result;
  }

  public String getMaxValueText(String date, int dataType) {
    String currentDate = date;
    String currentUserId = DataManager.getInstance().getCurrentUserId();
    List<String> dates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");
    float maxValue = 0;
    String maxValueStr = "0";
    // Days without a DailySummary are skipped; if every day is missing the method returns "0", and
    // values not above 0 never replace the starting maximum.
    for (String day : dates) {
      DailySummary summary = DataManager.getInstance().getDailyStepsByDate(currentUserId, day);
      if (summary == null) continue;
      if (dataType == 0) {
        if (summary.getTotalSteps() > maxValue) {
          maxValue = summary.getTotalSteps();
        }
        // The text is rebuilt after each present day, so it tracks the running maximum, e.g. daily
        // steps 3000, 8000 and 5000 end as "8000" with no grouping separators.
        maxValueStr = String.valueOf((int) maxValue);

      } else if (dataType == 1) {
        if (summary.getTotalCalorie() > maxValue) {
          maxValue = summary.getTotalCalorie();
        }
        maxValueStr = String.valueOf((int) maxValue);
      } else {
        if (summary.getTotalDistance() > maxValue) {
          maxValue = summary.getTotalDistance();
        }
        double maxKm = UnitUtils.toImperial(
            maxValue / 1000f + 0.00001f, 7);

        maxValueStr = StringUtils.formatDecimal(2, maxKm, RoundMode.ROUND_DOWN, "#,##0.00");

      }
    }

    return maxValueStr;
  }

  public String getWeekTotalText(String date, int dataType) {
    String currentDate = date;
    // Parsing and re-formatting normalizes the date to yyyy-MM-dd before the week list is built.
    currentDate = DateUtils.formatDate(DateUtils.parseDateToMillis(currentDate), "yyyy-MM-dd");
    List<String> dates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");

    float weekTotal = DataManager.getInstance().sumDailyValues(dates, dataType);

    if (dataType == 0) {
      return StringUtils.formatInteger((int) weekTotal);
    } else if (dataType == 1) {
      // Type 1 passes the float's text, such as "1234.5", to the String overload of formatInteger.
      return StringUtils.formatInteger(String.valueOf(weekTotal));
    } else if (dataType == 2) {
      double km = UnitUtils.toImperial(
          weekTotal / 1000f + 0.00001f, 7);

      String str = StringUtils.formatDecimal(2, km, RoundMode.ROUND_DOWN, "#,##0.00");
      return String.valueOf(str);
    }

    return "0";
  }

  public String getWeekTotalRaw(String date, int dataType) {
    List<String> dates = DateUtils.getWeekDates(
        DateUtils.formatDate(DateUtils.parseDateToMillis(date), "yyyy-MM-dd"), "yyyy-MM-dd");

    float weekTotal = DataManager.getInstance().sumDailyValues(dates, dataType);

    if (dataType == 0) {
      return String.valueOf((int)weekTotal);
    } else if (dataType == 1) {
      // Float text switches to scientific notation at 10 million or more, as in "1.0E7"; type 2 is
      // the undivided integer sum here, unlike the text method.
      return String.valueOf(weekTotal);
    } else if (dataType == 2) {
      return String.valueOf((int)weekTotal);
    }
    return "0";
  }

  public boolean isTourist() {
    boolean isTourist = false;
    UserInfo mainUser = DataManager.getInstance().getMainUser();

    if (mainUser != null && mainUser.getAccount() != null) {
      // A null main user or account counts as not tourist; otherwise any account containing
      // "tourist:" anywhere qualifies.
      isTourist = mainUser.getAccount().contains("tourist:");
    } else {
      isTourist = false;
    }
    return isTourist;
  }

  // region 睡眠周统计
  public Map getSleepWeekStats(String date) {
    Map map = new HashMap();

    String currentDate = date;
    List<String> dates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");

    DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
    if (deviceInfo != null) {
      deviceInfo.getDeviceId();
    }
    String currentUserId = DataManager.getInstance().getCurrentUserId();
    int totalTime = 0;
    int count = 0;
    for (String day : dates) {
      SleepRecord sleepRecord = DataManager.getInstance().getSleepByUserAndDate(currentUserId, day);

      if (sleepRecord == null) continue;
      if (sleepRecord.getTotalTime() == 0) continue;
      totalTime += sleepRecord.getTotalTime();
      count += 1;
    }

    // Average over the days that have a recorded sleep time
    if (count != 0) {
      // Integer division truncates: 420, 450 and 400 sum to 1270 over 3 days and store 423.
      map.put("SLEEP_WEEK_AVG", totalTime / count);
    } else {
      map.put("SLEEP_WEEK_AVG", 0);
    }
    // All three values are boxed Integers in a raw map, so readers get Object back and must cast.
    map.put("SLEEP_WEEK_TOTAL", totalTime);
    map.put("SLEEP_WEEK_COUNT", count);
    return map;
  }
  // endregion
}
