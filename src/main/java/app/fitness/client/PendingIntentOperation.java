/*
 * Sends a PendingIntent to the zzbz service inside a zzw request, paired with a zzen made from
 * this operation. The outcome is reported as a Status.
 */
package app.fitness.client;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.request.zzw;
import com.google.android.gms.internal.fitness.zzag;
import com.google.android.gms.internal.fitness.zzbz;
import com.google.android.gms.internal.fitness.zzdj;
import com.google.android.gms.internal.fitness.zzen;

public final class PendingIntentOperation extends AbstractStatusOperation {
    public final PendingIntent intent;

    public PendingIntentOperation(zzdj api, GoogleApiClient client, PendingIntent intent) {
        super(client);
        this.intent = intent;
    }

    /**
     * The casts require a zzag client whose service is a zzbz; any other client type throws
     * ClassCastException.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzbz) ((zzag) client).getService())
                .zza(new zzw(this.intent, new zzen(this)));
    }
}
