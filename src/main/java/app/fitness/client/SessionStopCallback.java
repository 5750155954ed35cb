/*
 * Forwards each SessionStopResult delivered through zza, unchanged, to the ResultHolder given at
 * construction. It adds no checks and no transformation, so the holder receives exactly the result
 * the service sent.
 */
package app.fitness.client;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.SessionStopResult;
import com.google.android.gms.internal.fitness.zzco;

public final class SessionStopCallback extends zzco {
    public final BaseImplementation.ResultHolder<SessionStopResult> holder;

    public SessionStopCallback(BaseImplementation.ResultHolder<SessionStopResult> holder) {
        this.holder = holder;
    }

    @Override
    public final void zza(SessionStopResult result) {
        this.holder.setResult(result);
    }

    // Access constructor; the token is not used.
    public SessionStopCallback(BaseImplementation.ResultHolder holder, SessionCallbackToken token) {
        this(holder);
    }
}
