/*
 * Sends a DataSourcesRequest to the zzcd service of the zzas client and completes with a
 * DataSourcesResult. doExecute sends a new request built from the stored one together with a zzo
 * callback built around this call. When the call fails instead, callers still receive a
 * DataSourcesResult, holding an empty list and the failure Status.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.internal.fitness.zzas;
import com.google.android.gms.internal.fitness.zzcd;
import com.google.android.gms.internal.fitness.zzea;
import com.google.android.gms.internal.fitness.zzo;

import java.util.Collections;

public final class FindDataSourcesCall extends SensorsCall {
    public final DataSourcesRequest request;

    public FindDataSourcesCall(zzea sensorsApi, GoogleApiClient googleApiClient, DataSourcesRequest dataSourcesRequest) {
        super(googleApiClient);
        this.request = dataSourcesRequest;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // An empty list rather than null lets callers iterate the sources without a null check,
        // whatever the status.
        return new DataSourcesResult(Collections.emptyList(), status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzas sensorsClient = (zzas) client;
        zzo callback = new zzo(this);
        ((zzcd) sensorsClient.getService()).zza(new DataSourcesRequest(this.request, callback));
    }
}
