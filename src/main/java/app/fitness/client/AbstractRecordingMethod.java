/*
 * Ties an API call to zzp.API when it is constructed. Each call then runs against whichever
 * connected client that key identifies on the given GoogleApiClient.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzp;

public abstract class AbstractRecordingMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzp> {

    public AbstractRecordingMethod(GoogleApiClient client) {
        super(zzp.API, client);
    }
}
