/*
 * Holds one row pairing a device id and a user id with a block of settings text (configJson),
 * along with name, model and firmware strings and three timestamps. The full constructor takes an
 * explicit id. The shorter one passes null as the id and forwards the other nine values in the
 * same order. The JSON is stored as an opaque string and never parsed here, so its shape is left
 * to whoever writes and reads it.
 */
package app.db.entity;

/**
 * The settings of one device for one user (table ht_device_config), kept as the JSON of a
 * DeviceSettingEntity in configJson. The three text fields after userId follow the order of
 * DeviceInfo's constructor; the app stores them empty.
 */
public class DeviceConfig {

    /**
     * Boxed Long; null on objects from the shorter or no-argument constructor.
     */
    private Long id;
    private String deviceId;
    private String userId;
    private String deviceName;
    private String deviceModel;
    private String firmwareVersion;
    /**
     * Kept as raw text; a malformed value is stored and returned unchanged, and only a later parse
     * would notice.
     */
    private String configJson;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    /**
     * Assigns every field unchanged; the three timestamps are taken from the caller, not from a
     * clock.
     */
    public DeviceConfig(Long id, String deviceId, String userId, String deviceName, String deviceModel,
            String firmwareVersion, String configJson, long createTime, long updateTime, long uploadTime) {
        this.id = id;
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.configJson = configJson;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    /**
     * All strings and the id start null and all times 0.
     */
    public DeviceConfig() {
    }

    /**
     * Same parameters as the full constructor minus the id, so its argument order matches field
     * order from deviceId onward.
     */
    public DeviceConfig(String deviceId, String userId, String deviceName, String deviceModel,
            String firmwareVersion, String configJson, long createTime, long updateTime, long uploadTime) {
        // Delegating keeps a single place of assignment, so a field added to the full constructor
        // needs only this call updated.
        this(null, deviceId, userId, deviceName, deviceModel, firmwareVersion, configJson, createTime,
                updateTime, uploadTime);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getConfigJson() {
        return this.configJson;
    }

    /**
     * No validation, so passing null clears the settings entirely.
     */
    public void setConfigJson(String configJson) {
        this.configJson = configJson;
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
