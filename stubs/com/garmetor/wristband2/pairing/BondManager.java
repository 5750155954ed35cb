// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.pairing;

import android.bluetooth.BluetoothDevice;

/** Holds the watch a bond is being made with. */
public class BondManager {
    private final BluetoothDevice target;

    public BondManager(BluetoothDevice target) {
        this.target = target;
    }

    /** Whether device is the watch this manager bonds with (same address). */
    public static boolean isTargetDevice(BondManager bondManager, BluetoothDevice device) {
        return device != null && bondManager.target != null
                && bondManager.target.getAddress().equalsIgnoreCase(device.getAddress());
    }
}
