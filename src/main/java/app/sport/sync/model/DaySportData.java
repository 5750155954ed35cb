/*
 * Carries one day of a user's records: activity totals, sleep-stage durations, heart-rate figures,
 * bed and wake status codes, start, end and total times, and project and user ids.
 * SportSyncApi.postDay uploads a list of these, and DaySportResponse.getData2 parses a list back
 * into them. Fields are public and also wrapped by plain getters and setters, so both paths reach
 * the same storage with no checks. Gson maps each field by its exact name, so renaming one changes
 * the JSON key that is sent and read.
 */
package app.sport.sync.model;

import java.io.Serializable;

public class DaySportData implements Serializable {
    /**
     * The heart-rate figures are ints, so any fractional average has to be rounded before it is
     * set here.
     */
    public int avgHeartrate;     // 平均心率
    public int awakeSleepTime;   // 清醒时间
    public int bedtimeStatus;    // 入睡状态
    /**
     * This is the only floating-point measure; a value like 12.5 keeps its fraction through a Gson
     * round trip, where the int fields could not.
     */
    public float calorie;        // 卡路里
    /**
     * Kept as text, with no format check or parsing here. Gson leaves a null date out of its
     * output by default, while unset int fields go out as 0.
     */
    public String date;          // 日期
    public int deepSleepTime;    // 深度睡眠
    public int distance;         // 距离
    public int endTime;          // 结束时间
    /**
     * Ints default to 0, so a record built without setId sends id 0 rather than omitting the key.
     */
    public int id;
    public int lightSleepTime;   // 浅度睡眠
    public int maxHeartrate;     // 最大心率
    /**
     * It has no label among its neighbours; it is stored and copied like the other heart-rate
     * fields, and nothing in the class relates it to min, max or average.
     */
    public int midHeartrate;
    public int minHeartrate;     // 最小心率
    public int projectId;        // 项目id
    public int remSleepTime;     // REM睡眠
    public int sportTime;        // 运动时间
    public int startTime;        // 开始时间
    public int steps;            // 步数
    public int totalTime;        // 总时长
    public int userId;           // 用户id
    public int wakeUpStatus;     // 起床状态

    public int getAvgHeartrate() {
        return avgHeartrate;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public int getBedtimeStatus() {
        return bedtimeStatus;
    }

    public float getCalorie() {
        return calorie;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    public int getMidHeartrate() {
        return midHeartrate;
    }

    public int getMinHeartrate() {
        return minHeartrate;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getRemSleepTime() {
        return remSleepTime;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getSteps() {
        return steps;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getWakeUpStatus() {
        return wakeUpStatus;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    public void setBedtimeStatus(int bedtimeStatus) {
        this.bedtimeStatus = bedtimeStatus;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public void setMidHeartrate(int midHeartrate) {
        this.midHeartrate = midHeartrate;
    }

    public void setMinHeartrate(int minHeartrate) {
        this.minHeartrate = minHeartrate;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setRemSleepTime(int remSleepTime) {
        this.remSleepTime = remSleepTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWakeUpStatus(int wakeUpStatus) {
        this.wakeUpStatus = wakeUpStatus;
    }
}
