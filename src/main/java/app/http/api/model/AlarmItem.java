/*
 * Holds one alarm record as public fields with a getter and setter for each, and is Serializable
 * so it can be written with Java serialization. AlarmListResponse.getData2 fills lists of these
 * from JSON through Gson, which matches JSON keys to these field names.
 */
package app.http.api.model;

import java.io.Serializable;

public class AlarmItem implements Serializable {

    /**
     * Gson sets fields by name, so renaming a field leaves it at 0 or null unless the JSON key
     * changes too.
     */
    public int alarmType;
    /**
     * createTime and updateTime are long, so values past int range fit. A number out of range for
     * an int field makes Gson throw, and AlarmListResponse.getData2 then returns an empty list.
     */
    public long createTime;
    public int delStatus;
    public int iconType;
    public int id;
    public String message;
    public int messageType;
    /**
     * period is kept as raw text; nothing here parses it.
     */
    public String period;
    public int reminderTime;
    public String title;
    public long updateTime;
    public int userId;

    public int getAlarmType() {
        return alarmType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public int getIconType() {
        return iconType;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPeriod() {
        return period;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
