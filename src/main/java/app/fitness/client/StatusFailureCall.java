/*
 * Base for config calls whose result is a plain Status: a failed call yields the failure Status
 * itself.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public abstract class StatusFailureCall extends ConfigCall {
    public StatusFailureCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        // Preconditions.checkArgument throws IllegalArgumentException for a success status, so
        // this method never returns a successful Status.
        Preconditions.checkArgument(!status.isSuccess());
        return status;
    }
}
