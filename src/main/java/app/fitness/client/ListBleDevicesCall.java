/*
 * Fetches a BleDevicesResult from the zzbt service of the zzp client without needing any input.
 * doExecute sends a zzah holding only a BleDevicesResultCallback, which sets the result on this
 * call when the reply arrives. On failure, createFailedResult builds a BleDevicesResult from the
 * Status via BleDevicesResult.zzb.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.zzah;
import com.google.android.gms.fitness.result.BleDevicesResult;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzct;
import com.google.android.gms.internal.fitness.zzer;
import com.google.android.gms.internal.fitness.zzp;

public final class ListBleDevicesCall extends BleCall {
    public ListBleDevicesCall(zzct bleApi, GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return BleDevicesResult.zzb(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzp bleClient = (zzp) client;
        // Passing null picks the two-argument constructor, which only delegates to the holder
        // constructor.
        BleDevicesResultCallback callback = new BleDevicesResultCallback(this, null);
        ((zzbt) bleClient.getService()).zza(new zzah((zzer) callback));
    }
}
