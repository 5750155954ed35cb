/*
 * Base for calls that run against the zzag client. Its constructor binds each subclass to zzag.API
 * and the given GoogleApiClient, as FitnessApiMethod does for zzab.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzag;

public abstract class SessionApiMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzag> {
    public SessionApiMethod(GoogleApiClient googleApiClient) {
        super(zzag.API, googleApiClient);
    }
}
