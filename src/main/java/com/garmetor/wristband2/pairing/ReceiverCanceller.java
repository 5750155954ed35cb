/*
 * Tears down a BondWaiter subscription by unregistering the bond-state receiver from the context
 * it was registered on, then disposing the waiter's pending timeout.
 */
package com.garmetor.wristband2.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;

import io.reactivex.functions.Cancellable;

public class ReceiverCanceller implements Cancellable {

    public final BondWaiter bondWaiter;
    public final Context context;
    public final BroadcastReceiver receiver;

    public ReceiverCanceller(BondWaiter bondWaiter, Context context, BroadcastReceiver receiver) {
        this.bondWaiter = bondWaiter;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void cancel() throws Exception {
        context.unregisterReceiver(receiver);
        BondWaiter.cancelTimer(bondWaiter);
    }
}
