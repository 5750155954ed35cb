package app.lib.core.data.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the watches a scan finds, one entry per address, ordered by signal strength (strongest
 * first), and hands the list to its callback after every change.
 */
public class DeviceFinder {
    private final List<GameSkinPresenter> devices = new ArrayList<>();
    private DeviceListCallback callback;

    public void setCallback(DeviceListCallback callback) {
        this.callback = callback;
    }

    /** Adds a device, or updates the one with the same address. */
    public void addDevice(GameSkinPresenter device) {
        for (int i = 0; i < devices.size(); i++) {
            // Matches by exact, case-sensitive address. Every device added needs a non-null
            // address.
            if (devices.get(i).getAddress().equals(device.getAddress())) {
                devices.remove(i);
                break;
            }
        }
        devices.add(device);
        // Highest rssi first. For example, -45 dBm sorts ahead of -70 dBm.
        Collections.sort(devices, (a, b) -> Integer.compare(b.getRssi(), a.getRssi()));
        if (callback != null) {
            // A copy, so the receiver may keep or change it without touching this list.
            callback.onCallBack(new ArrayList<>(devices));
        }
    }

    /** Forgets every device found so far. */
    public void reset() {
        // Does not call the callback. The last list handed out stays as it was.
        devices.clear();
    }
}
