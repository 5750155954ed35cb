/*
 * Sends the stored name to the zzbt service of the zzp client, in a zzbl together with a zzen
 * callback built around this call, and completes with a Status. The name is passed exactly as
 * given. Failure handling is inherited from BleStatusCall.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzbl;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzct;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;

public final class StringRequestCall extends BleStatusCall {

    public final String name;

    public StringRequestCall(zzct bleApi, GoogleApiClient googleApiClient, String name) {
        super(googleApiClient);
        this.name = name;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzp bleClient = (zzp) client;
        // The callback is cast to zzcq to match the parameter type of the zzbl constructor.
        zzen callback = new zzen(this);
        ((zzbt) bleClient.getService()).zza(new zzbl(this.name, (zzcq) callback));
    }
}
