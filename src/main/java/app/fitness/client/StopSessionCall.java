/*
 * Sends packageName and sessionId to the zzcf service of the zzay client in a zzbb, together with
 * a SessionStopCallback bound to this call. The call completes with a SessionStopResult. A failed
 * call yields a SessionStopResult holding the failure Status and an empty list.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.zzbb;
import com.google.android.gms.fitness.result.SessionStopResult;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzcn;
import com.google.android.gms.internal.fitness.zzee;

import java.util.Collections;

public final class StopSessionCall extends SessionsCall {
    public final String packageName;
    /**
     * The only caller-supplied value that reaches the service; it is not checked for null here.
     */
    public final String sessionId;

    public StopSessionCall(zzee sessionsApi, GoogleApiClient googleApiClient, String packageName, String sessionId) {
        super(googleApiClient);
        // The package name argument is not used; the request is sent without one.
        this.packageName = null;
        this.sessionId = sessionId;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The empty list keeps the result safe to iterate even when the request never ran.
        return new SessionStopResult(status, Collections.emptyList());
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzay sessionsClient = (zzay) client;
        SessionStopCallback callback = new SessionStopCallback(this, null);
        ((zzcf) sessionsClient.getService()).zza(new zzbb(this.packageName, this.sessionId, (zzcn) callback));
    }
}
