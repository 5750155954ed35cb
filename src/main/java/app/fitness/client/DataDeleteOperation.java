/*
 * Submits a data delete to the zzbz service and reports the outcome as a Status. doExecute sends a
 * new DataDeleteRequest built from the stored request and a zzen made from this operation.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzdj;
import com.google.android.gms.internal.fitness.zzen;

public final class DataDeleteOperation extends AbstractStatusOperation {
    public final DataDeleteRequest request;

    public DataDeleteOperation(zzdj api, GoogleApiClient client, DataDeleteRequest request) {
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
                .zza(new DataDeleteRequest(this.request,  new zzen(this)));
    }
}
