/*
 * Reads goals from the zzbx service of a zzab client. doExecute sends a new GoalsReadRequest built
 * from the stored request and a GoalsReadCallback, which sets this operation's result when the
 * reply arrives.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.fitness.result.GoalsResult;
import com.google.android.gms.internal.fitness.zzab;
import com.google.android.gms.internal.fitness.zzbx;
import com.google.android.gms.internal.fitness.zzdg;

import java.util.Collections;

public final class GoalsReadOperation extends FitnessApiMethod {
    public final GoalsReadRequest request;

    public GoalsReadOperation(zzdg api, GoogleApiClient client, GoalsReadRequest request) {
        super(client);
        this.request = request;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // On failure the result carries an empty goals list rather than null, so callers can
        // iterate it without a null check.
        return new GoalsResult(status, Collections.emptyList());
    }

    /**
     * The casts require a zzab client whose service is a zzbx; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbx) ((zzab) client).getService())
                .zza(new GoalsReadRequest(this.request, new GoalsReadCallback(this)));
    }
}
