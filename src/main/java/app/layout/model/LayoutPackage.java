/*
 * Root of the decoded layout reply. watchBasePic holds a WatchPicture and layouts holds the
 * DeviceLayout entries, and either stays null if its JSON key is missing.
 */
package app.layout.model;

import java.io.Serializable;
import java.util.List;

public class LayoutPackage implements Serializable {

    public WatchPicture watchBasePic;

    public List<DeviceLayout> layouts;

    public WatchPicture getWatchBasePic() {
        return watchBasePic;
    }

    public void setWatchBasePic(WatchPicture watchBasePic) {
        this.watchBasePic = watchBasePic;
    }

    public List<DeviceLayout> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<DeviceLayout> layouts) {
        this.layouts = layouts;
    }
}
