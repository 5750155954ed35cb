/*
 * Tells a BleScanCallback held by a ListenerHolder that scanning has stopped. No data is carried,
 * so notifyListener only calls onScanStopped, and a failed delivery is ignored.
 */
package app.fitness.callbacks;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.fitness.request.BleScanCallback;
import com.google.android.gms.fitness.request.zza;

public final class ScanStoppedNotifier implements ListenerHolder.Notifier<BleScanCallback> {

    public ScanStoppedNotifier(zza listener) {

    }

    @Override
    public final void notifyListener(BleScanCallback bleScanCallback) {
        bleScanCallback.onScanStopped();
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
