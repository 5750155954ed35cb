/*
 * Holds the summary of one workout as a mutable bean. It covers owner and device, totals for
 * steps, calories, distance and altitude, average pace and heart rates, the duration, start and
 * end times, the date as a string and as year, month and day, an int sport type, three bookkeeping
 * times and two free-text strings. Three constructors exist: a full one in field order, an empty
 * one, and a short one that takes the measured values. The short one leaves id and the two strings
 * null and the bookkeeping times at 0. SportSegment rows refer to a workout through its id, so a
 * workout built with the short constructor needs its id assigned before segments can point at it.
 */
package app.db.entity;

/**
 * One workout (table ht_sport, see SportDao). Start and end are in epoch seconds, distance in metres.
 */
public class SportRecord {

    /**
     * Boxed and null until assigned. SportSegment keeps the link in a primitive long sportId, so
     * passing a null id to its setter or constructor throws when the value is unboxed.
     */
    private Long id;
    private String userId;
    private String deviceId;
    private int totalSteps;
    private float totalCalorie;
    /**
     * In metres, so a 5 km run is stored as 5000.0.
     */
    private float totalDistance;
    private float totalAltitude;
    /**
     * A float with no unit fixed here; it is stored as given, not derived from distance and time
     * by this class.
     */
    private float avgPace;
    private int avgHeartRate;
    private int maxHeartRate;
    /**
     * An int duration whose unit this class does not state, and nothing here keeps it equal to
     * endTime minus startTime.
     */
    private int sportTime;
    /**
     * Epoch seconds, unlike HealthGpsRecord.time in milliseconds: a workout whose endTime is
     * startTime + 1800 lasted 30 minutes. Multiply by 1000 before comparing with millisecond
     * times.
     */
    private long startTime;
    private long endTime;
    private int year;
    private int month;
    private int day;
    /**
     * The date is held both as this string and as year, month and day, and the class does not keep
     * the two in step.
     */
    private String date;
    /**
     * An int code whose values are not defined here.
     */
    private int sportType;
    private long createTime;
    private long updateTime;
    private long uploadTime;
    /**
     * sportName and sportDes are set only by the full constructor or their setters, so they are
     * null on any record made with the short or empty constructor until set.
     */
    private String sportName;
    private String sportDes;

    public SportRecord(Long id, String userId, String deviceId, int totalSteps, float totalCalorie,
            float totalDistance, float totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate,
            int sportTime, long startTime, long endTime, int year, int month, int day, String date,
            int sportType, long createTime, long updateTime, long uploadTime, String sportName,
            String sportDes) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.sportType = sportType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.sportName = sportName;
        this.sportDes = sportDes;
    }

    public SportRecord() {
    }

    /**
     * Seventeen positional parameters with runs of the same type, such as the floats totalCalorie,
     * totalDistance, totalAltitude and avgPace. Swapping two of them compiles cleanly, so check
     * the order against the fields.
     */
    public SportRecord(String userId, String deviceId, int totalSteps, float totalCalorie, float totalDistance,
            float totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate, int sportTime, long startTime,
            long endTime, int year, int month, int day, String date, int sportType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.sportType = sportType;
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

    public float getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalAltitude() {
        return this.totalAltitude;
    }

    public void setTotalAltitude(float totalAltitude) {
        this.totalAltitude = totalAltitude;
    }

    public float getAvgPace() {
        return this.avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public int getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getSportTime() {
        return this.sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSportType() {
        return this.sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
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

    public String getSportName() {
        return this.sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportDes() {
        return this.sportDes;
    }

    public void setSportDes(String sportDes) {
        this.sportDes = sportDes;
    }
}
