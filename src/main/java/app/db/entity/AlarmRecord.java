/*
 * Holds one alarm or reminder as a serializable data object: its id, owning user and device, name,
 * reminder time, type, on/off state, repeat rule, message text, ring title, three timestamps, and
 * message and icon types. Instances are built through the full constructor, the shorter one, or
 * the no-arg one plus setters, and carry no logic beyond plain getters and setters. The fixed
 * serialVersionUID lets Java serialization read back objects written earlier; changing it makes
 * those reads fail with InvalidClassException.
 */
package app.db.entity;

import java.io.Serializable;

public class AlarmRecord implements Serializable{

    //Serializable序列化接口，该接口是无方法的，一般用于标注对象可序列化
    //主要用于对象的保存等
    //序列化serialVersionUID类版本号
    public static final long serialVersionUID = 42L;

    /**
     * A boxed Long, so it stays null until assigned; the shorter constructor never sets it.
     */
    private Long alarmId;//闹钟ID

    /**
     * Both ids are plain strings stored as given; nothing checks that they belong together.
     */
    private String userId,deviceId;

    private String name;//闹钟名称

    /**
     * Also boxed and may be null; getReminderTime returns the Long as is, so a caller unboxing it
     * to long must check for null first.
     */
    private Long reminderTime;//闹钟时间

    private int alarmType;//闹钟类型

    private boolean status;//是否开启

    private String repeat;//重复方式

    private String message;//消息内容

    private String ringTitle;//铃声

    /**
     * Primitive longs default to 0 when not passed, as after the no-arg constructor.
     */
    private long createTime, updateTime, uploadTime;

    private int messageType, iconType;

    /**
     * Sets every field, including the id and icon type.
     */
    public AlarmRecord(Long alarmId, String userId, String deviceId, String name,
                       Long reminderTime, int alarmType, boolean status, String repeat,
                       String message, String ringTitle, long createTime, long updateTime,
                       long uploadTime, int messageType, int iconType) {
        this.alarmId = alarmId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.name = name;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.ringTitle = ringTitle;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
        this.iconType = iconType;
    }

    /**
     * Leaves references null, numbers 0 and status false; fields are then filled through setters.
     */
    public AlarmRecord() {
    }



    /**
     * Sets every field except alarmId and iconType, which stay null and 0, so the id remains null
     * until setAlarmId is called.
     */
    public AlarmRecord(String userId, String deviceId, String name, Long reminderTime, int alarmType, boolean status, String repeat, String message, String ringTitle, long createTime, long updateTime, long uploadTime, int messageType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.name = name;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.ringTitle = ringTitle;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
    }



    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Returns the same field as isStatus below.
     */
    public boolean getStatus() {
        return this.status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRingTitle() {
        return ringTitle;
    }

    public void setRingTitle(String ringTitle) {
        this.ringTitle = ringTitle;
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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isStatus() {
        return status;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
}
