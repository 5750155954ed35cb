/*
 * Lazily created singleton that reconnects a chosen Bluetooth device: it stops the device
 * manager's sync, waits three seconds, records action 0 when the device type is 4, then asks the
 * device manager to connect and logs the device type.
 */
package app.device.dfu;

import android.bluetooth.BluetoothDevice;

import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppSession;
import app.util.ActionTracker;

public class DeviceConnector {
    public static DeviceConnector instance;

    public DeviceConnector() {
    }

    public static DeviceConnector getInstance() {
        if (instance == null) {
            instance = new DeviceConnector();
        }
        return instance;
    }

    public void startConnect(final BluetoothDevice device) {
        AppSession.getAppContext().getDeviceManager().stopSync();

        try {
            // Blocks whichever thread calls startConnect for 3000 ms; an interrupt only prints the
            // stack trace, and the connect still goes ahead.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (AppSession.getAppContext().getDeviceType() == 4) {
            ActionTracker.getInstance().track(0);
        }

        AppSession.getAppContext().getDeviceManager().connectSelectedDevice(device);

        AppLogger.getInstance().log(LogCategory.CONNECT, "Connect", "startConnect : " + AppSession.getAppContext().getDeviceType());
    }
}
