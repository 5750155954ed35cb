/*
 * Receives a BleDevicesResult from the service and hands it to the waiting call's ResultHolder,
 * which completes that call. ListBleDevicesCall creates one around itself.
 */
package app.fitness.client;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.BleDevicesResult;
import com.google.android.gms.internal.fitness.zzes;

public final class BleDevicesResultCallback extends zzes {
    public final BaseImplementation.ResultHolder<BleDevicesResult> holder;

    public BleDevicesResultCallback(BaseImplementation.ResultHolder<BleDevicesResult> holder) {
        this.holder = holder;
    }

    @Override
    public final void zza(BleDevicesResult result) {
        this.holder.setResult(result);
    }

    // The marker argument is ignored.
    public BleDevicesResultCallback(BaseImplementation.ResultHolder holder, BleCallbackMarker marker) {
        this(holder);
    }
}
