/*
 * Stops a BLE scan as an UnregisterListenerMethod, keyed by the given ListenerKey. It looks up the
 * zza callback for the stored ListenerHolder through zzd.zzt().zzb. If there is none, the task
 * completes with false and the service is not called. Otherwise a zzbh request holding that
 * callback and a zzen.zzb stub built from the task goes to the zzbt service.
 */
package app.fitness.requests;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.BleClient;
import com.google.android.gms.fitness.request.zza;
import com.google.android.gms.fitness.request.zzae;
import com.google.android.gms.fitness.request.zzbh;
import com.google.android.gms.fitness.request.zzd;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StopBleScanMethod extends UnregisterListenerMethod {

    public final ListenerHolder listenerHolder;

    public StopBleScanMethod(BleClient bleClient, ListenerHolder.ListenerKey listenerKey, ListenerHolder listenerHolder) {
        super(listenerKey);
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void unregisterListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The client must be a zzp, or this cast throws ClassCastException.
        BaseGmsClient gmsClient = (zzp) client;
        zzbh request;
        zza callback = zzd.zzt().zzb(listenerHolder);
        // With no callback found for this holder there is nothing to stop, so the task resolves to
        // FALSE without a service call.
        if (callback == null) {
            taskCompletionSource.setResult(Boolean.FALSE);
        } else {
            // The callback is cast to zzae and the stub to zzcq to fit the zzbh constructor.
            request = new zzbh((zzae) callback, (zzcq) zzen.zzb(taskCompletionSource));
            ((zzbt) gmsClient.getService()).zza(request);
        }
    }
}
