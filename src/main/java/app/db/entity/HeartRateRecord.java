/*
 * Holds one heart-rate reading as a mutable bean with three constructors: a full one in field
 * order, an empty one, and a short one for a new reading. The short one sets identity, time and
 * rate but leaves measureType, createTime, updateTime and uploadTime at 0. Since measureType 1
 * marks a user-measured reading, a record built with the short constructor counts as not
 * user-measured until setMeasureType is called.
 */
package app.db.entity;

/**
 * A heart-rate reading (table ht_heart_rate). date is "yyyy-MM-dd HH:mm:ss" and secondsOfTime the
 * second of that day; measureType 1 marks a reading the user measured.
 */
public class HeartRateRecord {

    /**
     * Named heartRateId rather than id, and boxed, so it can be null before a row id exists.
     */
    private Long heartRateId;
    private String userId;
    private String deviceId;
    /**
     * A primitive boolean, so it defaults to false; its accessors are getIsDynamic and
     * setIsDynamic rather than isDynamic.
     */
    private boolean isDynamic;
    private String date;
    /**
     * Seconds since midnight of the day in date, from 0 to 86399: 08:30:15 gives 8 * 3600 + 30 *
     * 60 + 15 = 30615.
     */
    private int secondsOfTime;
    private int heartRate;
    private int measureType;
    /**
     * createTime, updateTime and uploadTime are longs whose unit this class does not fix; they
     * stay 0 unless set.
     */
    private long createTime;
    private long updateTime;
    private long uploadTime;

    public HeartRateRecord(Long heartRateId, String userId, String deviceId, boolean isDynamic, String date,
            int secondsOfTime, int heartRate, int measureType, long createTime, long updateTime,
            long uploadTime) {
        this.heartRateId = heartRateId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
        this.measureType = measureType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public HeartRateRecord() {
    }

    /**
     * Takes heartRateId last, unlike the full constructor, which takes it first. Passing null
     * leaves the id unset.
     */
    public HeartRateRecord(String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime,
            int heartRate, Long heartRateId) {
        this.heartRateId = heartRateId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
    }

    public Long getHeartRateId() {
        return this.heartRateId;
    }

    public void setHeartRateId(Long heartRateId) {
        this.heartRateId = heartRateId;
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

    public boolean getIsDynamic() {
        return this.isDynamic;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSecondsOfTime() {
        return this.secondsOfTime;
    }

    public void setSecondsOfTime(int secondsOfTime) {
        this.secondsOfTime = secondsOfTime;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getMeasureType() {
        return this.measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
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
