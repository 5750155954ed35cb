/*
 * Receives a GoalsResult through zza and passes it unchanged to the GoalsReadOperation it was
 * built for, setting that operation's result.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.fitness.result.GoalsResult;
import com.google.android.gms.internal.fitness.zzbr;

public final class GoalsReadCallback extends zzbr {
    public final GoalsReadOperation operation;

    public GoalsReadCallback(GoalsReadOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void zza(GoalsResult result) throws RemoteException {
        this.operation.setResult(result);
    }
}
