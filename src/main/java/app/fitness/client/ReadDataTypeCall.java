/*
 * Sends a data type name to the zzbv service of the zzv client and completes with a
 * DataTypeResult. doExecute puts the name in a zzs together with a DataTypeResultCallback bound to
 * this call. If the call fails, createFailedResult builds a DataTypeResult from the Status, the
 * same way CreateDataTypeCall does.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.zzs;
import com.google.android.gms.fitness.result.DataTypeResult;
import com.google.android.gms.internal.fitness.zzbn;
import com.google.android.gms.internal.fitness.zzbv;
import com.google.android.gms.internal.fitness.zzdb;
import com.google.android.gms.internal.fitness.zzv;

public final class ReadDataTypeCall extends ConfigCall {
    /**
     * The data type name sent to the service. It is not validated here.
     */
    public final String name;

    public ReadDataTypeCall(zzdb configApi, GoogleApiClient googleApiClient, String name) {
        super(googleApiClient);
        this.name = name;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return DataTypeResult.zzc(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzv configClient = (zzv) client;
        DataTypeResultCallback callback = new DataTypeResultCallback(this, null);
        ((zzbv) configClient.getService()).zza(new zzs(this.name, (zzbn) callback));
    }
}
