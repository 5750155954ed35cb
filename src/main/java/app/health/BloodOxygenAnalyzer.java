/*
 * Computes blood-oxygen statistics for one day, for one week, or for the latest measurement. Each
 * query reads records for a millisecond range from the DataManager singleton and skips readings of
 * zero. Results come back as maps keyed by string constants. Their list entries are IntPair
 * objects with both fields set to the same truncated average. Only getDailyStats uses
 * lowThreshold.
 */
package app.health;

import app.data.DataManager;
import app.db.entity.BloodRecord;
import app.db.entity.DeviceInfo;
import app.model.pair.IntPair;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodOxygenAnalyzer {
    /**
     * Readings strictly below this value count as low, so a reading of exactly 90 does not.
     */
    public int lowThreshold = 90; // 低于90%视为低氧

    /**
     * 返回单日统计数据：
     * 平均血氧、最高、最低、低氧次数、每小时平均血氧(列表)
     */
    public Map getDailyStats(String date) {

        // 获取当前设备
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        if (device != null) {
            device.getDeviceId();
        }

        Long startTime = DateUtils.parseDateToMillis(date, "yyyy-MM-dd");
        // One millisecond before the next day's midnight, so the inclusive range covers the whole
        // requested day.
        Long endTime = DateUtils.parseDateToMillis(DateUtils.getNextDay(date), "yyyy-MM-dd") - 1;

        Map map = new HashMap();
        List<BloodRecord> records = DataManager.getInstance().listBloodInRange(startTime, endTime);
        // Always 24 slots indexed by hour of day; an hour without readings keeps the pair (0, 0).
        List hourList = new ArrayList();
        for (int i = 0; i < 24; i++) {
            IntPair pair = new IntPair();
            pair.setFirst(0);
            pair.setSecond(0);
            hourList.add(pair);
        }
        List<Integer> temp = new ArrayList<>();
        int currentHour = 0;
        int count = 0;
        int sum = 0;
        // Zero means 'not yet set' for max and min; zero readings are skipped, so with no valid
        // readings both stay 0.
        int lowCnt = 0, max = 0, min = 0;
        for (int i = 0; i < records.size(); i++) {
            BloodRecord bloodRecord = records.get(i);
            // A non-numeric value throws NumberFormatException out of the method; a value of zero
            // counts as no measurement and affects no statistic.
            int value = Integer.parseInt(bloodRecord.getValue());
            if (value == 0) {
                continue;
            }
            if (lowThreshold > value) {
                lowCnt++;
            }
            sum += value;
            count++;
            if (max == 0 || max < value) {
                max = value;
            }
            if (min == 0 || min > value) {
                min = value;
            }
            // 获取时间戳;
            long timestamp = bloodRecord.getCreateTime();

            // 转换为 Calendar
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            // 获取小时 (24小时制)
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Readings are grouped into runs of consecutive records sharing an hour, and a run's
            // average is written when the hour changes. Because currentHour starts at 0, a first
            // record from hour 0 simply joins the run. If an hour's records are not consecutive,
            // its slot keeps the average of the last run.
            if (currentHour != hour) {
                if (temp.size() > 0) {
                    // 更新
                    int avg = average(temp);
                    IntPair pair = (IntPair) hourList.get(currentHour);
                    pair.setFirst(avg);
                    pair.setSecond(avg);

                    // Removing and reinserting at the same index keeps 24 entries with the pair in
                    // its slot.
                    hourList.remove(currentHour);
                    hourList.add(currentHour, pair);
                }
                temp.clear();
                temp.add(value);
                currentHour = hour;
            } else {
                temp.add(value);
            }
        }
        // Flushes the final run, which no later hour change closes inside the loop.
        if (temp.size() > 0) {
            // 更新
            int avg = average(temp);
            IntPair pair = (IntPair) hourList.get(currentHour);
            pair.setFirst(avg);
            pair.setSecond(avg);

            hourList.remove(currentHour);
            hourList.add(currentHour, pair);
        }

        // Integer division truncates: readings 95, 88 and 97 give 280 / 3 = 93, with max 97, min
        // 88 and one low reading.
        map.put("BLOOD_OXYGEN_AVG", count == 0 ? 0 : sum / count);
        map.put("BLOOD_OXYGEN_MAX", max);
        map.put("BLOOD_OXYGEN_MIN", min);
        map.put("BLOOD_OXYGEN_COUNT", lowCnt);

        map.put("BLOOD_OXYGEN_LIST", hourList);

        return map;
    }

    /**
     * Truncated integer mean, or 0 for an empty list; [95, 96] gives 191 / 2 = 95.
     */
    public final int average(List<Integer> temp) {

        int sum = 0;
        for (int value : temp) {
            sum += value;
        }
        if (temp.size() == 0) {
            return 0;
        }
        return sum / temp.size();
    }


    /**
     * 返回一周统计数据
     */
    public Map getWeeklyStats(String startTime) {
        Map map = new HashMap();

        // 获取当前设备
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        if (device != null) {
            device.getDeviceId();
        }
        // Date i of the week fills slot i of the seven-entry list.
        List<String> dates = DateUtils.getWeekDates(startTime, "yyyy-MM-dd");
        List dbList = new ArrayList();
        for (int i = 0; i < 7; i++) {
            IntPair pair = new IntPair();
            pair.setFirst(0);
            pair.setSecond(0);
            dbList.add(pair);
        }
        // Week totals cover every valid reading, so days with more readings weigh more than in an
        // average of daily means.
        int count = 0;
        int sum = 0;

        for (int i = 0; i < dates.size(); i++) {
            String day = dates.get(i);

            Long start = DateUtils.parseDateToMillis(day, "yyyy-MM-dd");
            Long end = DateUtils.parseDateToMillis(DateUtils.getNextDay(day), "yyyy-MM-dd") - 1;
            List<BloodRecord> records = DataManager.getInstance().listBloodInRange(start, end);

            int dayCount = 0;
            int daySum = 0;
            int max = 0, min = 0;
            for (int j = 0; j < records.size(); j++) {
                BloodRecord bloodRecord = records.get(j);
                int value = Integer.parseInt(bloodRecord.getValue());
                if (value == 0) {
                    continue;
                }

                sum += value;
                count++;
                if (max == 0 || max < value) {
                    max = value;
                }
                if (min == 0 || min > value) {
                    min = value;
                }
                daySum += value;
                dayCount++;
            }
            // A day without valid readings keeps (0, 0); otherwise both fields hold the day's
            // truncated average.
            if (dayCount != 0) {
                IntPair pair = (IntPair) dbList.get(i);
                int sp = daySum / dayCount;
                pair.setFirst(sp);
                pair.setSecond(sp);
                dbList.remove(i);
                dbList.add(i, pair);
            }
        }
        map.put("BLOOD_OXYGEN_AVG", count == 0 ? 0 : sum / count);

        map.put("BLOOD_OXYGEN_LIST", dbList);
        return map;
    }


    /**
     * 获取最新一次血氧测量记录
     */
    public int[] getLatestReading() {
        int[] latest = new int[2];
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        if (device != null) {
            device.getDeviceId();
        }
        BloodRecord record = DataManager.getInstance().getLatestValidBlood();
        if (record != null) {
            Calendar calendar = Calendar.getInstance();
            long timestamp = record.getCreateTime();
            calendar.setTimeInMillis(timestamp);
            // Minutes since midnight, e.g. 14:30 becomes 14 * 60 + 30 = 870.
            int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            latest[0] = time;
            latest[1] = Integer.parseInt(record.getValue());
        } else {
            // With no record both elements are 0, the same as a reading of 0 at midnight.
            latest[0] = 0;
            latest[1] = 0;
        }
        return latest;
    }
}
