/*
 * Turns a Status result into the outcome of a Task<Boolean>. Success or failure is decided from
 * the Status alone.
 */
package app.fitness.client;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanTaskResultHolder implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<Boolean> source;

    public BooleanTaskResultHolder(TaskCompletionSource<Boolean> source) {
        this.source = source;
    }

    @Override
    public final void setFailedResult(Status status) {
        // A failed call is expected to reach setResult as a failed Status; this entry point does
        // not complete the task.
        throw new UnsupportedOperationException("This method should never get invoked");
    }

    @Override
    public final void setResult(Object result) {
        // Any result that is not a Status fails this cast with ClassCastException.
        Status status = (Status) result;
        // When the status succeeds, isSuccess is true, so the task completes with true; otherwise
        // TaskUtil fails the task with an ApiException.
        TaskUtil.setResultOrApiException(status, status.isSuccess(), this.source);
    }
}
