/*
 * Stores one RRI record as a mutable bean holding the row id, the user id, the device, the date,
 * the watch's record number and a timestamp. It has a full constructor in field order and an empty
 * one for filling through setters.
 */
package app.db.entity;

/**
 * One RRI (beat-to-beat interval) record from the watch (table ht_health_rri), arriving as JSON
 * whose keys are the field names; uid is the user id.
 */
public class HealthRriRecord {

    /**
     * Null until a value is assigned, which the empty constructor does not do.
     */
    private Long id;
    private String uid;
    private String deviceId;
    private String date;
    private int seq;
    /**
     * A long whose unit this class does not fix. HealthGpsRecord.time is in milliseconds and
     * SportRecord times are in seconds, so check the unit before mixing them.
     */
    private long timeStamp;

    public HealthRriRecord(Long id, String uid, String deviceId, String date, int seq, long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.timeStamp = timeStamp;
    }

    public HealthRriRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
