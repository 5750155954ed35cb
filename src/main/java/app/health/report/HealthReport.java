/*
 * Builds temperature summaries from the type-3 records that DataManager returns: the latest
 * reading, per-hour ranges for one day, and per-day averages for a week. Each record's value is a
 * comma-separated string, and only its first field is parsed as the temperature. When the unit
 * flag is true, that value goes through UnitUtils.convertTemperature. The daily and weekly methods
 * return raw Maps under fixed string keys, holding a list of TempRange slots (24 for a day, 7 for
 * a week). A slot stays at 0 where no reading landed. Zero readings are skipped everywhere, and 0
 * also marks a min or max that is not set yet.
 */
package app.health.report;

import app.data.DataManager;
import app.db.entity.BloodRecord;
import app.health.report.model.TempRange;
import app.util.DateUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 温度数据报表
 **/
public class HealthReport {

    /** 当前温度参数 0:最后测量时间,1:最后温度 **/
    public String[] getLatestReading(boolean unit){
        // Null means there is no record, and both fields then get the placeholder.
        BloodRecord healthHistory = DataManager.getInstance().getLatestBloodOfType3();
        String[] values = new String[2];
        if(healthHistory != null){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(healthHistory.getCreateTime());
            // Hour and minute of the creation time, read in the default Calendar time zone and
            // joined with a colon.
            values[0] = DateUtils.formatTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.formatTwoDigits(cal.get(Calendar.MINUTE));
            // Keeps only the first comma field, so a value of "36.5,x" yields "36.5".
            values[1] = healthHistory.getValue().split(",")[0] + "";
            // With unit true, the text is parsed as a float, so a non-numeric first field throws
            // NumberFormatException.
            values[1] = unit ? String.valueOf(UnitUtils.convertTemperature(Float.parseFloat(values[1]))) : values[1];
        }else{
            values[0] = "--";
            values[1] = "--";
        }
        return values;
    }

    /** 日温度折线趋势和最大最小平均值 **/
    public Map getHourlyStats(String date, boolean unit){
        Map data = new HashMap();
        List<BloodRecord> healthHistories = DataManager.getInstance().listBloodOfType3OnDate(date);
        ArrayList<TempRange> dataList = new ArrayList<>();
        // count and total cover only non-zero readings, danger counts readings above the
        // threshold, and min and max use 0 as the unset marker.
        int count = 0;
        float total = 0;
        int danger = 0;
        float min = 0;
        float max = 0;
        // Pre-filling 24 slots lets the hour of day (0 to 23) be used directly as the list index,
        // even for hours without readings.
        for(int i = 0; i < 24; i++){
            TempRange tempRange = new TempRange();
            tempRange.setMax(0);
            tempRange.setMin(0);
            dataList.add(tempRange);
        }
        for(int i = 0; i < healthHistories.size(); i++){
            BloodRecord healthHistory = healthHistories.get(i);

            float curValue = Float.parseFloat(healthHistory.getValue().split(",")[0]);
            // The converted value is turned into a String and parsed back, so curValue stays a
            // float.
            curValue = unit ? Float.parseFloat(String.valueOf(UnitUtils.convertTemperature(curValue))) : curValue;
            // A reading of exactly 0 leaves every statistic and slot unchanged.
            if(curValue != 0){
                // The 37.3 threshold is converted with the same flag, so it is compared in the
                // same unit as curValue.
                float temp = unit ? Float.parseFloat(String.valueOf(UnitUtils.convertTemperature(37.3f))) : 37.3f;
                // The comparison is strict, so a reading of exactly 37.3 is not counted.
                if(temp < curValue) danger += 1;
                total = total + curValue;
                count += 1;
                // Because zero readings never get here, the first reading sets both max and min,
                // and later readings widen them.
                max = (max == 0 || max < curValue) ? Float.parseFloat(curValue + "") : max;
                min = (min == 0 || min > curValue) ? Float.parseFloat(curValue + "") : min;

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(healthHistory.getCreateTime());
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                TempRange healthStandard = dataList.get(hour);
                // Same unset-0 rule per hour; readings of 36.8 and 37.1 within hour 9 leave slot 9
                // with min 36.8 and max 37.1.
                healthStandard.setMax((healthStandard.getMax() == 0 || healthStandard.getMax() < curValue) ? curValue : healthStandard.getMax());
                healthStandard.setMin((healthStandard.getMin() == 0 || healthStandard.getMin() > curValue) ? curValue : healthStandard.getMin());
                // Removes and reinserts the same object at the same index, so the list's size and
                // order do not change.
                dataList.remove(hour);
                dataList.add(hour, healthStandard);
            }
        }
        // Numeric promotion in the ternary turns 0 into 0.0f, so the key always holds a Float; the
        // average is not rounded here.
        data.put("BLOOD_TEMP_AVG", (count == 0) ? 0 : total / count);
        data.put("BLOOD_TEMP_MAX", max);
        data.put("BLOOD_TEMP_MIN", min);
        // This key holds the count of readings above the threshold, not the total number of
        // readings.
        data.put("BLOOD_TEMP_COUNT", danger);
        data.put("BLOOD_OXYGEN_LIST", dataList);
        return data;
    }

    /**
     * 最大最小平均体温和温度折线图
     **/
    public Map getWeeklyStats(String date, boolean unit){
        Map data = new HashMap();
        // Index i of these yyyy-MM-dd dates maps to slot i of dataList.
        List<String> previous = DateUtils.getWeekDates(date,"yyyy-MM-dd");
        ArrayList<TempRange> dataList = new ArrayList<>();
        float max = 0;
        float min = 0;
        int count = 0;
        float total = 0;
        // Seven slots, one per date index; a slot with no readings stays 0/0.
        for(int i = 0; i < 7; i++){
            TempRange tempRange = new TempRange();
            tempRange.setMax(0);
            tempRange.setMin(0);
            dataList.add(tempRange);
        }
        for(int i = 0; i < previous.size(); i ++){
            String time = previous.get(i);
            // Runs one DataManager query per date.
            List<BloodRecord> healthHistories = DataManager.getInstance().listBloodOfType3OnDate(time);
            float totalDay = 0;
            int countDay = 0;
            for(int j = 0; j < healthHistories.size(); j++){
                BloodRecord healthHistory = healthHistories.get(j);
                float curValue = Float.parseFloat(healthHistory.getValue().split(",")[0]);
                curValue = unit ? Float.parseFloat(String.valueOf(UnitUtils.convertTemperature(curValue))) : curValue;
                if(curValue != 0){
                    // Week totals add up every reading, so the week average weighs days by how
                    // many readings they have. Example: 36.0 twice on one day and 37.5 once on
                    // another gives 109.5/3 = 36.5, not 36.75.
                    total = total + curValue;
                    count += 1;
                    totalDay += curValue;
                    countDay += 1;
                }
            }
            if(countDay != 0){
                // Truncates toward zero to one decimal rather than rounding: 36.78 becomes 367.8,
                // then 367, then 36.7.
                float valueDay = (float)((int)((totalDay/countDay) * 10)) / 10;
                TempRange healthStandard = dataList.get(i);
                // Max and min both get the day average, so a weekly slot is a single point.
                healthStandard.setMax(valueDay);
                healthStandard.setMin(valueDay);
                dataList.remove(i);
                dataList.add(i, healthStandard);

                // Week extremes are taken over the truncated daily averages, not over raw
                // readings.
                max = (max == 0 || max < valueDay) ? valueDay : max;
                min = (min == 0 || min > valueDay) ? valueDay : min;
            }
        }
        // Uses the same one-decimal truncation as the daily values, and gives 0.0f when no
        // non-zero reading exists.
        data.put("BLOOD_TEMP_AVG", (count == 0) ? 0 : (float)((int)((total / count) * 10)) / 10);
        data.put("BLOOD_TEMP_MIN", min);
        data.put("BLOOD_TEMP_MAX", max);
        data.put("BLOOD_OXYGEN_LIST", dataList);
        return data;
    }
}
