/*
 * Base for sensor calls whose result is a plain Status. On failure, the Status itself serves as
 * the result.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public abstract class SensorsResultCall extends SensorsApiCall {
    public SensorsResultCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        // A failed result must carry a failure, so a successful status makes checkArgument throw
        // IllegalArgumentException.
        Preconditions.checkArgument(!status.isSuccess());
        return status;
    }
}
