/*
 * Supplies the Completable source that waits for a device bond to settle within a time limit.
 * Subscribing arms a 13-second timeout, registers a BondStateReceiver for the system bond-state
 * action plus the internal failure action, and installs a ReceiverCanceller so that ending the
 * stream tears both down. Timer expiry signals a TimeoutException. The single timer handle is
 * guarded by the instance lock.
 */
package com.garmetor.wristband2.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.garmetor.wristband2.WristbandApplication;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BondWaiter implements CompletableOnSubscribe {

    public final BondManager bondManager;

    /**
     * Handle of the pending timeout, null until the first startTimer; each start replaces it.
     */
    public Disposable timerDisposable;

    public BondWaiter(BondManager bondManager) {
        this.bondManager = bondManager;
        this.timerDisposable = null;
    }

    public final synchronized void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public final synchronized void startTimer(int seconds, CompletableEmitter emitter) {
        // Disposing first keeps only one timeout pending, so the 8-second restart replaces the
        // 13-second one instead of racing it. The isDisposed check avoids arming a timer for a
        // stream that has already ended.
        disposeTimer();
        if (emitter.isDisposed()) {
            return;
        }
        timerDisposable = Observable.timer(seconds, TimeUnit.SECONDS)
                .subscribe(aLong -> onTimeout(emitter, aLong));
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) throws Exception {

        startTimer(13, emitter);

        Context context = WristbandApplication.getContext();
        BroadcastReceiver broadcastReceiver = new BondStateReceiver(this, emitter);

        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("com.garmetor.wristband2.internal.wristband.createBondFailed");
        context.registerReceiver(broadcastReceiver, intentFilter);

        // Runs when the emitter terminates or the subscriber disposes.
        emitter.setCancellable(new ReceiverCanceller(this, context, broadcastReceiver));
    }

    public static void onTimeout(CompletableEmitter emitter, Long aLong) throws Exception {
        // tryOnError does nothing if the stream already completed or was disposed, so a late tick
        // is dropped.
        emitter.tryOnError(new TimeoutException());
    }

    public static void cancelTimer(BondWaiter bondWaiter) {
        bondWaiter.disposeTimer();
    }

    public static void scheduleTimeout(BondWaiter bondWaiter, int seconds, CompletableEmitter emitter) {
        bondWaiter.startTimer(seconds, emitter);
    }
}
