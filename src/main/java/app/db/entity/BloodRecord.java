/*
 * Holds one blood measurement as a serializable data object: an id, the owning user and device, an
 * int type, the reading as a String, a date string, a measure type and three timestamps.
 * BloodPressureReporter reads the value of these records by splitting it on a comma, taking index
 * 0 as diastolic and index 1 as systolic, so a value without a comma and two integers makes that
 * parse throw.
 */
package app.db.entity;

import java.io.Serializable;

public class BloodRecord implements Serializable{
    //Serializable序列化接口，该接口是无方法的，一般用于标注对象可序列化
    //主要用于对象的保存等
    //序列化serialVersionUID类版本号
    public static final long serialVersionUID = 46L;

    /**
     * Boxed Long, null until set; only the full constructor fills it.
     */
    private Long blood_id;

    private String userId,deviceId;

    private int type;

    /**
     * Kept as text rather than a number, so one field can carry a comma-joined pair such as
     * "80,120".
     */
    private String value;

    private long createTime, updateTime, uploadTime;

    private String date;
    private int measureType;


    /**
     * Lists every field except measureType, so two records that differ only there print the same.
     */
    @Override
    public String toString() {
        return "Blood{" +
                "blood_id=" + blood_id +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", type=" + type +
                ", value='" + value + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", uploadTime=" + uploadTime +
                ", date='" + date + '\'' +
                '}';
    }

    /**
     * Leaves blood_id and date null and measureType 0.
     */
    public BloodRecord(String userId, String deviceId, int type, String value,
            long createTime, long updateTime, long uploadTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }


    /**
     * Same as the shorter constructor but also sets date, which comes fifth here, before the
     * timestamps; in the full constructor it comes after them.
     */
    public BloodRecord(String userId, String deviceId, int type, String value, String date, long createTime, long updateTime, long uploadTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.date = date;
    }
    /**
     * Sets every field, including the id and measureType.
     */
    public BloodRecord(Long blood_id, String userId, String deviceId, int type, String value, long createTime,
            long updateTime, long uploadTime, String date, int measureType) {
        this.blood_id = blood_id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.date = date;
        this.measureType = measureType;
    }
    /**
     * Leaves every field at its default for filling through setters.
     */
    public BloodRecord() {
    }


 
    public Long getBlood_id() {
        return blood_id;
    }

    public void setBlood_id(Long blood_id) {
        this.blood_id = blood_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

}
