/*
 * Turns the bound device's stored heart-rate records into screen figures: zone totals, chart
 * buckets with axis labels, the latest reading and a max/min/average summary. Each public method
 * gets the bound device from the DataManager singleton, then loads that device's records for the
 * given range or its latest record. The zone count calls getHeartRateZone for each record, and
 * that method reads the current user's birth year to set the thresholds. Nothing is kept between
 * calls, so the methods can be called in any order.
 */
package app.heartrate.measure;

import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.HeartRateRecord;
import app.db.entity.UserInfo;
import app.model2.Coordinates;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心率统计工具类。
 */
public class HeartRateStats {

    /**
     * 统计指定时间范围内各心率区间的累计值（每条有效记录计 5）
     *
     * @param start 起始日期
     * @param end   结束日期
     * @return int[6] 心率区间数组
     */
    public int[] countZones(String start, String end) {
        // Each slot matches a return value of getHeartRateZone (0 to 5). All six stay zero when no
        // device is bound or no record is positive.
        int[] zones = new int[]{0, 0, 0, 0, 0, 0};
        DeviceInfo bindDeviceInfo = DataManager.getInstance().getBoundDevice();
        if (null != bindDeviceInfo) {
            List<HeartRateRecord> heartRateList = DataManager.getInstance().getHeartRateList(bindDeviceInfo.getDeviceId(), start, end);
            for (int i = 0; i < heartRateList.size(); i++) {
                HeartRateRecord heartRate = heartRateList.get(i);
                // Readings of zero or below are skipped. Each kept record adds 5, so three records
                // in zone 2 give zones[2] == 15.
                if (heartRate.getHeartRate() > 0) {
                    zones[getHeartRateZone(heartRate.getHeartRate())] += 5;
                }
            }
        }
        return zones;
    }

    /**
     * 构建心率图表数据
     *
     * @param start      起始时间
     * @param end        结束时间
     * @param needUpdate true=按小时分 24 段，false=一小时内按 5 分钟分 12 段
     * @return 包含 "data_list" 和 "text_list" 的 Map
     */
    public Map buildChartData(String start, String end, boolean needUpdate) {
        // The list is pre-filled with one zero point per bucket, so every bucket exists even when
        // it has no data. In each point, posX ends up as the bucket's highest reading and posY as
        // its lowest.
        List<Coordinates> data = new ArrayList<>();
        int max = 0;
        int min = 0;

        int maxSize = needUpdate ? 24 : 12;
        for (int i = 0; i < maxSize; i++) {
            Coordinates coordinates = new Coordinates();
            coordinates.setPosX(0);
            coordinates.setPosY(0);
            data.add(coordinates);
        }

        DeviceInfo bindDeviceInfo = DataManager.getInstance().getBoundDevice();
        // With no bound device, the query is still run with an empty device id rather than
        // returning early.
        String deviceId = bindDeviceInfo != null ? bindDeviceInfo.getDeviceId() : "";
        List<HeartRateRecord> heartRateList = DataManager.getInstance().getHeartRateList(deviceId, start, end);
        for (HeartRateRecord heartRate : heartRateList) {
            // The first record seeds max and min. Because both start at zero, any later record
            // seen while both are still zero seeds them again.
            if (max == 0 && min == 0) {
                max = heartRate.getHeartRate();
                min = heartRate.getHeartRate();
            }

            if (max < heartRate.getHeartRate()) {
                max = heartRate.getHeartRate();
            }

            if (min > heartRate.getHeartRate()) {
                min = heartRate.getHeartRate();
            }

            int index;
            if (needUpdate) {
                // Hour-of-day bucket: 37800 seconds gives index 10.
                index = heartRate.getSecondsOfTime() / 3600; // 小时
            } else {
                // Five-minute slot within the hour: 37800 % 3600 = 1800, / 60 = 30, / 5 = 6.
                index = heartRate.getSecondsOfTime() % 3600 / 60 / 5; // 1小时12个刻度
            }
            // Skips records whose index is past the last bucket, for example 86400 seconds or more
            // in hourly mode.
            if (index >= data.size()) continue;
            Coordinates coordinates = data.get(index);
            // A zero value means the bucket is still empty, so the first reading is taken as is.
            // After that, only lower readings replace it.
            if (coordinates.getPosY() == 0 || coordinates.getPosY() > heartRate.getHeartRate()) {
                coordinates.setPosY(heartRate.getHeartRate());
            }

            if (coordinates.getPosX() == 0 || coordinates.getPosX() < heartRate.getHeartRate()) {
                coordinates.setPosX(heartRate.getHeartRate());
            }
            data.remove(index);
            data.add(index, coordinates);
        }

        // Headroom above the peak and room below the lowest reading. max 100 and min 60 become 120
        // and 55.
        max = (int) (max * 1.2f);
        min = min - 5;
        List<Integer> textList = new ArrayList<>();
        // Labels are spaced in thirds using integer division done first. With 55 and 120 the gap
        // is 65, 65 / 3 = 21, so the labels are 55, 76, 97 and 120. With no records min becomes
        // -5, and the fixed 0/50/100/150 scale is used instead.
        if (max > 0 && min > 0) {
            textList.add(min);
            textList.add(min + (max - min) / 3);
            textList.add(min + (max - min) / 3 * 2);
            textList.add(max);
        } else {
            textList.add(0);
            textList.add(50);
            textList.add(100);
            textList.add(150);
        }

        Map map = new HashMap();
        map.put("data_list", data);
        map.put("text_list", textList);
        return map;
    }

    /**
     * 获取最近一次心率记录
     *
     * @return String[2] = {时间, 心率值}
     */
    public String[] getLatestReading() {
        // These defaults are returned unchanged when no device is bound or no record exists.
        String[] result = new String[]{"0:00", "0"};
        DeviceInfo bindDeviceInfo = DataManager.getInstance().getBoundDevice();
        if (null != bindDeviceInfo) {
            HeartRateRecord heartRate = DataManager.getInstance().getLatestHeartRate(bindDeviceInfo.getDeviceId());
            if (heartRate != null) {
                // The stored value is seconds of the day. Dividing by 60 gives the minute of the
                // day that the formatter takes.
                result[0] = DateUtils.formatMinuteOfDay(heartRate.getSecondsOfTime() / 60);
                result[1] = String.valueOf(heartRate.getHeartRate());
            }
        }
        return result;
    }

    /**
     * 获取指定时间范围内的心率摘要（最大/最小/平均）
     *
     * @param start 起始时间
     * @param end   结束时间
     * @return int[3] = {最大, 最小, 平均}
     */
    public int[] getHeartRateSummary(String start, String end) {
        // All values stay zero when there is no bound device or no record in the range.
        int max = 0, min = 0, average = 0, count = 0, sum = 0;
        DeviceInfo bindDeviceInfo = DataManager.getInstance().getBoundDevice();
        if (null != bindDeviceInfo) {
            List<HeartRateRecord> heartRateList = DataManager.getInstance().getHeartRateList(bindDeviceInfo.getDeviceId(), start, end);
            for (int i = 0; i < heartRateList.size(); i++) {
                HeartRateRecord heartRate = heartRateList.get(i);
                if (i == 0) {
                    max = heartRate.getHeartRate();
                    min = heartRate.getHeartRate();
                }
                if (max < heartRate.getHeartRate()) {
                    max = heartRate.getHeartRate();
                }
                if (min > heartRate.getHeartRate()) {
                    min = heartRate.getHeartRate();
                }
                sum += heartRate.getHeartRate();
                count++;
            }
            if (count != 0) {
                // Integer division truncates: readings 70 and 71 average to 70.
                average = sum / count;
            }
        }
        return new int[]{max, min, average};
    }

    /**
     * 根据心率值计算心率区间（0-5）
     * 使用固定比例法：基于(220-age)计算最大心率，按比例划分区间。
     */
    public int getHeartRateZone(int value) {
        // With no current user the age defaults to 20. Age is only the difference between calendar
        // years, with no check of month or day.
        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
        int age;
        if (userInfo != null) {
            Calendar instance = Calendar.getInstance();
            int currentYear = instance.get(Calendar.YEAR);
            instance.setTimeInMillis(userInfo.getBirthday().getTime());
            int birthYear = instance.get(Calendar.YEAR);
            age = currentYear - birthYear;
        } else {
            age = 20;
        }

        // Estimated maximum heart rate. At age 30 it is 190, giving thresholds 95, 114, 133, 152
        // and 171. A value of 120 falls below 133 and returns 2.
        float percent = 220 - age;

        if (value < percent * 0.5f) {
            return 0;
        } else if (value < percent * 0.6f) {
            return 1;
        } else if (value < percent * 0.7f) {
            return 2;
        } else if (value < percent * 0.8f) {
            return 3;
        } else if (value < percent * 0.9f) {
            return 4;
        } else {
            return 5;
        }
    }
}
