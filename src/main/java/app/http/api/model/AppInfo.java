/*
 * Holds the application configuration carried in AppInfoResponse: BLE entries, default dial
 * schedules, a map of DeviceEntry values, per-platform version strings and a sideBar pair. Gson
 * fills it by field name and builds the nested BleInfo, ScheduledDial, DeviceEntry and IntListPair
 * objects as it goes.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppInfo implements Serializable {
    /**
     * Absent JSON keys leave these lists and the map null, not empty.
     */
    public List<BleInfo> bles;
    public List<ScheduledDial> defaultConfig;
    /**
     * Keys are JSON object keys, so they stay strings even when they look numeric; lookups must
     * use the same text.
     */
    public Map<String, DeviceEntry> devices;
    public int id;
    /**
     * Version fields are plain strings, and nothing here compares them; text order puts "10"
     * before "9", so ordering needs parsing.
     */
    public String latestVerAndroid;
    public String latestVerIos;
    public String minVerAndroid;
    public String minVerIos;
    public String n;
    public IntListPair sideBar;

    public List<BleInfo> getBles() { return bles; }

    public List<ScheduledDial> getDefaultConfig() { return defaultConfig; }

    public Map<String, DeviceEntry> getDevices() { return devices; }

    public int getId() { return id; }

    public String getLatestVerAndroid() { return latestVerAndroid; }

    public String getLatestVerIos() { return latestVerIos; }

    public String getMinVerAndroid() { return minVerAndroid; }

    public String getMinVerIos() { return minVerIos; }

    public String getN() {
        return n;
    }

    public IntListPair getSideBar() {
        return sideBar;
    }

    public void setBles(List<BleInfo> bles) { this.bles = bles; }

    public void setDefaultConfig(List<ScheduledDial> defaultConfig) { this.defaultConfig = defaultConfig; }

    public void setDevices(Map<String, DeviceEntry> devices) { this.devices = devices; }

    public void setId(int id) { this.id = id; }

    public void setLatestVerAndroid(String latestVerAndroid) { this.latestVerAndroid = latestVerAndroid; }

    public void setLatestVerIos(String latestVerIos) { this.latestVerIos = latestVerIos; }

    public void setMinVerAndroid(String minVerAndroid) { this.minVerAndroid = minVerAndroid; }

    public void setMinVerIos(String minVerIos) { this.minVerIos = minVerIos; }

    public void setN(String n) {
        this.n = n;
    }

    public void setSideBar(IntListPair sideBar) {
        this.sideBar = sideBar;
    }
}
