/*
 * Gson fills this model as one entry of LayoutPackage's layouts list. It holds an id, a device id,
 * a sequence number, a base picture string and its LayoutGroup children. Each getter and setter
 * only reads or writes one field.
 */
package app.layout.model;

import java.io.Serializable;
import java.util.List;

public class DeviceLayout implements Serializable {

    public int id;

    public int deviceId;

    public int sequence;

    /**
     * Here watchBasePic is a String, while LayoutPackage has a WatchPicture object under the same
     * name.
     */
    public String watchBasePic;

    /**
     * Null when the JSON lacks the key. setLayout stores the list reference it is given, not a
     * copy.
     */
    public List<LayoutGroup> layout;

    public int getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getSequence() {
        return sequence;
    }

    public String getWatchBasePic() {
        return watchBasePic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setWatchBasePic(String watchBasePic) {
        this.watchBasePic = watchBasePic;
    }

    public List<LayoutGroup> getLayout() {
        return layout;
    }

    public void setLayout(List<LayoutGroup> layout2List) {
        this.layout = layout2List;
    }
}
