/*
 * Starts a BLE device scan through the fitness service as a RegisterListenerMethod. It stores the
 * data types to scan for, a timeout, and the ListenerHolder whose BleScanCallback will receive
 * results. registerListener turns that holder into a zza callback through zzd.zzt().zza. It then
 * wraps the task completion source in a zzen stub and sends one StartBleScanRequest to the zzbt
 * service.
 */
package app.fitness.requests;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.BleClient;
import com.google.android.gms.fitness.request.StartBleScanRequest;
import com.google.android.gms.fitness.request.zza;
import com.google.android.gms.fitness.request.zzae;
import com.google.android.gms.fitness.request.zzd;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public final class StartBleScanMethod extends RegisterListenerMethod {

    /**
     * Passed unchanged to StartBleScanRequest, with no range check in this class.
     */
    public final int timeout;
    public final ListenerHolder listenerHolder;
    /**
     * A raw List handed to the request exactly as the constructor received it.
     */
    public final List dataTypes;

    public StartBleScanMethod(BleClient client, ListenerHolder holder, ListenerHolder listenerHolder, List dataTypes, int timeout) {
        super(holder);
        this.listenerHolder = listenerHolder;
        this.dataTypes = dataTypes;
        this.timeout = timeout;
    }

    @Override
    public final void registerListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The client must be a zzp, or this cast throws ClassCastException.
        BaseGmsClient gmsClient = (zzp) client;
        // The callback is cast to zzae when the request is built.
        zza callback = zzd.zzt().zza(listenerHolder);
        zzen callbackStub = zzen.zza(taskCompletionSource);
        ((zzbt) gmsClient.getService()).zza(new StartBleScanRequest(dataTypes, (zzae) callback, timeout, (zzcq) callbackStub));
    }
}
