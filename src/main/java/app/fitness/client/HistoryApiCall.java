/*
 * Base for history operations, binding each subclass to zzv.API and the given GoogleApiClient
 * while leaving the result type R and the execution to subclasses.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzv;

public abstract class HistoryApiCall<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzv> {
    public HistoryApiCall(GoogleApiClient googleApiClient) {
        super(zzv.API, googleApiClient);
    }
}
