/*
 * Holds one day's activity totals for a user and a device. A full constructor restores a stored
 * row, a short one builds a new row from the totals alone, and each field has a plain getter and
 * setter. The day is kept twice, as a date string and as separate year, month and day ints, and
 * nothing here keeps the two forms in step. The segment class points at the id field through its
 * own dailyId.
 */
package app.db.entity;

/**
 * One day of activity totals for a user and device (table ht_daily); its steps segments
 * refer to it by dailyId. uploadId stays 0 until the day has been uploaded.
 */
public class DailySummary {

    /**
     * Boxed Long, null on a row built with the short constructor.
     */
    private Long id;
    private String userId;
    private String deviceId;
    /**
     * Free text; no format is parsed or checked here.
     */
    private String date;
    private int year;
    private int month;
    private int day;
    private int totalSteps;
    private float totalCalorie;
    private int totalDistance;
    private int totalActiveTime;
    /**
     * An int left at 0 by both the short and the no-argument constructor; only the full
     * constructor or setUploadId gives it another value.
     */
    private int uploadId;
    private long createTime;
    private long updateTime;

    /**
     * Copies all fourteen values unchanged, so a row read back keeps its upload id and both times.
     */
    public DailySummary(Long id, String userId, String deviceId, String date, int year, int month, int day,
            int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime, int uploadId,
            long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Every field keeps its Java default: null strings and id, zeros elsewhere.
     */
    public DailySummary() {
    }

    /**
     * A new day row: no id, not uploaded, both times 0 until DataManager.saveDailySteps stamps them.
     */
    public DailySummary(String userId, String deviceId, String date, int year, int month, int day,
            int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime) {
        // Sets only the ten given fields, taking year, month and day as given beside date, so a
        // caller passing a date string for one day and ints for another stores both without
        // complaint.
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getTotalSteps() {
        return this.totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public float getTotalCalorie() {
        return this.totalCalorie;
    }

    public void setTotalCalorie(float totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getUploadId() {
        return this.uploadId;
    }

    public void setUploadId(int uploadId) {
        // A setter with no check, so writing 0 back makes the row read as it did before any upload
        // id was set.
        this.uploadId = uploadId;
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
}
