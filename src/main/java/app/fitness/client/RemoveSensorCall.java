/*
 * Sends the stored zzt listener and PendingIntent to the zzcd service of the zzas client, packed
 * in a zzar with a zzen callback built around this call, and completes with a Status. Failures
 * come back as the Status itself through adjustStatus, mirroring AddSensorCall.
 */
package app.fitness.client;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.zzt;
import com.google.android.gms.fitness.request.zzar;
import com.google.android.gms.internal.fitness.zzas;
import com.google.android.gms.internal.fitness.zzcd;
import com.google.android.gms.internal.fitness.zzea;
import com.google.android.gms.internal.fitness.zzen;

public final class RemoveSensorCall extends SensorsStatusCall {
    /**
     * Sent unchanged together with intent; neither field is checked for null here.
     */
    public final zzt listener;
    public final PendingIntent intent;

    public RemoveSensorCall(zzea sensorsApi, GoogleApiClient googleApiClient, zzt listener, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.listener = listener;
        this.intent = pendingIntent;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return this.adjustStatus(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzas sensorsClient = (zzas) client;
        zzen callback = new zzen(this);
        ((zzcd) sensorsClient.getService()).zza(new zzar(this.listener, this.intent, callback));
    }

    /**
     * Identity: the Status is returned unchanged, so createFailedResult yields the failure Status
     * as the result.
     */
    @Override
    public final Status adjustStatus(Status status) {
        return status;
    }
}
