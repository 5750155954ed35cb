/*
 * Inserts one DataSet through the zzbz service and reports the outcome as a Status. doExecute
 * packs the data set, a zzen made from this operation and requestFlag into a zzk request. A
 * failure before any reply yields the failed Status from AbstractStatusOperation.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.zzk;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzdj;
import com.google.android.gms.internal.fitness.zzen;

public final class DataInsertOperation extends AbstractStatusOperation {
    public final DataSet dataSet;
    public final boolean requestFlag;

    public DataInsertOperation(zzdj api, GoogleApiClient client, DataSet dataSet, boolean flag) {
        super(client);
        this.dataSet = dataSet;
        // The flag argument is ignored; the request is always sent with false.
        this.requestFlag = false;
    }

    /**
     * The casts require a zzag client whose service is a zzbz; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbz) ((zzag) client).getService())
                .zza(new zzk(this.dataSet, (zzcq) new zzen(this), this.requestFlag));
    }
}
