/*
 * Holds one span of activity counts (steps, calories, distance and active time between a start and
 * an end time) linked to a parent by an int dailyId. The full constructor restores a stored row
 * with its id and times. The shorter one builds a new span with a null id and both times 0. No
 * method checks that endTime is after startTime or that any count is non-negative.
 */
package app.db.entity;

/**
 * A span of one day's activity (table ht_daily_segment), belonging to the DailySummary whose id is
 * dailyId. startTime and endTime are minutes of the day.
 */
public class DailyStepsSegment {

    /**
     * Boxed Long and null until assigned, unlike the int dailyId that links the span to its
     * parent.
     */
    private Long id;
    /**
     * An int, so it holds the parent's id only while that id fits in 32 bits.
     */
    private int dailyId;
    private int stepsCount;
    /**
     * Calories are a float while steps and distance are ints, so sums of calories can carry
     * fractions that the other totals cannot.
     */
    private float calorieCount;
    private int distanceCount;
    private int startTime;
    private int endTime;
    private int activeTime;
    private long createTime;
    private long updateTime;

    /**
     * Assigns every field unchanged, in declaration order.
     */
    public DailyStepsSegment(Long id, int dailyId, int stepsCount, float calorieCount, int distanceCount,
            int startTime, int endTime, int activeTime, long createTime, long updateTime) {
        this.id = id;
        this.dailyId = dailyId;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activeTime = activeTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves all counts and times at 0 and id null, for filling through setters.
     */
    public DailyStepsSegment() {
    }

    /**
     * Leaves id null and createTime and updateTime at 0, so the caller has to set both times
     * itself if it needs them.
     */
    public DailyStepsSegment(int dailyId, int stepsCount, float calorieCount, int distanceCount,
            int startTime, int endTime, int activeTime) {
        this.dailyId = dailyId;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activeTime = activeTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDailyId() {
        return this.dailyId;
    }

    public void setDailyId(int dailyId) {
        this.dailyId = dailyId;
    }

    public int getStepsCount() {
        return this.stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public float getCalorieCount() {
        return this.calorieCount;
    }

    public void setCalorieCount(float calorieCount) {
        this.calorieCount = calorieCount;
    }

    public int getDistanceCount() {
        return this.distanceCount;
    }

    public void setDistanceCount(int distanceCount) {
        this.distanceCount = distanceCount;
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

    public int getActiveTime() {
        return this.activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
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
