/*
 * Wraps one DataPoint so that a ListenerHolder can hand it to an OnDataPointListener. The holder
 * calls notifyListener with its current listener, which receives the stored point. A failed
 * delivery is ignored.
 */
package app.fitness.callbacks;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.zzal;

public final class DataPointNotifier implements ListenerHolder.Notifier<OnDataPointListener> {

    /**
     * Set once in the constructor, and delivered unchanged on every notifyListener call.
     */
    public final DataPoint dataPoint;

    public DataPointNotifier(zzal transport, DataPoint dataPoint) {
        this.dataPoint = dataPoint;
    }

    @Override
    public final void notifyListener(OnDataPointListener listener) {
        listener.onDataPoint(dataPoint);
    }

    @Override
    public final void onNotifyListenerFailed() {
        // nothing to do when error occurs
    }
}
