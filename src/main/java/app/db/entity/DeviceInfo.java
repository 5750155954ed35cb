/*
 * Holds one row about a device tied to a user: identity strings, a bindStatus flag, a settings
 * string, a remark, a project id and three timestamps. The full constructor takes the dId and the
 * shorter one passes null for it, with the remaining twelve values in the same order. Getters and
 * setters read and write each field with no check, and the flag uses a get-prefixed getter.
 */
package app.db.entity;

/**
 * A watch a user has bound (table ht_device). deviceId is the watch address, dId the row id that
 * DataManager hands out in order, bindStatus whether it is the user's current watch.
 */
public class DeviceInfo {

    /**
     * Boxed Long, so null marks an object that has not received a dId; deviceId is a separate
     * string and is not derived from it.
     */
    private Long dId;
    private String deviceId;
    private String userId;
    private String deviceName;
    private String deviceModel;
    private String firmwareVersion;
    /**
     * A primitive boolean, so it cannot be unknown: it reads false until set.
     */
    private boolean bindStatus;
    /**
     * Settings text stored as given; nothing here parses it or relates it to any other stored
     * configuration string.
     */
    private String settingJson;
    private String remark;
    private String projectId;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    /**
     * Assigns all thirteen values unchanged, in declaration order.
     */
    public DeviceInfo(Long dId, String deviceId, String userId, String deviceName, String deviceModel,
            String firmwareVersion, boolean bindStatus, String settingJson, String remark, String projectId,
            long createTime, long updateTime, long uploadTime) {
        this.dId = dId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.bindStatus = bindStatus;
        this.settingJson = settingJson;
        this.remark = remark;
        this.projectId = projectId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * Every reference field starts null, bindStatus false and all times 0.
     */
    public DeviceInfo() {
    }

    /**
     * A new row without dId; DataManager.saveDevice assigns the next one.
     */
    public DeviceInfo(String deviceId, String userId, String deviceName, String deviceModel,
            String firmwareVersion, boolean bindStatus, String settingJson, String remark, String projectId,
            long createTime, long updateTime, long uploadTime) {
        // Forwards null for dId and everything else in place, so every assignment stays in the
        // full constructor.
        this(null, deviceId, userId, deviceName, deviceModel, firmwareVersion, bindStatus, settingJson, remark,
                projectId, createTime, updateTime, uploadTime);
    }

    public Long getDId() {
        return this.dId;
    }

    public void setDId(Long dId) {
        this.dId = dId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Named get rather than is; code looking up the flag by an is-prefixed name would not find it.
     */
    public boolean getBindStatus() {
        return this.bindStatus;
    }

    /**
     * No check, so several objects for the same user can all carry true at once unless callers
     * prevent it.
     */
    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getSettingJson() {
        return this.settingJson;
    }

    public void setSettingJson(String settingJson) {
        this.settingJson = settingJson;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
