/*
 * Sends a zzaa request with no arguments to the zzbv service of the zzv client, along with a zzen
 * callback built around this call. Its result is a plain Status. StatusFailureCall supplies
 * createFailedResult, which returns the failure Status itself and rejects a success status.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzaa;
import com.google.android.gms.internal.fitness.zzbv;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzdb;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzv;

public final class ListDataTypesCall extends StatusFailureCall {
    public ListDataTypesCall(zzdb configApi, GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzv configClient = (zzv) client;
        zzen callback = new zzen(this);
        ((zzbv) configClient.getService()).zza(new zzaa((zzcq) callback));
    }
}
