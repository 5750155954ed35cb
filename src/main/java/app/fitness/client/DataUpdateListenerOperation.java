/*
 * Registers a data-update listener through the zzbz service and reports the outcome as a Status.
 * doExecute sends a new DataUpdateListenerRegistrationRequest built from the stored request and a
 * zzen made from this operation.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzdj;
import com.google.android.gms.internal.fitness.zzen;

public final class DataUpdateListenerOperation extends AbstractStatusOperation {
    public final DataUpdateListenerRegistrationRequest request;

    public DataUpdateListenerOperation(zzdj api, GoogleApiClient client, DataUpdateListenerRegistrationRequest request) {
        super(client);
        this.request = request;
    }

    /**
     * The casts require a zzag client whose service is a zzbz; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbz) ((zzag) client).getService())
                .zza(new DataUpdateListenerRegistrationRequest(this.request, new zzen(this)));
    }
}
