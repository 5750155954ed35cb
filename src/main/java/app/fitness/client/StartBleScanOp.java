/*
 * Starts a BLE scan through the zzbt service. doExecute builds a new StartBleScanRequest from the
 * data types and timeout of the caller's request. The new request also carries the stored zzae
 * callback and a zzen status callback bound to this operation.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fitness.request.StartBleScanRequest;
import com.google.android.gms.fitness.request.zzae;
import com.google.android.gms.internal.fitness.zzbt;
import com.google.android.gms.internal.fitness.zzct;
import com.google.android.gms.internal.fitness.zzen;
import com.google.android.gms.internal.fitness.zzp;

public final class StartBleScanOp extends AbstractRecordingStatusMethod {
    public final StartBleScanRequest scanRequest;
    /**
     * Passed into the rebuilt request next to the data types and timeout copied from scanRequest.
     */
    public final zzae scanCallback;

    public StartBleScanOp(zzct api, GoogleApiClient googleApiClient, StartBleScanRequest scanRequest, zzae scanCallback) {
        super(googleApiClient);
        this.scanRequest = scanRequest;
        this.scanCallback = scanCallback;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The connected client must be a zzp. Any other client type fails the cast with
        // ClassCastException.
        BaseGmsClient gmsClient = (zzp) anyClient;
        // The status callback ties the service's reply to this operation, separately from the scan
        // callback.
        zzen statusCallback = new zzen(this);
        ((zzbt) gmsClient.getService()).zza(new StartBleScanRequest(this.scanRequest.getDataTypes(), this.scanCallback, this.scanRequest.getTimeoutSecs(), statusCallback));
    }
}
