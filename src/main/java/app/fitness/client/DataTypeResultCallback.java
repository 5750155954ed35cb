/*
 * Forwards each DataTypeResult delivered through zza, unchanged, to the ResultHolder given at
 * construction. It adds no checks and no transformation, so the holder sees exactly what arrived.
 */
package app.fitness.client;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.DataTypeResult;
import com.google.android.gms.internal.fitness.zzbo;

public final class DataTypeResultCallback extends zzbo {
    public final BaseImplementation.ResultHolder<DataTypeResult> holder;

    public DataTypeResultCallback(BaseImplementation.ResultHolder<DataTypeResult> holder) {
        this.holder = holder;
    }

    @Override
    public final void zza(DataTypeResult result) {
        this.holder.setResult(result);
    }

    // Access constructor; the token is not used.
    public DataTypeResultCallback(BaseImplementation.ResultHolder holder, DataTypeCallbackToken token) {
        this(holder);
    }
}
