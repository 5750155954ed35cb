/*
 * Holds one row of stored goal settings for a user. It has a full constructor for rows that
 * already have an id and times, a shorter one that fixes both times at 0, and plain getters and
 * setters. No method checks a value or ties one field to another, so whatever range rule a goal
 * has must be kept by the callers. All numeric fields are primitives, so an object from the
 * no-argument constructor reads 0 (or 0.0 for weight) everywhere and null only for goalId and
 * userId.
 */
package app.db.entity;

/**
 * A user's goals (table ht_goal); the app keeps one goal of type 1 per user. dayKcals is in
 * thousandths of a kcal and dayDistance in centimetres (500000 = 5 km).
 */
public class DailyGoal {

    /**
     * Boxed Long, so it can stay null on an object that has not been given an id yet; the
     * int-typed fields cannot express "unset" this way.
     */
    private Long goalId;
    private String userId;
    private int goalType;
    private int dayStep;
    private int bedTime;
    private int wakeTime;
    private int activeTime;
    private int standTime;
    /**
     * Stored as a float beside an int unit code; nothing here converts between units, so changing
     * weightUnit alone leaves weight unchanged.
     */
    private float weight;
    private int weightUnit;
    private int dayDistance;
    private int dayKcals;
    private int sleepTime;
    /**
     * Both times are plain longs with no clock read here; they change only through the
     * constructors and their setters.
     */
    private long updateTime;
    private long uploadTime;

    /**
     * Takes every field in declaration order and assigns it unchanged, so a loader that rebuilds a
     * stored row gets back exactly the values it passes.
     */
    public DailyGoal(Long goalId, String userId, int goalType, int dayStep, int bedTime, int wakeTime,
            int activeTime, int standTime, float weight, int weightUnit, int dayDistance, int dayKcals,
            int sleepTime, long updateTime, long uploadTime) {
        this.goalId = goalId;
        this.userId = userId;
        this.goalType = goalType;
        this.dayStep = dayStep;
        this.bedTime = bedTime;
        this.wakeTime = wakeTime;
        this.activeTime = activeTime;
        this.standTime = standTime;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.dayDistance = dayDistance;
        this.dayKcals = dayKcals;
        this.sleepTime = sleepTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Leaves every field at its Java default, for code that fills the object through setters.
     */
    public DailyGoal() {
    }

    /**
     * Callers pass the defaults (8000 steps, 5 km, 250 kcal); the goals after dayStep up to
     * dayDistance and sleepTime are stored as given and read by no caller. Update and upload time
     * start at 0.
     */
    public DailyGoal(String userId, Long goalId, int goalType, int dayStep, int bedTime, int wakeTime,
            int activeTime, int standTime, float weight, int weightUnit, int dayDistance, int dayKcals,
            int sleepTime) {
        // The first two parameters arrive as userId then goalId and are passed on swapped, in
        // field order, with updateTime and uploadTime fixed at 0L. Because one is a String and the
        // other a Long, mixing up the two constructors' orders fails to compile rather than
        // storing a user id as a goal id.
        this(goalId, userId, goalType, dayStep, bedTime, wakeTime, activeTime, standTime, weight, weightUnit,
                dayDistance, dayKcals, sleepTime, 0L, 0L);
    }

    public Long getGoalId() {
        return this.goalId;
    }

    /**
     * Accepts null, which returns the object to the id-less state the short constructor leaves.
     */
    public void setGoalId(Long goalId) {
        this.goalId = goalId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGoalType() {
        return this.goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getDayStep() {
        return this.dayStep;
    }

    public void setDayStep(int dayStep) {
        this.dayStep = dayStep;
    }

    public int getBedTime() {
        return this.bedTime;
    }

    public void setBedTime(int bedTime) {
        this.bedTime = bedTime;
    }

    public int getWakeTime() {
        return this.wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }

    public int getActiveTime() {
        return this.activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getStandTime() {
        return this.standTime;
    }

    public void setStandTime(int standTime) {
        this.standTime = standTime;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return this.weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getDayDistance() {
        return this.dayDistance;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getDayKcals() {
        return this.dayKcals;
    }

    public void setDayKcals(int dayKcals) {
        this.dayKcals = dayKcals;
    }

    public int getSleepTime() {
        return this.sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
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
