/*
 * Serializable holder for the settings matched to a connected watch;
 * DeviceConfigManager.matchDeviceInfo fills it from the saved app configuration. It carries the
 * module masks, SDK, screen, project and UI ids, the matched BLE name and an optional side bar.
 * Getters and setters read and write the fields directly.
 */
package app.device.model;

import app.http.api.model.IntListPair;

import java.io.Serializable;

public class DeviceWebInfo implements Serializable {
    /**
     * Defaults to "1"; matchDeviceInfo never changes it.
     */
    private String App_id = "1";
    private int uid;
    private int projectId;
    /**
     * Set to the matched BLE entry name only when a project entry exists for the project code;
     * otherwise it keeps "0".
     */
    private String Bluetooth = "0";
    /**
     * Long bit masks taken from the project entry or a matching firmware entry. A value of 0 means
     * no bit is set.
     */
    private long Module = 0;
    private long appModule = 0;
    private int SdkId = 0;
    private int ScreenId = 0;

    private String Model = "";
    /**
     * Stays null when neither the project entry nor the app-wide configuration supplies a side
     * bar.
     */
    private IntListPair sideBar;

    public long getAppModule() {
        return appModule;
    }


    public String getApp_id() {
        return App_id;
    }

    public String getBluetooth() {
        return Bluetooth;
    }

    public String getModel() {
        return Model;
    }

    public long getModule() {
        return Module;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getScreenId() {
        return ScreenId;
    }

    public int getSdkId() {
        return SdkId;
    }

    public IntListPair getSideBar() {
        return sideBar;
    }

    public int getUid() {
        return uid;
    }

    public void setAppModule(long appModule) {
        this.appModule = appModule;
    }

    public void setApp_id(String app_id) {
        App_id = app_id;
    }

    public void setBluetooth(String bluetooth) {
        Bluetooth = bluetooth;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setModule(long module) {
        Module = module;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setScreenId(int screenId) {
        ScreenId = screenId;
    }

    public void setSdkId(int sdkId) {
        SdkId = sdkId;
    }

    public void setSideBar(IntListPair sideBar) {
        this.sideBar = sideBar;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Prints empty placeholders for Id and Device_id and leaves out appModule, uid, projectId,
     * Model and sideBar.
     */
    @Override
    public String toString() {
        return "DeviceWebInfo{" +
                "Id='" + "" + '\'' +
                ", Bluetooth='" + Bluetooth + '\'' +
                ", Module=" + Module +
                ", App_id='" + App_id + '\'' +
                ", Device_id=" + "" +
                ", SdkId=" + SdkId +
                ", ScreenId=" + ScreenId +
                '}';
    }
}
