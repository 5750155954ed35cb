/*
 * Sends a PendingIntent to the zzcf service of the zzay client in a zzax, together with a zzen
 * callback built around this call and the flags field, and completes with a Status. Failure
 * handling is inherited from SessionsStatusCall.
 */
package app.fitness.client;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzax;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzee;
import com.google.android.gms.internal.fitness.zzen;

public final class UnregisterIntentCall extends SessionsStatusCall {
    /**
     * Forwarded unchanged; the same PendingIntent instance goes into the request.
     */
    public final PendingIntent intent;
    public final int flags;

    public UnregisterIntentCall(zzee sessionsApi, GoogleApiClient googleApiClient, PendingIntent pendingIntent, int requestedFlags) {
        super(googleApiClient);
        this.intent = pendingIntent;
        // The flags argument is not used; zero is always sent.
        this.flags = 0;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzay sessionsClient = (zzay) client;
        // The zzax takes its arguments in this order: intent, then callback, then flags.
        zzen callback = new zzen(this);
        ((zzcf) sessionsClient.getService()).zza(new zzax(this.intent, (zzcq) callback, this.flags));
    }
}
