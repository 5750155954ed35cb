/*
 * Requests a daily total for one data type. doExecute packs the type, the dayTotal flag and a
 * DailyTotalCallback for this operation into a zzg request. The reply comes back through that
 * callback into setResult.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.zzg;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbe;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzdj;

public final class DailyTotalOperation extends SessionApiMethod {
    public final DataType dataType;
    public final boolean dayTotal;

    public DailyTotalOperation(zzdj api, GoogleApiClient client, DataType dataType, boolean dayTotal) {
        super(client);
        this.dataType = dataType;
        this.dayTotal = dayTotal;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The failed result still names the requested dataType next to the failure status.
        return DailyTotalResult.zza(status, this.dataType);
    }

    /**
     * The casts require a zzag client whose service is a zzbz; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbz) ((zzag) client).getService())
                .zza(new zzg((zzbe) new DailyTotalCallback(this),  this.dataType, this.dayTotal));
    }
}
