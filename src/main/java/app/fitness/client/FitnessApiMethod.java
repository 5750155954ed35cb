/*
 * Base for calls that run against the zzab client. Its constructor binds every subclass to
 * zzab.API and the given GoogleApiClient, and leaves doExecute and createFailedResult to the
 * subclasses.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzab;

public abstract class FitnessApiMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzab> {
    public FitnessApiMethod(GoogleApiClient googleApiClient) {
        super(zzab.API, googleApiClient);
    }
}
