/*
 * Holds one value of AppInfo.devices: several int ids, two long values, a default dial schedule
 * list, a FirmwareVersion list and a sideBar pair, all filled by Gson from field names.
 */
package app.http.api.model;

import java.io.Serializable;
import java.util.List;

public class DeviceEntry implements Serializable {
    /**
     * This list has the same element type as AppInfo.defaultConfig; nothing in this class picks
     * between the two.
     */
    public List<ScheduledDial> defaultConfig;
    /**
     * The long fields take values beyond int range without Gson failing, while the int ids would
     * fail past that range.
     */
    public long fs;
    public long fs2;
    public int id;
    /**
     * Null when the key is absent, so iterate only after a check.
     */
    public List<FirmwareVersion> pjAddl;
    public int scnId;
    public int sdkId;
    public IntListPair sideBar;
    public int uiId;

    public List<ScheduledDial> getDefaultConfig() { return defaultConfig; }

    public long getFs() { return fs; }

    public long getFs2() { return fs2; }

    public int getId() { return id; }

    public List<FirmwareVersion> getPjAddl() { return pjAddl; }

    public int getScnId() { return scnId; }

    public int getSdkId() { return sdkId; }

    public IntListPair getSideBar() { return sideBar; }

    public int getUiId() { return uiId; }

    public void setDefaultConfig(List<ScheduledDial> defaultConfig) { this.defaultConfig = defaultConfig; }

    public void setFs(long fs) { this.fs = fs; }

    public void setFs2(long fs2) { this.fs2 = fs2; }

    public void setId(int id) { this.id = id; }

    public void setPjAddl(List<FirmwareVersion> pjAddl) { this.pjAddl = pjAddl; }

    public void setScnId(int scnId) { this.scnId = scnId; }

    public void setSdkId(int sdkId) { this.sdkId = sdkId; }

    public void setSideBar(IntListPair sideBar) { this.sideBar = sideBar; }

    public void setUiId(int uiId) { this.uiId = uiId; }

}
