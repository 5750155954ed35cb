/*
 * Pairs a BLE name with an integer sdkId; AppInfo keeps a list of these in bles.
 */
package app.http.api.model;

import java.io.Serializable;

public class BleInfo implements Serializable {
    public String name;
    public int sdkId;

    public String getName() { return name; }

    public int getSdkId() { return sdkId; }

    public void setName(String name) { this.name = name; }

    public void setSdkId(int sdkId) { this.sdkId = sdkId; }
}
