/*
 * Wraps one found BleDevice so that a ListenerHolder can report it to a BleScanCallback.
 * notifyListener passes the stored device to onDeviceFound, and a failed delivery does nothing.
 */
package app.fitness.callbacks;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.request.BleScanCallback;
import com.google.android.gms.fitness.request.zza;

public final class DeviceFoundNotifier implements ListenerHolder.Notifier<BleScanCallback> {

    public final BleDevice device;

    public DeviceFoundNotifier(zza listener, BleDevice device) {
        this.device = device;
    }

    @Override
    public final void notifyListener(BleScanCallback bleScanCallback) {
        bleScanCallback.onDeviceFound(device);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
