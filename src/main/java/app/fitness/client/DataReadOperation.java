/*
 * Reads fitness data described by a DataReadRequest. doExecute sends the zzbz service a new
 * DataReadRequest built from the stored request and a DataReadBatchCollector made from this
 * operation.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzdj;

public final class DataReadOperation extends SessionApiMethod {
    public final DataReadRequest request;

    public DataReadOperation(zzdj api, GoogleApiClient client, DataReadRequest request) {
        super(client);
        this.request = request;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Copying the request's data types and sources into the failed result keeps it tied to
        // what was asked for, even with only a status.
        return DataReadResult.zza(status, this.request.getDataTypes(), this.request.getDataSources());
    }

    /**
     * The casts require a zzag client whose service is a zzbz; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbz) ((zzag) client).getService())
                .zza(new DataReadRequest(this.request, new DataReadBatchCollector(this)));
    }
}
