/*
 * Carries one minute of watch health data as a mutable bean: identity fields first, then the
 * record number and time of day, then activity totals and the remaining readings as ints and
 * floats. The JSON keys are the field names, so renaming a field such as avg_bpm, sport_type or
 * state_type breaks its match with the incoming key. The full constructor sets every field in
 * declaration order. The no-argument one leaves the primitives at 0 and id null, for later filling
 * through the setters.
 */
package app.db.entity;

/**
 * One minute of health data from the watch (table ht_health_min), arriving as JSON whose keys
 * are the field names. seq is the watch's record number, minOfDay the minute it covers.
 */
public class HealthMinRecord {

    private Long id;
    private String userId;
    private String deviceId;
    private String date;
    /**
     * The watch's own numbering, separate from the row id; nothing here makes it unique.
     */
    private int seq;
    /**
     * Runs from 0 to 1439 over a 24-hour day: 14:05 gives 14 * 60 + 5 = 845. The hour and min
     * fields below hold the same time split out, and nothing here keeps the two forms in step.
     */
    private int minOfDay;
    private int hour;
    private int min;
    private int second;
    private int step;
    /**
     * distance and calorie are floats; every other reading in this class is an int.
     */
    private float distance;
    private float calorie;
    private int avg_bpm;
    private int sbp;
    private int dbp;
    private int spo2;
    private int sport_type;
    private int state_type;
    /**
     * temperBody and temperDef are ints like the other readings, and the class records no unit or
     * scale for them.
     */
    private int temperBody;
    private int temperDef;

    /**
     * Arguments follow field declaration order. With twenty positional parameters, many of them
     * int, swapping two of the same type compiles without error, so check the order against the
     * fields.
     */
    public HealthMinRecord(Long id, String userId, String deviceId, String date, int seq, int minOfDay,
            int hour, int min, int second, int step, float distance, float calorie, int avg_bpm, int sbp,
            int dbp, int spo2, int sport_type, int state_type, int temperBody, int temperDef) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.minOfDay = minOfDay;
        this.hour = hour;
        this.min = min;
        this.second = second;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.avg_bpm = avg_bpm;
        this.sbp = sbp;
        this.dbp = dbp;
        this.spo2 = spo2;
        this.sport_type = sport_type;
        this.state_type = state_type;
        this.temperBody = temperBody;
        this.temperDef = temperDef;
    }

    public HealthMinRecord() {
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

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getMinOfDay() {
        return this.minOfDay;
    }

    public void setMinOfDay(int minOfDay) {
        this.minOfDay = minOfDay;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return this.calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getAvg_bpm() {
        return this.avg_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public int getSbp() {
        return this.sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return this.dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSpo2() {
        return this.spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public int getSport_type() {
        return this.sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getState_type() {
        return this.state_type;
    }

    public void setState_type(int state_type) {
        this.state_type = state_type;
    }

    public int getTemperBody() {
        return this.temperBody;
    }

    public void setTemperBody(int temperBody) {
        this.temperBody = temperBody;
    }

    public int getTemperDef() {
        return this.temperDef;
    }

    public void setTemperDef(int temperDef) {
        this.temperDef = temperDef;
    }
}
