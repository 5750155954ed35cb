/*
 * Sends a device address to the zzbt service of the zzp client, in a zze with no BleDevice
 * attached, and completes with a Status. The reply arrives through a zzen callback built around
 * this call. This class does not override createFailedResult, so failure handling is inherited.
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

public final class BleDeviceAddressCall extends BleStatusCall {
    public final String address;

    public BleDeviceAddressCall(zzct bleApi, GoogleApiClient googleApiClient, String address) {
        super(googleApiClient);
        this.address = address;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzp bleClient = (zzp) client;
        // Unlike ClaimBleDeviceCall, which fills both fields of the zze from a BleDevice, this
        // call supplies only the address and a null device.
        zzen callback = new zzen(this);
        ((zzbt) bleClient.getService()).zza(new zze(this.address, (BleDevice) null, (zzcq) callback));
    }
}
