/*
 * Sends a Session to the zzcf service of the zzay client, in a zzaz together with a zzen callback
 * built around this call, and completes with a Status. Failure handling is inherited from
 * SessionsStatusCall.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.zzaz;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzee;
import com.google.android.gms.internal.fitness.zzen;

public final class SessionCall extends SessionsStatusCall {
    /**
     * Passed as is into the request; a null session is not rejected here.
     */
    public final Session session;

    public SessionCall(zzee sessionsApi, GoogleApiClient googleApiClient, Session session) {
        super(googleApiClient);
        this.session = session;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzay sessionsClient = (zzay) client;
        // Built once per execution, so each request carries a callback tied to this call.
        zzen callback = new zzen(this);
        ((zzcf) sessionsClient.getService()).zza(new zzaz(this.session, (zzcq) callback));
    }
}
