/*
 * Turns a Status result into the outcome of a Task<Void>. TaskUtil completes the task on success
 * and fails it with an ApiException otherwise.
 */
package app.fitness.client;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskSourceResultHolder implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<Void> source;

    public TaskSourceResultHolder(TaskCompletionSource<Void> source) {
        this.source = source;
    }

    @Override
    public final void setFailedResult(Status status) {
        // A failed call is expected to reach setResult as a failed Status; this entry point leaves
        // the task uncompleted.
        throw new UnsupportedOperationException("This method should never get invoked");
    }

    @Override
    public final void setResult(Object result) {
        // Any result that is not a Status fails the cast with ClassCastException before the task
        // is touched.
        TaskUtil.setResultOrApiException((Status) result, this.source);
    }
}
