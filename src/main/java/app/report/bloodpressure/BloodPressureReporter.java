/*
 * Builds blood pressure chart data for one day or one week from the records DataManager returns
 * for a time range. Each method preallocates empty PressurePair slots, 24 hourly or 7 daily,
 * splits each record's value into diastolic and systolic integers, tracks overall extremes and
 * writes per-slot ranges. Both return a raw map holding the four extremes under the
 * BLOOD_PRESSURE_MAX/MIN_SBP/DBP keys and the slot list under BLOOD_PRESSURE_LIST. Zero serves
 * throughout as no reading, so slots and extremes without data stay 0.
 */
package app.report.bloodpressure;

import app.data.DataManager;
import app.db.entity.BloodRecord;
import app.db.entity.DeviceInfo;
import app.report.bloodpressure.model.PressurePair;
import app.report.bloodpressure.model.PressureRange;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodPressureReporter {
    /**
     * Takes a yyyy-MM-dd date string and reports that day hour by hour.
     */
    public Map buildDayReport(String str) {
        DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice();
        if (boundDevice != null) {
            boundDevice.getDeviceId();
        }
        HashMap hashMap = new HashMap();
        Long startTime = DateUtils.parseDateToMillis(str, "yyyy-MM-dd");
        // The range runs from the day's midnight to one millisecond before the next day's
        // midnight, so on a 24-hour day it spans 86,400,000 ms minus 1, inclusive.
        long endTime = DateUtils.parseDateToMillis(DateUtils.getNextDay(str), "yyyy-MM-dd") - 1;
        List bloodRecordList = DataManager.getInstance().listBloodOfType1InRange(startTime, endTime);

        // One slot per hour, indexed 0 to 23, each with its own fresh ranges so that writes to one
        // hour never touch another.
        ArrayList pairList = new ArrayList();
        //24小时，每小时两组数据
        for (int i = 0; i < 24; i++) {
            PressurePair pressurePair = new PressurePair();
            PressureRange pressureRange = new PressureRange();
            PressureRange pressureRange2 = new PressureRange();
            pressurePair.setDiastolic(pressureRange);
            pressurePair.setSystolic(pressureRange2);
            pairList.add(pressurePair);
        }
        // Zero marks an extreme not yet seen: the first reading always replaces it, so a real
        // reading of 0 cannot be told apart from no data.
        int max_sbp = 0;
        int max_dbp = 0;
        int min_sbp = 0;
        int min_dbp = 0;
        //一天的值
        for (int i = 0; i < bloodRecordList.size(); i++) {
            BloodRecord bloodRecord = (BloodRecord) bloodRecordList.get(i);
            // The value holds diastolic first and systolic second; for "80,120" dbp is 80 and sbp
            // is 120, and a value lacking either integer throws.
            int sbp = Integer.parseInt(bloodRecord.getValue().split(",")[1]);
            int dbp = Integer.parseInt(bloodRecord.getValue().split(",")[0]);
            // With readings "80,120" then "70,110", max_sbp ends at 120, min_sbp at 110, max_dbp
            // at 80 and min_dbp at 70.
            if (max_sbp == 0 || max_sbp < sbp) {
                max_sbp = sbp;
            }
            if (max_dbp == 0 || max_dbp < dbp) {
                max_dbp = dbp;
            }
            if (min_sbp == 0 || min_sbp > sbp) {
                min_sbp = sbp;
            }
            if (min_dbp == 0 || min_dbp > dbp) {
                min_dbp = dbp;
            }
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(bloodRecord.getCreateTime());
            // Field 11 is Calendar.HOUR_OF_DAY in the default time zone, so a record created at
            // 14:35 lands in slot 14.
            int hour = instance.get(11);
            PressurePair pressurePair2 = (PressurePair) pairList.get(hour);
            PressureRange diastolic = pressurePair2.getDiastolic();
            PressureRange systolic = pressurePair2.getSystolic();
            // Both bounds of each range get this single reading; a later record in the same hour
            // replaces an earlier one.
            diastolic.setUpper(dbp);
            diastolic.setLower(dbp);
            systolic.setLower(sbp);
            systolic.setUpper(sbp);
            pairList.remove(hour);
            pairList.add(hour, pressurePair2);
        }
        hashMap.put("BLOOD_PRESSURE_MAX_SBP", max_sbp);
        hashMap.put("BLOOD_PRESSURE_MIN_SBP", min_sbp);
        hashMap.put("BLOOD_PRESSURE_MAX_DBP", max_dbp);
        hashMap.put("BLOOD_PRESSURE_MIN_DBP", min_dbp);
        hashMap.put("BLOOD_PRESSURE_LIST", pairList);
        return hashMap;
    }

    /**
     * Takes a yyyy-MM-dd date string and reports the dates DateUtils.getWeekDates returns for it,
     * one slot per date.
     */
    public Map buildWeekReport(String str) {
        HashMap hashMap = new HashMap();
        DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice();
        if (boundDevice != null) {
            boundDevice.getDeviceId();
        }
        //获取一周的日期
        List<String> weekDateList = DateUtils.getWeekDates(str, "yyyy-MM-dd");
        //返回结果集
        List pairList = new ArrayList();
        //先添加七天的值
        for (int i = 0; i < 7; i++) {
            PressurePair pressurePair = new PressurePair();
            PressureRange range = new PressureRange();
            PressureRange range2 = new PressureRange();
            pressurePair.setDiastolic(range);
            pressurePair.setSystolic(range2);
            pairList.add(pressurePair);
        }
        //一周的最大和最小值
        int max_sbp = 0;
        int min_sbp = 0;
        int max_dbp = 0;
        int min_dbp = 0;
        //通过日期获取当天的数據
        for (int dayIndex = 0; dayIndex < weekDateList.size(); dayIndex++) {
            String day = weekDateList.get(dayIndex);
            Long startTime = DateUtils.parseDateToMillis(day, "yyyy-MM-dd");
            long endTime = DateUtils.parseDateToMillis(DateUtils.getNextDay(day), "yyyy-MM-dd") - 1;
            List bloodRecordList = DataManager.getInstance().listBloodOfType1InRange(startTime, endTime);

            // Per-day extremes restart at 0 for every date, while the weekly ones carry across all
            // dates.
            int day_dbp_min = 0;
            int day_dbp_max = 0;
            int day_sbp_min = 0;
            int day_sbp_max = 0;
            //每天的提交的数據
            for (int j = 0; j < bloodRecordList.size(); j++) {
                BloodRecord bloodRecord = (BloodRecord) bloodRecordList.get(j);
                int sbp = Integer.parseInt(bloodRecord.getValue().split(",")[1]);
                int dbp = Integer.parseInt(bloodRecord.getValue().split(",")[0]);
                if (max_sbp == 0 || max_sbp < sbp) {
                    max_sbp = sbp;
                }
                if (max_dbp == 0 || max_dbp < dbp) {
                    max_dbp = dbp;
                }
                if (min_sbp == 0 || min_sbp > sbp) {
                    min_sbp = sbp;
                }
                if (min_dbp == 0 || min_dbp > dbp) {
                    min_dbp = dbp;
                }
                if (day_sbp_max == 0 || day_sbp_max < sbp) {
                    day_sbp_max = sbp;
                }
                if (day_dbp_max == 0 || day_dbp_max < dbp) {
                    day_dbp_max = dbp;
                }
                if (day_sbp_min == 0 || day_sbp_min > sbp) {
                    day_sbp_min = sbp;
                }
                if (day_dbp_min == 0 || day_dbp_min > dbp) {
                    day_dbp_min = dbp;
                }
            }
            PressurePair pressurePair2 = (PressurePair) pairList.get(dayIndex);
            PressureRange diastolic = pressurePair2.getDiastolic();
            PressureRange systolic = pressurePair2.getSystolic();
            // Each pair is visited once and starts at 0, so these checks always take the day's own
            // values. A day with readings "80,120" and "70,130" gets diastolic 70 to 80 and
            // systolic 120 to 130, and a day without records keeps 0 to 0.
            if (diastolic.getUpper() == 0 || diastolic.getUpper() < day_dbp_max) {
                diastolic.setUpper(day_dbp_max);
            }
            if (systolic.getUpper() == 0 || systolic.getUpper() < day_sbp_max) {
                systolic.setUpper(day_sbp_max);
            }
            if (diastolic.getLower() == 0 || diastolic.getLower() > day_dbp_min) {
                diastolic.setLower(day_dbp_min);
            }
            if (systolic.getLower() == 0 || systolic.getLower() > day_sbp_min) {
                systolic.setLower(day_sbp_min);
            }
            pairList.remove(dayIndex);
            pairList.add(dayIndex, pressurePair2);
        }
        hashMap.put("BLOOD_PRESSURE_MAX_SBP", max_sbp);
        hashMap.put("BLOOD_PRESSURE_MIN_SBP", min_sbp);
        hashMap.put("BLOOD_PRESSURE_MAX_DBP", max_dbp);
        hashMap.put("BLOOD_PRESSURE_MIN_DBP", min_dbp);
        hashMap.put("BLOOD_PRESSURE_LIST", pairList);
        return hashMap;
    }
}
