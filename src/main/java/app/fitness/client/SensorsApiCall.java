/*
 * Base for sensor operations, binding each subclass to zzay.API and the given GoogleApiClient
 * while leaving the result type R and the execution to subclasses.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.fitness.zzay;

public abstract class SensorsApiCall<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzay> {
    public SensorsApiCall(GoogleApiClient googleApiClient) {
        super(zzay.API, googleApiClient);
    }
}
