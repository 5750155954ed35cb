/*
 * Pairs the device layouts with the base watch picture. Java serialization of an instance also
 * writes layouts and watchBasePic, so writeObject succeeds only when the list and everything it
 * holds are serializable.
 */
package app.health2;

import app.layout.model.DeviceLayout;
import app.layout.model.WatchPicture;

import java.io.Serializable;
import java.util.List;

public class WatchConfig implements Serializable {
    public List<DeviceLayout> layouts;
    public WatchPicture watchBasePic;


    public List<DeviceLayout> getLayouts()
    {
        return layouts;
    }

    public WatchPicture getWatchBasePic()
    {
        return watchBasePic;
    }

    public void setLayouts(List<DeviceLayout> layouts) {
        this.layouts = layouts;
    }

    public void setWatchBasePic(WatchPicture watchBasePic) {
        this.watchBasePic = watchBasePic;
    }
}
