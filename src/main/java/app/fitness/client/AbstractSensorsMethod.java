/*
 * Ties an API call to zzas.API when it is constructed. Each call then runs against whichever
 * connected client that key identifies on the given GoogleApiClient.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzas;

public abstract class AbstractSensorsMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzas> {

    public AbstractSensorsMethod(GoogleApiClient client) {
        super(zzas.API, client);
    }
}
