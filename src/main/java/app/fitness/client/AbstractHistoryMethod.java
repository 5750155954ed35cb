/*
 * Ties an API call to zzam.API when it is constructed. Each call then runs against whichever
 * connected client that key identifies on the given GoogleApiClient.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzam;

public abstract class AbstractHistoryMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzam> {

    public AbstractHistoryMethod(GoogleApiClient client) {
        super(zzam.API, client);
    }
}
