/*
 * Base for recording-API calls whose result is a bare Status. On failure, the failed Status itself
 * is returned as the call's result.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public abstract class AbstractRecordingStatusMethod extends AbstractRecordingMethod {
    public AbstractRecordingStatusMethod(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        // checkArgument throws IllegalArgumentException for a successful Status, so only a real
        // failure can become the result.
        Preconditions.checkArgument(!status.isSuccess());
        return status;
    }
}
