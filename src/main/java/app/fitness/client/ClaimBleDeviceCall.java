/*
 * Sends a BleDevice's address and the device itself to the zzbt service of the zzp client, both in
 * one zze. The outcome returns as a Status through a zzen callback built around this call. This
 * class does not override createFailedResult, so failure handling is inherited.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.request.zze;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzct;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;

public final class ClaimBleDeviceCall extends BleStatusCall {
    public final BleDevice device;

    public ClaimBleDeviceCall(zzct bleApi, GoogleApiClient googleApiClient, BleDevice device) {
        super(googleApiClient);
        this.device = device;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzp bleClient = (zzp) client;
        // device must be non-null, because its address is read while the request is being built.
        zzen callback = new zzen(this);
        ((zzbt) bleClient.getService()).zza(new zze(this.device.getAddress(), this.device, (zzcq) callback));
    }
}
