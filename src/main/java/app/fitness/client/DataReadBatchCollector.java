/*
 * Gathers DataReadResult batches that arrive through zza. The first batch becomes the merged
 * result and each later one is folded into it. Once the number of arrived batches equals the total
 * that the merged result reports, the result holder is completed. The batch count and merged
 * result are shared state, guarded by this object's monitor.
 */
package app.fitness.client;

import android.util.Log;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.internal.fitness.zzbi;

// Merges the batched read results and delivers them once every batch has arrived.
public final class DataReadBatchCollector extends zzbi {
    public final BaseImplementation.ResultHolder<DataReadResult> resultHolder;
    /**
     * Batches received so far. After each increment it is compared with the total from zzaa().
     */
    public int batchCount;
    public DataReadResult mergedResult;

    public DataReadBatchCollector(BaseImplementation.ResultHolder<DataReadResult> holder) {
        this.batchCount = 0;
        this.mergedResult = null;
        this.resultHolder = holder;
    }

    @Override
    public final void zza(DataReadResult dataReadRes) {
        // Locking serialises batch deliveries, so two callbacks cannot both see a null
        // mergedResult or lose a batchCount increment.
        synchronized (this) {
            if (Log.isLoggable("Fitness", 2)) {
                // The count is read before the increment below, so the first batch logs as 0.
                int batchCount = this.batchCount;
                StringBuilder sb = new StringBuilder(33);
                sb.append("Received batch result ");
                sb.append(batchCount);
                Log.v("Fitness", sb.toString());
            }

            // The first batch becomes the accumulator, and later batches are merged into it via
            // zzb.
            if (this.mergedResult == null) {
                this.mergedResult = dataReadRes;
            } else {
                this.mergedResult.zzb(dataReadRes);
            }

            ++this.batchCount;
            // The total is taken from the merged result itself. If zzaa() returns 3, setResult
            // runs only on the call that raises batchCount from 2 to 3.
            if (this.batchCount == this.mergedResult.zzaa()) {
                this.resultHolder.setResult(this.mergedResult);
            }

        }
    }
}
