/*
 * Sends a DataTypeCreateRequest to the zzbv service of the zzv client and completes with a
 * DataTypeResult. doExecute does not send the caller's request object itself. It builds a new
 * DataTypeCreateRequest from it plus a DataTypeResultCallback bound to this call. If the call
 * fails first, createFailedResult builds a DataTypeResult from the failure Status alone.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;
import com.google.android.gms.fitness.result.DataTypeResult;
import com.google.android.gms.internal.fitness.zzbv;
import com.google.android.gms.internal.fitness.zzdb;
import com.google.android.gms.internal.fitness.zzv;

public final class CreateDataTypeCall extends ConfigCall {
    public final DataTypeCreateRequest request;

    public CreateDataTypeCall(zzdb configApi, GoogleApiClient googleApiClient, DataTypeCreateRequest dataTypeCreateRequest) {
        super(googleApiClient);
        this.request = dataTypeCreateRequest;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Gives callers a DataTypeResult on failure too, so the result type matches a successful
        // call.
        return DataTypeResult.zzc(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzv configClient = (zzv) client;
        // Created first because the new DataTypeCreateRequest takes it as a constructor argument.
        DataTypeResultCallback callback = new DataTypeResultCallback(this, null);
        ((zzbv) configClient.getService()).zza(new DataTypeCreateRequest(this.request, callback));
    }
}
