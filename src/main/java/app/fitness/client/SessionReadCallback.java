/*
 * Forwards each SessionReadResult delivered through zza, unchanged, to the ResultHolder given at
 * construction. It adds no checks and no transformation, so whatever status and data arrive reach
 * the holder as they are.
 */
package app.fitness.client;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.google.android.gms.internal.fitness.zzcl;

public final class SessionReadCallback extends zzcl {
    public final BaseImplementation.ResultHolder<SessionReadResult> holder;

    public SessionReadCallback(BaseImplementation.ResultHolder<SessionReadResult> holder) {
        this.holder = holder;
    }

    @Override
    public final void zza(SessionReadResult result) throws RemoteException {
        this.holder.setResult(result);
    }

    // Access constructor; the token is not used.
    public SessionReadCallback(BaseImplementation.ResultHolder holder, SessionCallbackToken token) {
        this(holder);
    }
}
