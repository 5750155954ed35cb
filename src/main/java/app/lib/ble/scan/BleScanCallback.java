package app.lib.ble.scan;

import android.bluetooth.BluetoothDevice;

/** Receives each advertisement a Bluetooth LE scan picks up. */
public interface BleScanCallback {
    /**
     * Called once per advertisement, so the same device arrives again and again. rssi is in dBm.
     */
    void onDeviceFound(int rssi, BluetoothDevice device);
}
