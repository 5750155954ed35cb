/*
 * Narrows bond-state broadcasts and an internal bond-failure broadcast to the target device, and
 * uses them to end or extend a BondWaiter's wait. BOND_BONDED, BOND_NONE after bonding, or the
 * failure action completes the emitter. BOND_BONDING restarts the timer with 8 seconds.
 */
package com.garmetor.wristband2.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmetor.wristband2.utils.WristbandLog;

import io.reactivex.CompletableEmitter;

public class BondStateReceiver extends BroadcastReceiver {

    public final BondWaiter bondWaiter;
    public final CompletableEmitter emitter;

    public BondStateReceiver(BondWaiter bondWaiter, CompletableEmitter emitter) {
        this.bondWaiter = bondWaiter;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        WristbandLog.i("pair state intent:%s", intent.toString());

        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Broadcasts for any other device are ignored; BondManager decides the match using the
        // waiter's manager.
        if (!BondManager.isTargetDevice(bondWaiter.bondManager, bluetoothDevice)) {
            return;
        }

        // The failure action skips the state switch and falls through to onComplete, so
        // subscribers see a failed bond as completion, not as an error.
        boolean isError = "com.garmetor.wristband2.internal.wristband.createBondFailed".equals(intent.getAction());
        if (!isError) {
            // A missing extra reads as -1, which reaches the default branch and is ignored; under
            // BOND_NONE a missing previous state also returns.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            WristbandLog.i("pair bondState %d previousBondState %d", bondState, previousBondState);
            switch (bondState) {
                case BluetoothDevice.BOND_NONE:
                    // Only a bond attempt that dropped out of bonding ends the wait
                    if (previousBondState != BluetoothDevice.BOND_BONDING) {
                        return;
                    }
                    break;
                case BluetoothDevice.BOND_BONDING:
                    // Bonding in progress: restart the timeout with a shorter window
                    BondWaiter.scheduleTimeout(bondWaiter, 8, emitter);
                    return;
                case BluetoothDevice.BOND_BONDED:
                    break;
                default:
                    return;
            }
        }

        // Completing the Completable emitter runs the cancellable that BondWaiter installed, which
        // unregisters this receiver and disposes the timer.
        emitter.onComplete();
    }


}
