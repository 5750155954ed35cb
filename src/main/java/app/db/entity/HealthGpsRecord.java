/*
 * Holds one stored GNSS packet as a mutable bean. It carries identity fields (row id, user,
 * device, date), the packet's start time and calendar fields, a set of integer header values, and
 * the point list kept as one JSON string. The full constructor fills every field in declaration
 * order. The no-argument one leaves the object at Java defaults, to be filled through the setters.
 * Nothing here checks or parses any value.
 */
package app.db.entity;

/**
 * One GNSS packet from the watch (table ht_health_gps). time is the packet start in epoch
 * milliseconds; mGnssMinDataList holds its points as JSON, one point a second.
 */
public class HealthGpsRecord {

    /**
     * Boxed so that a record not yet stored can carry a null id. The no-argument constructor
     * leaves it null, while every primitive field below starts at 0.
     */
    private Long id;
    private String userId;
    private String deviceId;
    private String date;
    /**
     * Epoch milliseconds, unlike SportRecord, whose start and end are epoch seconds. With one
     * point a second, point n of the JSON list (counting from 0) falls at time + n * 1000, so a
     * 60-point packet starting at 1000000 ms ends with a point at 1059000 ms.
     */
    private long time;
    private int index;
    private int cmd;
    private int ctrl;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int freq;
    private int num;
    /**
     * Kept as raw JSON text that this class never parses, so a malformed list only shows up in
     * code that reads it. The accessor pair is named getMGnssMinDataList and setMGnssMinDataList,
     * with the m capitalised.
     */
    private String mGnssMinDataList;

    public HealthGpsRecord(Long id, String userId, String deviceId, String date, long time, int index,
            int cmd, int ctrl, int year, int month, int day, int hour, int min, int freq, int num,
            String mGnssMinDataList) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.time = time;
        this.index = index;
        this.cmd = cmd;
        this.ctrl = ctrl;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.freq = freq;
        this.num = num;
        this.mGnssMinDataList = mGnssMinDataList;
    }

    public HealthGpsRecord() {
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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCmd() {
        return this.cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCtrl() {
        return this.ctrl;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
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

    public int getFreq() {
        return this.freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMGnssMinDataList() {
        return this.mGnssMinDataList;
    }

    public void setMGnssMinDataList(String mGnssMinDataList) {
        this.mGnssMinDataList = mGnssMinDataList;
    }
}
