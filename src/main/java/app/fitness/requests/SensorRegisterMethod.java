/*
 * Registers a sensor data listener with the fitness service as a RegisterListenerMethod. The
 * holder passed to the superclass is the one the framework tracks. The second ListenerHolder is
 * turned into a zzal transport by zzan.zzw().zzc. registerListener wraps the task completion
 * source in a zzen stub and sends the request, the transport and the stub to the zzcd service in
 * one zzao object.
 */
package app.fitness.requests;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.SensorsClient;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.request.zzal;
import com.google.android.gms.fitness.request.zzan;
import com.google.android.gms.fitness.request.zzao;
import com.google.android.gms.internal.fitness.zzas;
import com.google.android.gms.internal.fitness.zzcd;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SensorRegisterMethod extends RegisterListenerMethod {
    public final SensorRequest request;
    public final ListenerHolder listenerHolder;

    public SensorRegisterMethod(SensorsClient client, ListenerHolder holder, ListenerHolder listenerHolder, SensorRequest request) {
        // Only the first holder reaches the superclass. The second one is kept here for building
        // the transport.
        super(holder);
        this.listenerHolder = listenerHolder;
        this.request = request;
    }

    @Override
    public final void registerListener(Api.AnyClient client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The client passed in must be a zzas, or this cast throws ClassCastException.
        BaseGmsClient gmsClient = (zzas) client;
        zzal listener = zzan.zzw().zzc(listenerHolder);
        // Built with zzen.zza from the task completion source and sent along with the request.
        zzen callbackStub = zzen.zza(taskCompletionSource);
        ((zzcd) gmsClient.getService()).zza(new zzao(request, listener, null, callbackStub));
    }
}
