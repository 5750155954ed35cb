/*
 * Hands a PendingIntent to the zzcf service of a zzay client. The intent is wrapped in a zzbd
 * request together with a zzen made from this operation, and the outcome becomes this operation's
 * result.
 */
package app.fitness.client;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzbd;
import com.google.android.gms.internal.fitness.zzay;
import com.google.android.gms.internal.fitness.zzcf;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzee;
import com.google.android.gms.internal.fitness.zzen;

public final class IntentListenerOperation extends ListenerApiMethod {
    public final PendingIntent intent;

    public IntentListenerOperation(zzee api, GoogleApiClient client, PendingIntent intent) {
        super(client);
        this.intent = intent;
    }

    /**
     * The casts require a zzay client whose service is a zzcf; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzcf) ((zzay) client).getService())
                .zza(new zzbd(this.intent, (zzcq) new zzen(this)));
    }
}
