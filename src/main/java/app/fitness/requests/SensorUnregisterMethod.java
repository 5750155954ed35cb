/*
 * Removes a sensor listener as an UnregisterListenerMethod, keyed by the given ListenerKey. It
 * looks up the zzal transport for the stored ListenerHolder through zzan.zzw().zzd. If none is
 * found, the task completes with false and the service is not called. Otherwise a zzar request
 * carrying the transport and a zzen.zzb stub built from the task goes to the zzcd service.
 */
package app.fitness.requests;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.SensorsClient;
import com.google.android.gms.fitness.data.zzt;
import com.google.android.gms.fitness.request.zzal;
import com.google.android.gms.fitness.request.zzan;
import com.google.android.gms.fitness.request.zzar;
import com.google.android.gms.internal.fitness.zzas;
import com.google.android.gms.internal.fitness.zzcd;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SensorUnregisterMethod extends UnregisterListenerMethod {

    public final ListenerHolder listenerHolder;

    public SensorUnregisterMethod(SensorsClient sensorsClient, ListenerHolder.ListenerKey listenerKey, ListenerHolder listenerHolder) {
        super(listenerKey);
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void unregisterListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The client must be a zzas, or this cast throws ClassCastException.
        BaseGmsClient gmsClient = (zzas) client;
        zzar request;
        zzal listener = zzan.zzw().zzd(listenerHolder);
        // With no transport for this holder there is nothing to send, so the task resolves to
        // FALSE at once.
        if (listener == null) {
            taskCompletionSource.setResult(Boolean.FALSE);
        } else {
            // The transport is passed as a zzt, and the PendingIntent argument is null.
            request = new zzar((zzt) listener, (PendingIntent) null, (zzcq) zzen.zzb(taskCompletionSource));
            ((zzcd) gmsClient.getService()).zza(request);
        }
    }
}
