/*
 * Sends a SessionReadRequest to the zzcf service of the zzay client and completes with a
 * SessionReadResult. doExecute sends a new request built from the stored one, which also carries a
 * SessionReadCallback bound to this call. When the call fails, createFailedResult builds a
 * SessionReadResult from the failure Status through SessionReadResult.zze.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzee;

public final class ReadSessionCall extends SessionsCall {
    public final SessionReadRequest request;

    public ReadSessionCall(zzee sessionsApi, GoogleApiClient googleApiClient, SessionReadRequest request) {
        super(googleApiClient);
        this.request = request;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return SessionReadResult.zze(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzay sessionsClient = (zzay) client;
        // Created first because the new SessionReadRequest takes it as an argument alongside the
        // stored request.
        SessionReadCallback callback = new SessionReadCallback(this, null);
        ((zzcf) sessionsClient.getService()).zza(new SessionReadRequest(this.request, callback));
    }
}
