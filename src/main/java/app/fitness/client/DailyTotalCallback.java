/*
 * Receives a DailyTotalResult through zza and passes it unchanged to the DailyTotalOperation it
 * was built for. That completes the operation's pending result.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.internal.fitness.zzbf;

public final class DailyTotalCallback extends zzbf {
    public final DailyTotalOperation operation;

    public DailyTotalCallback(DailyTotalOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void zza(DailyTotalResult result) throws RemoteException {
        this.operation.setResult(result);
    }
}
