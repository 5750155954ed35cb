/*
 * Subscribes to fitness data. doExecute casts the connected client, wraps this operation in a zzen
 * status callback and sends a zzbj request that carries the stored Subscription, with its boolean
 * argument set to false.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.zzbj;
import com.google.android.gms.internal.fitness.zzam;
import com.google.android.gms.internal.fitness.zzcb;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzdt;
import com.google.android.gms.internal.fitness.zzen;

public final class SubscribeOp extends AbstractDataWriteMethod {
    public final Subscription subscription;

    public SubscribeOp(zzdt api, GoogleApiClient googleApiClient, Subscription subscription) {
        super(googleApiClient);
        this.subscription = subscription;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The connected client must be a zzam. Any other client type fails the cast with
        // ClassCastException.
        BaseGmsClient gmsClient = (zzam) anyClient;
        // The callback is given this operation, which ties the service's reply to it.
        zzcq statusCallback = new zzen(this);
        ((zzcb) gmsClient.getService()).zza(new zzbj(this.subscription, false, statusCallback));
    }
}
