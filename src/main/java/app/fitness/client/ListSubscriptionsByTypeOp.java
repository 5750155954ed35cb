/*
 * Lists subscriptions for a single DataType. doExecute sends a zzaj request that holds the type
 * and a ListSubscriptionsCallback bound to this operation. createFailedResult turns a failure
 * Status into a ListSubscriptionsResult through zzd.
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

public final class ListSubscriptionsByTypeOp extends AbstractHistoryMethod {
    /**
     * Filter for the listing. ListSubscriptionsOp sends the same request with a null type instead.
     */
    public final DataType dataType;

    public ListSubscriptionsByTypeOp(zzdt api, GoogleApiClient googleApiClient, DataType dataType) {
        super(googleApiClient);
        this.dataType = dataType;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The API framework calls this when the call fails, so callers still receive a
        // ListSubscriptionsResult rather than a bare Status.
        return ListSubscriptionsResult.zzd(status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        BaseGmsClient gmsClient = (zzam) anyClient;
        // The callback is bound to this operation so the service's reply reaches it. Its second
        // argument is passed as null.
        ListSubscriptionsCallback listSubscriptionsCallback = new ListSubscriptionsCallback(this, null);
        ((zzcb) gmsClient.getService()).zza(new zzaj(dataType, (zzch) listSubscriptionsCallback));
    }
}
