/*
 * Holds the summary of one night of sleep as a mutable bean. It covers owner and device, the start
 * and end of the night, the total and per-state durations, two state codes for bedtime and waking,
 * the date both as a string and as year, month and day, and three bookkeeping times. A full
 * constructor sets everything, an empty one sets nothing, and a short one covers a freshly
 * computed night. The short one leaves sleepId null and the state codes and bookkeeping times at
 * 0. SleepSegment rows point back through sleepId, so a night's segments need that id, which the
 * short constructor does not provide.
 */
package app.db.entity;

/**
 * One night of sleep (table ht_sleep), one row per user and date. Start and end are minutes of
 * the day, the times are in minutes; its segments refer to it by sleepId.
 */
public class SleepRecord {

    /**
     * Boxed so it can be null; this value is what each SleepSegment of the night stores as its own
     * sleepId.
     */
    private Long sleepId;
    private String userId;
    private String deviceId;
    /**
     * Minutes of the day, from 0 to 1439: 23:30 is 23 * 60 + 30 = 1410 and 06:45 is 405. A night
     * that crosses midnight therefore has a startTime larger than its endTime, and a plain end
     * minus start goes negative.
     */
    private int startTime;
    private int endTime;
    /**
     * totalTime and the three per-state times are stored as given; nothing here checks that deep,
     * light and awake add up to the total.
     */
    private int totalTime;
    private int deepSleepTime;
    private int lightSleepTime;
    private int awakeSleepTime;
    /**
     * bedtimeState and wakeUpState are int codes whose values this class does not define; the
     * short constructor leaves both at 0.
     */
    private int bedtimeState;
    private int wakeUpState;
    /**
     * The date is held twice, as this string and as year, month and day. Each setter changes one
     * form without the other, so keeping them equal is up to the caller.
     */
    private String date;
    private int year;
    private int month;
    private int day;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    public SleepRecord(Long sleepId, String userId, String deviceId, int startTime, int endTime,
            int totalTime, int deepSleepTime, int lightSleepTime, int awakeSleepTime, int bedtimeState,
            int wakeUpState, String date, int year, int month, int day, long createTime, long updateTime,
            long uploadTime) {
        this.sleepId = sleepId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.bedtimeState = bedtimeState;
        this.wakeUpState = wakeUpState;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public SleepRecord() {
    }

    /**
     * Takes no sleepId, bedtimeState, wakeUpState or bookkeeping times, leaving sleepId null and
     * the rest at 0. The date is passed in both forms, so the arguments must agree.
     */
    public SleepRecord(String userId, String deviceId, int startTime, int endTime, int totalTime,
            int deepSleepTime, int lightSleepTime, int awakeSleepTime, String date, int year, int month, int day) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Long getSleepId() {
        return this.sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getDeepSleepTime() {
        return this.deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return this.lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return this.awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    public int getBedtimeState() {
        return this.bedtimeState;
    }

    public void setBedtimeState(int bedtimeState) {
        this.bedtimeState = bedtimeState;
    }

    public int getWakeUpState() {
        return this.wakeUpState;
    }

    public void setWakeUpState(int wakeUpState) {
        this.wakeUpState = wakeUpState;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
