/*
 * Reads and writes per-day sleep data for the current user through the DataManager singleton and
 * turns it into maps with string keys for display. The save methods load the day's SleepRecord or
 * create a zeroed one, set one state field and save it back. The stats methods work in minutes of
 * the day (0 to 1439), counting times from 16:00 (960) onward as the evening around the given
 * date. getSleepDetails calls getSleepScore, so both read the same stored record.
 */
package app.sleep.day;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.HeartRateRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;
import app.sleep.model.Segment;
import app.sleep.model.Summary;
import app.sleep.model.Tally;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepStatsHelper {

    /** 保存入睡状态 */
    public void saveBedtimeState(String currentDate, int state) {
        // With no bound device, a new record gets an empty string as its device id.
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        String macId = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();

        // 入库前先查询库里有无睡眠数据
        // 无：则新建一条 --> 有：修改库里的入睡状态 --> 调用入库接口
        SleepRecord info = DataManager.getInstance().getSleepByUserAndDate(userId, currentDate);
        // A day with no record gets one with every duration set to 0, plus a year, month and day
        // taken from the date; Calendar.MONTH counts from 0, hence the +1. An existing record
        // keeps all its other values and only its bedtime state changes.
        if (info == null) {
            Calendar c = Calendar.getInstance();
            long millis = DateUtils.parseDateToMillis(currentDate);
            c.setTimeInMillis(millis);
            info = new SleepRecord(userId, macId, 0, 0, 0, 0, 0, 0, // 默认传0
                    currentDate, c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
        }
        info.setBedtimeState(state);
        DataManager.getInstance().saveSleep(info);
    }

    /** 保存起床状态 */
    public void saveWakeUpState(String currentDate, int state) {
        // Same load-or-create steps as saveBedtimeState, but only the wake-up state is set, so
        // calling both for one day fills both fields of a single record.
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        String macId = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();
        SleepRecord info = DataManager.getInstance().getSleepByUserAndDate(userId, currentDate);
        if (info == null) {
            Calendar c = Calendar.getInstance();
            long millis = DateUtils.parseDateToMillis(currentDate);
            c.setTimeInMillis(millis);
            info = new SleepRecord(userId, macId, 0, 0, 0, 0, 0, 0, // 默认传0
                    currentDate, c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
        }
        info.setWakeUpState(state);
        DataManager.getInstance().saveSleep(info);
    }

    /**
     * Returns the stored record for the current user and date, or null when none exists, as the
     * null checks in the other methods expect.
     */
    public SleepRecord getSleepRecord(String currentDate) {
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        String macId = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();
        SleepRecord sleepRecord = DataManager.getInstance().getSleepByUserAndDate(userId, currentDate);
        return sleepRecord;
    }

    /** 查询心率聚类统计数据 */
    public Map getHeartRateStats(String currentDate, int startTime, int endTime) {
        // startTime and endTime are minutes of the day. The map holds the window, the padded
        // highest and lowest heart rate, and a list of 30-minute Tally buckets.
        Map map = new HashMap();

        int max = 0, min = 0;
        StringBuilder prevEndTime = new StringBuilder();
        StringBuilder currEndTime = new StringBuilder();

        // A start after 16:00 belongs to the evening before the given date, so the query begins on
        // DateUtils.previousDay(currentDate); the end gets the same test. For start 1380 and end
        // 420 on day D, the window runs from the previous day's 23:00:00 to D 07:00:59, and the
        // :59 keeps the end minute inclusive.
        if (startTime > 960) {
            prevEndTime.append(DateUtils.previousDay(currentDate));
        } else {
            prevEndTime.append(currentDate);
        }
        if (endTime > 960) {
            currEndTime.append(DateUtils.previousDay(currentDate));
        } else {
            currEndTime.append(currentDate);
        }

        StringBuilder beginBuilder= new StringBuilder();
        beginBuilder.append(prevEndTime.toString() + " ");
        beginBuilder.append(DateUtils.formatTwoDigits(startTime/60) + ":");
        beginBuilder.append(DateUtils.formatTwoDigits(startTime%60) + ":00");
        String beginTime = beginBuilder.toString();

        StringBuilder endBuilder= new StringBuilder();
        endBuilder.append(currEndTime.toString() + " ");
        endBuilder.append(DateUtils.formatTwoDigits(endTime/60) + ":");
        endBuilder.append(DateUtils.formatTwoDigits(endTime%60) + ":59");
        String terminalTime = endBuilder.toString();

        // 1.0 查询本地库
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        String macId = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        List<HeartRateRecord> infoList = DataManager.getInstance().getHeartRateList(macId, beginTime, terminalTime);

        // 2.0 预先初始化集合
        int interval = 30;
        // The window length wraps across midnight: 420 - 1380 = -960, plus 1440 gives 480 minutes.
        int mens = endTime - startTime; // 查询区间总时长
        if (mens < 0) {
            mens += 1440; // 跨天超过24:00
        }
        List<Tally> list = new ArrayList<Tally>();
        if (mens != 0) {
            // One extra bucket covers the end minute itself: 480 / 30 + 1 = 17 buckets, indices 0
            // to 16, and a reading at 07:00 lands in index 16.
            int len = mens/interval + 1;
            for (int i = 0 ; i < len; i++) {
                Tally cluster = new Tally();
                list.add(cluster);
            }

            // 3.0 心率聚类
            for (int i = 0; i < infoList.size(); i++) { // 遍历心率列表
                int heart = infoList.get(i).getHeartRate();
                // 4.0 获取最高和最低心率
                if (i == 0 || max < heart) max = heart;
                if (i == 0 || min > heart) min = heart;
                long startMillis = DateUtils.parseDateToMillis(infoList.get(i).getDate(), "yyyy-MM-dd HH:mm:ss");

                // 5.0 找到碰上的那个时间区间
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startMillis);
                int minute = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY)*60;
                // The offset from the start wraps like the window. A reading at 01:15 (75) with
                // start 1380 gives 75 - 1380 + 1440 = 135, so it goes to bucket 135 / 30 = 4.
                int duration = minute - startTime;
                if (duration < 0) { duration = duration + 1440;}
                int index = duration/interval; //计算出当前心率聚类所归属的集合编号

                // 6.0 聚类
                Tally aCluster = list.get(index);
                // A Tally's total holds the bucket's lowest rate and its count holds the highest.
                // A total of 0 marks an empty bucket, so the first reading in a bucket always sets
                // it.
                if (aCluster.getTotal() == 0 || heart < aCluster.getTotal()) {
                    aCluster.setTotal(heart);
                }
                if (heart > aCluster.getCount()){
                    aCluster.setCount(heart);
                }
                list.remove(index);
                list.add(index, aCluster);
            }

            // The 5-beat margin is applied whenever the window has a length, even with no
            // readings, which gives max 5 and min -5. A zero-length window leaves both at 0 and
            // the list empty.
            max += 5;
            min -= 5;
        }

        map.put("SLEEP_HEART_START", startTime);
        map.put("SLEEP_HEART_END", endTime);
        map.put("SLEEP_HEART_MAX", max);
        map.put("SLEEP_HEART_MIN", min);
        map.put("SLEEP_HEART_LIST", list);
        return map;
    }

    /** 获取当前睡眠质量评分 */
    public int getSleepScore(String currentDate) {

        // Scores the day out of 100 from the stored record and its segments. A missing record or a
        // total time of 0 gives 0.
        int score = 0; // 初始化总分数
        String userId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice(); // 0 获取当前手环信息
        String deviceId = boundDevice != null ? boundDevice.getDeviceId() : ""; // 1.0 获取当前手环ID
        // 3.0 先读去数据库
        SleepRecord sleep = DataManager.getInstance().getSleepByUserAndDate(userId, currentDate);

        if (sleep != null) {
            List<SleepSegment> segmentList = DataManager.getInstance().getSleepSegmentsBySleepId(sleep.getSleepId());

            int otherStageTime = 0;
            int startMin, endMin;
            int awakeSegmentCount = 0;
            startMin = endMin = 0;
            // Time not counted as deep, light or awake; whether it is positive picks which of the
            // two scoring schemes below applies.
            otherStageTime = sleep.getTotalTime() - sleep.getDeepSleepTime() - sleep.getLightSleepTime() - sleep.getAwakeSleepTime();

            // 4.0 循环获取其他数据
            for(int i = 0; i < segmentList.size(); i++) {

                if(segmentList.get(i).getSleepStatus() == 0) {
                    awakeSegmentCount ++;
                }

                // startMin comes from the first segment and endMin from the last. With a single
                // segment the else-if never runs, so endMin stays 0.
                if(i == 0) {
                    startMin = segmentList.get(i).getStartTime();
                }else if(i == segmentList.size() - 1) {
                    endMin = segmentList.get(i).getEndTime();
                }
            }

            // 5.0 百分比
            int deepPercent = 0;
            int lightPercent = 0;
            int otherPercent = 0;
            // Integer percentages of total time, truncated. They stay 0 when the total is 0, and
            // the scoring returns 0 before using them in that case.
            if (sleep.getTotalTime() != 0) {
                deepPercent = sleep.getDeepSleepTime() * 100 / sleep.getTotalTime();
                lightPercent = sleep.getLightSleepTime() * 100 / sleep.getTotalTime();
                otherPercent = otherStageTime * 100 / sleep.getTotalTime();
            }

            // Sleep length as a percentage of 480 minutes (8 hours): 420 minutes gives 87.
            int sleepTimePoint = sleep.getTotalTime() * 100 / 480;// 时长占8小时的百分比

            // 6.0 评分
            if(otherStageTime > 0) {
                // With other-stage time, the points are deep 20, light 20, other-stage 10, fewer
                // than two awake segments 10 and length 40. Light keeps its 20 up to 50% and loses
                // one point per point above that, never going below 0.
                if(sleep.getTotalTime() == 0) return 0;

                // 6.1 深睡分数 ;-->20分
                if(deepPercent < 20) {
                    // Deep share earns its own value below 20%, the full 20 from 20% to 60%, and
                    // one point less per point above 60%: 70% gives 10, and anything over 80%
                    // gives 0.
                    score += deepPercent;
                }else if(deepPercent > 60) {
                    score += deepPercent - 60 > 20 ? 0 : 20 - (deepPercent - 60);
                }else score += 20;

                // 6.2 浅睡质量分 ;-->20分
                score += lightPercent > 50 ? (20 - (lightPercent - 50) < 0 ? 0 : 20 - (lightPercent - 50)) : 20;

                // 6.3 其余睡眠占比分 ;-->10分
                if(otherPercent < 10) {
                    // Other-stage share follows the deep rule on a 10-point scale: its own value
                    // below 10%, 10 from 10% to 30%, then one point less per point above 30%.
                    score += otherPercent;
                }else if(otherPercent > 30) {
                    score += otherPercent - 30 > 10 ? 0 : 10 - (otherPercent - 30);
                }else score += 10;

                // 6.4 醒来少于2次加10分
                score = awakeSegmentCount < 2 ? score + 10 : score + 0;

                // 6.5 睡眠时长 ;-->40分
                sleepTimePoint -= 100;
                // Length loses one point per percentage point away from 8 hours, floored at 0.
                // After the shift 87 becomes -13, so the day earns 40 - 13 = 27.
                score +=  40 - Math.abs(sleepTimePoint) < 0?  0 : 40 - Math.abs(sleepTimePoint);

            }else {
                // Without other-stage time, the points are deep 20, awake segments 20, length 40,
                // sleep onset 10 and wake time 10. More than two awake segments cost 10 each with
                // no floor, so five give -10.
                if(sleep.getTotalTime() == 0) return 0;

                // 6.1 深睡分数 ;-->20分
                if(deepPercent < 20) {
                    score += deepPercent;
                }else if(deepPercent > 60) {
                    score += deepPercent - 60 > 20 ? 0 : 20 - (deepPercent - 60);
                }else score += 20;

                // 6.2 清醒次数 ;-->20分
                score += awakeSegmentCount > 2 ? 20 - Math.abs((awakeSegmentCount - 2) * 10) : 20;

                // 6.3 睡眠时长 ;-->40分
                sleepTimePoint -= 100;
                score +=  40 - Math.abs(sleepTimePoint) < 0?  0 : 40 - Math.abs(sleepTimePoint);

                // 6.4 入睡时间 ;-->10分
                if(startMin < 1260) {
                    // Onset before 21:00 is measured from midnight as 10 minus startMin/10,
                    // floored at 0. 00:30 (30) earns 7, anything from 01:40 on earns 0, and
                    // exactly 21:00 earns 10.
                    score += ((10 - (Math.abs(0  - startMin) / 10))) < 0 ? 0 : (10 - (Math.abs(0  - startMin) / 10));
                }else if(startMin == 1260){
                    score += 10;
                }else {
                    // After 21:00 the points are 10 minus the minutes left to midnight divided by
                    // 10: 23:00 (1380) earns 10 - 6 = 4.
                    score += (10 - ((1440 - startMin) / 10));
                }

                // 6.5 起床时间 ;-->10分
                if(endMin < 1260) {
                    // Wake time before 21:00 is scored against 08:00 (480): 07:30 (450) earns 10 -
                    // 3 = 7.
                    score += ((10 - (Math.abs(480  - endMin) / 10))) < 0 ? 0 : (10 - (Math.abs(480  - endMin) / 10));
                }else if(endMin >1260){
                    // A wake time after 21:00 is compared with 1920, which is 08:00 of the next
                    // day, so 21:40 (1300) earns 0.
                    score += ((10 - ((1920 - endMin) / 10))) < 0 ? 0 : (10 - ((1920 - endMin) / 10));
                }else {
                    score += 10;
                }
            }
        }

        return score;
    }

    /** 获取指定规范的睡眠细数据 */
    public Map getSleepDetails(String currentDate) {
        // Builds the day's segment list for display plus its start and end minutes, deep and light
        // percentages, count of awake segments and score.
        Map map = new HashMap();

        int deep, light, awake, startMin, endMin;
        deep = light = awake = startMin = endMin = 0;
        List<Segment> sectionList = new ArrayList<Segment>();

        // 1.0 按用户ID和日期查询睡眠结果
        String userId = DataManager.getInstance().getCurrentUserId();
        SleepRecord sleep = DataManager.getInstance().getSleepByUserAndDate(userId, currentDate);

        if (sleep != null) {
            // 2.0 深睡、浅睡百分比
            if (sleep.getTotalTime() > 0) {
                deep = sleep.getDeepSleepTime() * 100 / sleep.getTotalTime();
                light = sleep.getLightSleepTime() * 100 / sleep.getTotalTime();
            }

            // 3.0 查询出睡眠片段列表
            List<SleepSegment> segmentList = DataManager.getInstance().getSleepSegmentsBySleepId(sleep.getSleepId());

            // 4.0 循环加工其他数据
            Segment lastSection = null;
            for (int i = 0; i < segmentList.size(); i++) {
                SleepSegment sleepData = segmentList.get(i);

                if (i == 0) {
                    startMin = sleepData.getStartTime();
                } else if (i == segmentList.size() - 1) {
                    endMin = sleepData.getEndTime();
                }

                // 4.1 清醒次数统计 + 1;
                if (sleepData.getSleepStatus() == 0) {
                    awake++;
                }

                // 4.2 上一片段之后插入一段清醒片段
                if (lastSection != null && Math.abs(lastSection.getDistance() - lastSection.getIndex()) > 1
                        && Math.abs(lastSection.getDistance() - lastSection.getIndex()) < 1000) {
                    // The test measures the previous segment's own length (end minus start). When
                    // that is between 2 and 999 minutes, an awake filler (status 0) is added
                    // running from that segment's end to this segment's start.
                    Segment awakeSection = new Segment();
                    awakeSection.setIndex(lastSection.getDistance());
                    awakeSection.setDistance(sleepData.getStartTime());
                    awakeSection.setDuration(0);
                    sectionList.add(awakeSection);
                }

                Segment section = new Segment();
                // A Segment's index holds the start minute, distance the end minute and duration
                // the sleep status.
                section.setIndex(sleepData.getStartTime());
                section.setDistance(sleepData.getEndTime());
                section.setDuration(sleepData.getSleepStatus());
                sectionList.add(section);
                lastSection = section;
            }
        }

        // The score comes from getSleepScore, which reads the record again.
        int score = getSleepScore(currentDate);

        map.put("SLEEP_STATE_LIST", sectionList);
        map.put("SLEEP_START_TIME", startMin);
        map.put("SLEEP_END_TIME", endMin);
        map.put("SLEEP_DEEP_PRE", deep);
        map.put("SLEEP_LIGHT_PRE", light);
        map.put("SLEEP_AWAKE_COUNT", awake);
        map.put("SLEEP_SCORE", score);
        return map;
    }

    /** 获取睡眠周数据 */
    public Map getWeekSleepSummary(String currentDate) {
        // Walks the dates from DateUtils.getWeekDates and adds one Summary per date, empty when
        // there is no record. Only days with a non-zero total time go into the sums, averages and
        // earliest/latest points.
        Map map = new HashMap();

        int weekSum, deepSum, awakeSum, weekCount, lightSum, remSum, awakeTimeSum, startMin, endMin;
        weekSum = deepSum = awakeSum = weekCount = lightSum = remSum = awakeTimeSum = startMin = endMin = 0;
        List<Summary> summaryList = new ArrayList<>();
        // 1.0 获取本周的日期列表
        List<String> dateList = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");

        // 2.0 循环查询获得结果
        String userId = DataManager.getInstance().getCurrentUserId();
        for (String date : dateList) {
            Summary sDay = new Summary();
            // 3.0 先从库里查询
            SleepRecord sleepInfo = DataManager.getInstance().getSleepByUserAndDate(userId, date);

            if (sleepInfo != null) {
                // 3.1 标记用户的入睡和起床状态
                sDay.setDuration(sleepInfo.getWakeUpState());
                sDay.setDistance(sleepInfo.getBedtimeState());
                sDay.setNote(date);

                // A day with a record but no sleep time is listed without segments and left out of
                // every sum.
                if (sleepInfo.getTotalTime() == 0) {
                    summaryList.add(sDay);
                    continue;
                }
                // 3.2 分别累计到对应的变量上(按睡眠时间)
                weekSum += sleepInfo.getTotalTime();
                deepSum += sleepInfo.getDeepSleepTime();
                // The record's end time is what gets summed here and averaged as SLEEP_AVG_WAKE.
                awakeSum += sleepInfo.getEndTime();
                lightSum += sleepInfo.getLightSleepTime();
                awakeTimeSum += sleepInfo.getAwakeSleepTime();
                remSum += sleepInfo.getTotalTime() - sleepInfo.getDeepSleepTime() - sleepInfo.getAwakeSleepTime() - sleepInfo.getLightSleepTime();
                weekCount += 1;

                List<Segment> sectionList = new ArrayList<Segment>();

                // 3.3 获取时间帧
                int minStartTime, minEndTime;
                minStartTime = minEndTime = 0;
                List<SleepSegment> segmentList = DataManager.getInstance().getSleepSegmentsBySleepId(sleepInfo.getSleepId());
                // 3.4 获取睡眠开始睡眠结束时间
                if (segmentList.size() > 0) {
                    minStartTime = segmentList.get(0).getStartTime();
                    minEndTime   = segmentList.get(segmentList.size() - 1).getEndTime();
                }

                int aLight = sleepInfo.getLightSleepTime();
                int aDeep  = sleepInfo.getDeepSleepTime();
                int aAwake = sleepInfo.getAwakeSleepTime();
                // Time left after light, deep and awake is counted as REM.
                int aRem   = sleepInfo.getTotalTime() - aLight - aDeep - aAwake;

                // The stages are stacked one after another from the first segment's start, in the
                // order deep (2), awake (0), REM (3), light (1). Start 1380 with deep 90, awake
                // 10, REM 30 and light 200 gives 1380-1470, 1470-1480, 1480-1510 and 1510-1710. A
                // negative stage is set to 0 so later offsets do not move back.
                if(aDeep > 0) {
                    Segment section = new Segment();
                    section.setIndex(minStartTime);
                    section.setDistance(minStartTime + aDeep);
                    section.setDuration(2); // 深睡标志2
                    sectionList.add(section);
                }else {aDeep = 0;}

                if(aAwake > 0) {
                    Segment section = new Segment();
                    section.setIndex(minStartTime + aDeep);
                    section.setDistance(minStartTime + aDeep + aAwake);
                    section.setDuration(0); //清醒标志0
                    sectionList.add(section);
                }else {aAwake = 0;}

                if(aRem > 0) {
                    Segment section = new Segment();
                    section.setIndex(minStartTime + aDeep + aAwake);
                    section.setDistance(minStartTime + aDeep + aAwake + aRem);
                    section.setDuration(3); // REM标志3
                    sectionList.add(section);
                }else {aRem = 0;}

                if(aLight > 0) {
                    Segment section = new Segment();
                    section.setIndex(minStartTime + aDeep + aAwake + aRem);
                    section.setDistance(minStartTime + aDeep + aAwake + aRem + aLight);
                    section.setDuration(1);
                    sectionList.add(section);
                }

                // 3.4 构建子条目实体
                sDay.setSegments(sectionList);
                // A Summary's heartRate carries the end minute and its calories the start minute.
                sDay.setHeartRate(minEndTime);
                sDay.setCalories(minStartTime);

                // 3.4 计算最早入睡和最晚起床点
                minStartTime += minStartTime < 960 ? 1440 : 0;
                minEndTime   += minEndTime < 960 ? 1440 : 0;
                // The two shifts above move times before 16:00 to the next day, so early-morning
                // points sort after evening ones. Starts of 1380 and 30 become 1380 and 1470, so
                // the earliest is 1380. A 0 here means not yet set.
                if (startMin == 0 || startMin > minStartTime) {
                    startMin = minStartTime; // 起睡早点
                }
                if(endMin == 0 || endMin < minEndTime){
                    endMin = minEndTime;
                }
                summaryList.add(sDay);
            } else {
                summaryList.add(sDay);
            }
        }

        // 4.0 判断有无数据
        if (weekCount == 0) {
            Integer zero = 0;
            map.put("SLEEP_WEEK_AVG", zero);
            map.put("SLEEP_AVG_DEEP", zero);
            map.put("SLEEP_AVG_WAKE", zero);
        } else {
            // Averages are integer divisions over the days that had sleep time, not over all
            // listed dates.
            map.put("SLEEP_WEEK_AVG", weekSum / weekCount);
            map.put("SLEEP_AVG_DEEP", deepSum / weekCount);
            map.put("SLEEP_AVG_WAKE", awakeSum / weekCount);
        }
        map.put("SLEEP_WEEK_LIST", summaryList);
        // The modulo undoes the next-day shift, turning 1470 back into 30.
        map.put("SLEEP_WEEK_START", startMin%1440);
        map.put("SLEEP_WEEK_END", endMin%1440);
        map.put("SLEEP_WEEK_TOTAL", weekSum);
        map.put("SLEEP_WEEK_COUNT", weekCount);
        map.put(PrefKeys.SLEEP_WEEK_SUM_DEEP, deepSum);
        map.put(PrefKeys.SLEEP_WEEK_SUM_LIGHT, lightSum);
        // Per-day REM remainders can be negative, so the REM total is reported as at least 0.
        map.put(PrefKeys.SLEEP_WEEK_SUM_REM, Math.max(remSum, 0));
        map.put(PrefKeys.SLEEP_WEEK_SUM_AWAKE, awakeTimeSum);
        return map;
    }

}
