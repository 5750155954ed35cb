// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.internal.task;

/** The token of one PacketTask run: released when the task ends, after which a cancel is ignored. */
public class CancelToken extends com.garmetor.wristband2.internal.common.CancelToken {
    private boolean released;

    public synchronized void release() {
        released = true;
    }

    @Override
    public synchronized void cancel() {
        if (!released) {
            super.cancel();
        }
    }
}
