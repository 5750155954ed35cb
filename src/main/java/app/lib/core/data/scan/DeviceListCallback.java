package app.lib.core.data.scan;

import java.util.List;

/** Receives the scanned watches each time the list changes, strongest signal first. */
public interface DeviceListCallback {
    /**
     * Each call gets a fresh copy of the finder's list, sorted strongest first.
     */
    void onCallBack(List<GameSkinPresenter> devices);
}
