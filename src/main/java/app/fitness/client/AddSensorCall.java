/*
 * Sends a SensorRequest, a zzt listener and a PendingIntent to the client's zzcd service, all
 * packed in one zzao, and completes with a Status. The ApiMethodImpl machinery calls doExecute
 * once the zzas client is connected. The reply comes back through a zzen callback built around
 * this call. If the call fails before that, the failure Status itself becomes the result, passed
 * through adjustStatus.
 */
package app.fitness.client;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.zzt;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.request.zzao;
import com.google.android.gms.internal.fitness.zzas;
import com.google.android.gms.internal.fitness.zzcd;
import com.google.android.gms.internal.fitness.zzea;
import com.google.android.gms.internal.fitness.zzen;

public final class AddSensorCall extends SensorsStatusCall {
    public final SensorRequest request;
    public final zzt listener;
    public final PendingIntent intent;

    public AddSensorCall(zzea sensorsApi, GoogleApiClient googleApiClient, SensorRequest s, zzt listener, PendingIntent intent) {
        super(googleApiClient);
        this.request = s;
        this.listener = listener;
        this.intent = intent;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The failure Status is the result as is, because adjustStatus below returns its argument
        // unchanged.
        return this.adjustStatus(status);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzas sensorsClient = (zzas) client;
        // Built before the request because the zzao needs it alongside the three stored fields.
        zzen callback = new zzen(this);
        ((zzcd) sensorsClient.getService()).zza(new zzao(this.request, this.listener, this.intent, callback));
    }

    @Override
    public final Status adjustStatus(Status status) {
        return status;
    }
}
