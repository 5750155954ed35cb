/*
 * Receives a ListSubscriptionsResult from the service and sets it on the waiting call's
 * ResultHolder, which completes that call with the result exactly as delivered.
 */
package app.fitness.client;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.google.android.gms.internal.fitness.zzci;

public final class ListSubscriptionsCallback extends zzci {
    public final BaseImplementation.ResultHolder<ListSubscriptionsResult> holder;

    public ListSubscriptionsCallback(BaseImplementation.ResultHolder<ListSubscriptionsResult> holder) {
        this.holder = holder;
    }

    @Override
    public final void zza(ListSubscriptionsResult result) {
        // No status check happens here, so a failed result reaches the holder unchanged.
        this.holder.setResult(result);
    }

    // The marker argument is ignored.
    public ListSubscriptionsCallback(BaseImplementation.ResultHolder holder, SubscriptionsCallbackMarker marker) {
        this(holder);
    }
}
