/*
 * Plain Serializable bean for one device: a Bluetooth name, MAC address text and project,
 * classify, item and style ids, with a getter and setter for each field.
 */
package app.http.api.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String bluetoothName;
    /**
     * The ids are independent ints; nothing here checks that they match each other or are
     * non-zero, and unset ones read as 0.
     */
    public int projectId;
    public int classifyId;
    public int itemId;
    public int styleId;
    /**
     * Stored exactly as given; no format check or normalisation happens here.
     */
    public String macAddr;

    public String getBluetoothName() {
        return bluetoothName;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
