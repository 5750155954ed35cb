/*
 * Sends a SessionInsertRequest to the zzcf service of the zzay client and completes with a Status.
 * doExecute builds a new SessionInsertRequest from the stored one plus a zzen callback built
 * around this call, so the request travels with its callback attached. Failure handling is
 * inherited from SessionsStatusCall.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzee;
import com.google.android.gms.internal.fitness.zzen;

public final class InsertSessionCall extends SessionsStatusCall {
    /**
     * Kept as given; the request actually sent in doExecute is built from it.
     */
    public final SessionInsertRequest request;

    public InsertSessionCall(zzee sessionsApi, GoogleApiClient googleApiClient, SessionInsertRequest sessionInsertRequest) {
        super(googleApiClient);
        this.request = sessionInsertRequest;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzay sessionsClient = (zzay) client;
        zzen callback = new zzen(this);
        ((zzcf) sessionsClient.getService()).zza(new SessionInsertRequest(this.request, callback));
    }
}
