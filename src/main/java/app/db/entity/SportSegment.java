/*
 * Stores one sample of a workout as a mutable bean: the owning workout's id, a time, step,
 * calorie, distance and pace values, a heart rate, altitude and position, plus three bookkeeping
 * times. The full constructor fills every field. The short one sets everything except sportSegId,
 * left null, and the bookkeeping times, left 0. Nothing here sums these values or checks them
 * against the SportRecord totals.
 */
package app.db.entity;

/**
 * One point of a workout (table ht_sport_segment), belonging to the SportRecord whose id is
 * sportId. deltaTimestamp is the point's time; latitude and longitude are 0 without GPS.
 */
public class SportSegment {

    private Long sportSegId;
    /**
     * A primitive long, unlike the Long sleepId in SleepSegment, so it cannot hold null and
     * defaults to 0 with the empty constructor.
     */
    private long sportId;
    /**
     * A long whose unit and base this class does not fix; it is stored as given.
     */
    private long deltaTimestamp;
    /**
     * These four values are stored as given; the class computes none of them from one another or
     * from earlier points.
     */
    private int deltaStep;
    private float deltaCalorie;
    private float deltaDistance;
    private float deltaPace;
    private int heartRate;
    /**
     * A float stored as given, with no unit fixed here.
     */
    private float altitude;
    /**
     * Latitude and longitude are floats, and near 100 degrees one float step is about 0.0000076,
     * so digits past roughly the fifth decimal place are lost. Both are 0 for a point without GPS,
     * so a reading at exactly 0, 0 cannot be told apart from a missing one.
     */
    private float latitude;
    private float longitude;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    public SportSegment(Long sportSegId, long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie,
            float deltaDistance, float deltaPace, int heartRate, float altitude, float latitude,
            float longitude, long createTime, long updateTime, long uploadTime) {
        this.sportSegId = sportSegId;
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public SportSegment() {
    }

    /**
     * Takes sportId first and no sportSegId. Pass the stored workout's id, since SportRecord ids
     * start out null.
     */
    public SportSegment(long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie, float deltaDistance,
            float deltaPace, int heartRate, float altitude, float latitude, float longitude) {
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getSportSegId() {
        return this.sportSegId;
    }

    public void setSportSegId(Long sportSegId) {
        this.sportSegId = sportSegId;
    }

    public long getSportId() {
        return this.sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public long getDeltaTimestamp() {
        return this.deltaTimestamp;
    }

    public void setDeltaTimestamp(long deltaTimestamp) {
        this.deltaTimestamp = deltaTimestamp;
    }

    public int getDeltaStep() {
        return this.deltaStep;
    }

    public void setDeltaStep(int deltaStep) {
        this.deltaStep = deltaStep;
    }

    public float getDeltaCalorie() {
        return this.deltaCalorie;
    }

    public void setDeltaCalorie(float deltaCalorie) {
        this.deltaCalorie = deltaCalorie;
    }

    public float getDeltaDistance() {
        return this.deltaDistance;
    }

    public void setDeltaDistance(float deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public float getDeltaPace() {
        return this.deltaPace;
    }

    public void setDeltaPace(float deltaPace) {
        this.deltaPace = deltaPace;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getAltitude() {
        return this.altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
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
