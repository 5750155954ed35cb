/*
 * Registers one DataType with the fitness service. doExecute casts the connected client, wraps
 * this operation in a zzen status callback and sends a zzbn request that carries the type with a
 * null DataSource.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.zzbn;
import com.google.android.gms.internal.fitness.zzam;
import com.google.android.gms.internal.fitness.zzcb;
import com.google.android.gms.internal.fitness.zzcq;
import com.google.android.gms.internal.fitness.zzdt;
import com.google.android.gms.internal.fitness.zzen;

public final class DataTypeRegistrationOp extends AbstractDataWriteMethod {
    public final DataType dataType;

    public DataTypeRegistrationOp(zzdt api, GoogleApiClient googleApiClient, DataType dataType) {
        super(googleApiClient);
        this.dataType = dataType;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The connected client must be a zzam. Any other client type fails the cast with
        // ClassCastException.
        BaseGmsClient gmsClient = (zzam) anyClient;
        // The callback is given this operation, which ties the service's reply to it.
        zzcq statusCallback = new zzen(this);
        ((zzcb) gmsClient.getService()).zza(new zzbn(this.dataType, (DataSource) null, statusCallback));
    }
}
