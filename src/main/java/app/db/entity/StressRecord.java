/*
 * A plain data holder for one stress reading. The two constructors fill it in one call, and every
 * field has a getter and a setter. Values read back exactly as stored, with no checks or derived
 * fields.
 */
package app.db.entity;

/**
 * A stress reading (table ht_stress), shaped like HeartRateRecord: date is "yyyy-MM-dd HH:mm:ss"
 * and secondsOfTime the second of that day.
 */
public class StressRecord {

    /**
     * Boxed so it can be null, which it stays after the no-argument constructor until setStressId
     * runs.
     */
    private Long stressId;
    private String userId;
    private String deviceId;
    private boolean isDynamic;
    private String date;
    /**
     * Any int is accepted here, so keeping it within a day (0 to 86399) and in step with the time
     * part of date is up to the caller.
     */
    private int secondsOfTime;
    private int stress;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    public StressRecord(Long stressId, String userId, String deviceId, boolean isDynamic, String date,
            int secondsOfTime, int stress, long createTime, long updateTime, long uploadTime) {
        this.stressId = stressId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.stress = stress;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public StressRecord() {
    }

    /**
     * Takes the id last, unlike the full constructor. It leaves createTime, updateTime and
     * uploadTime at 0, so a caller that needs them sets them afterwards.
     */
    public StressRecord(String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime,
            int stress, Long stressId) {
        this.stressId = stressId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.stress = stress;
    }

    public Long getStressId() {
        return this.stressId;
    }

    public void setStressId(Long stressId) {
        this.stressId = stressId;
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

    /**
     * Named getIsDynamic and paired with setIsDynamic, rather than using the usual isDynamic form
     * for a boolean.
     */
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

    public int getStress() {
        return this.stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    /**
     * The three timestamps default to 0 when unset, and nothing here derives one from another or
     * from date.
     */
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
