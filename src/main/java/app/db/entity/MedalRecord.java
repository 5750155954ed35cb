/*
 * Holds one earned medal as a serializable data object: an id, user and device ids, a date string,
 * the medal id and level, and creation and update times. One constructor sets every field and a
 * no-arg one leaves them for the setters. The private fixed serialVersionUID keeps earlier
 * serialized forms readable.
 */
package app.db.entity;

import java.io.Serializable;

public class  MedalRecord implements Serializable{

    //Serializable序列化接口，该接口是无方法的，一般用于标注对象可序列化
    //主要用于对象的保存等
    //序列化serialVersionUID类版本号
    private static final long serialVersionUID = 536871008L;
    /**
     * Boxed Long, so it is null after the no-arg constructor until setAchieveId is called.
     */
    private Long achieveId;//成就id

    private String userId;
    private String  deviceId;//设备id
    private String date;//日期
    /**
     * Medal id and level are plain ints with no range check; both default to 0.
     */
    private int medalId;//勋章id
    private int medalLevel;//勋章等级
    private long createTime;//创建时间
    private long updateTime;//更新时间
    /**
     * Copies each argument into its field without any checks.
     */
    public MedalRecord(Long achieveId, String userId, String deviceId, String date,
            int medalId, int medalLevel, long createTime, long updateTime) {
        this.achieveId = achieveId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.medalId = medalId;
        this.medalLevel = medalLevel;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
    public MedalRecord() {
    }
    public Long getAchieveId() {
        return this.achieveId;
    }
    public long getCreateTime() {
        return this.createTime;
    }
    public String getDate() {
        return this.date;
    }
    public String getDeviceId() {
        return this.deviceId;
    }
    public int getMedalId() {
        return this.medalId;
    }
    public int getMedalLevel() {
        return this.medalLevel;
    }
    public long getUpdateTime() {
        return this.updateTime;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setAchieveId(Long achieveId) {
        this.achieveId = achieveId;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }
    public void setMedalLevel(int medalLevel) {
        this.medalLevel = medalLevel;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }



}
