/*
 * Serializable bean holding one alarm record's fields, read and written only through plain getters
 * and setters with no validation. Object fields start as null and primitives as zero or false
 * until a setter runs.
 */
package app.alarm.model;

import java.io.Serializable;

public class AlarmEntity implements Serializable {
    /**
     * Fixes the serialization stream version; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 4454L;

    private int alarmType;
    private String deviceId;
    private int iconType;
    private String message;
    private int messageType;
    private String name;
    /**
     * Boxed Long, so it can be null; unboxing getReminderTime() into a long while it is unset
     * throws NullPointerException.
     */
    private Long reminderTime;
    private String repeat;
    private String ringTitle;
    /**
     * Read through isStatus rather than getStatus, following the boolean bean naming convention;
     * defaults to false.
     */
    private boolean status;
    /**
     * Primitive long, unlike reminderTime, so an unset value reads as 0 rather than null.
     */
    private long uploadTime;
    private String userId;

    public int getAlarmType() {
        return this.alarmType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getIconType() {
        return this.iconType;
    }

    public String getMessage() {
        return this.message;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getName() {
        return this.name;
    }

    public Long getReminderTime() {
        return this.reminderTime;
    }

    public String getRepeat() {
        return this.repeat;
    }

    public String getRingTitle() {
        return this.ringTitle;
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isStatus() {
        return this.status;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRingTitle(String ringTitle) {
        this.ringTitle = ringTitle;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
