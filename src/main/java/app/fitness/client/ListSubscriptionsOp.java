/*
 * Lists subscriptions without a type filter. doExecute sends a zzaj request with a null DataType
 * and a ListSubscriptionsCallback bound to this operation. Failures are reported as a
 * ListSubscriptionsResult built by zzd.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.zzaj;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.google.android.gms.internal.fitness.zzam;
import com.google.android.gms.internal.fitness.zzcb;
import com.google.android.gms.internal.fitness.zzch;
import com.google.android.gms.internal.fitness.zzdt;

public final class ListSubscriptionsOp extends AbstractHistoryMethod {
    public ListSubscriptionsOp(zzdt api, GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Keeps the failed result the same type as a successful one, so callers can read the
        // status from a ListSubscriptionsResult either way.
        return ListSubscriptionsResult.zzd(status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        BaseGmsClient gmsClient = (zzam) anyClient;
        // The callback is bound to this operation so the service's reply reaches it. Its second
        // argument is passed as null.
        ListSubscriptionsCallback listSubscriptionsCallback = new ListSubscriptionsCallback(this, null);
        ((zzcb) gmsClient.getService()).zza(new zzaj((DataType) null, (zzch) listSubscriptionsCallback));
    }
}
