package app.device.dfu;

import android.bluetooth.BluetoothDevice;

import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppContext;
import app.tracking.ActionTracker;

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
        AppContext.getInstance().getDeviceManager().disconnect();

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (AppContext.getInstance().getConnectState() == 4) {
            ActionTracker.getInstance().track(0);
        }

        AppContext.getInstance().getDeviceManager().connect(device);

        AppLogger.getInstance().log(LogCategory.CONNECT, "Connect", "startConnect : " + AppContext.getInstance().getConnectState());
    }
}
