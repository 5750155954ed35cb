/*
 * Sends the stored zzae to the zzbt service of the zzp client, wrapped in a zzbh together with a
 * zzen callback built around this call, and completes with a Status. The zzae is passed through
 * untouched. Failure handling is inherited from BleStatusCall.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzae;
import com.google.android.gms.fitness.request.zzbh;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzct;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;

public final class ListenerRegistrationCall extends BleStatusCall {
    public final zzae request;

    public ListenerRegistrationCall(zzct bleApi, GoogleApiClient googleApiClient, zzae request) {
        super(googleApiClient);
        this.request = request;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzp bleClient = (zzp) client;
        // A fresh callback is made for each execution, just before the request that carries it.
        zzen callback = new zzen(this);
        ((zzbt) bleClient.getService()).zza(new zzbh(request, callback));
    }
}
