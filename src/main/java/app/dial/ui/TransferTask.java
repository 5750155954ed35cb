/*
 * Holds one transfer's status and progress value, set by the only constructor and read through the
 * getters.
 */
package app.dial.ui;

import dial.state.TransferStatus;

public class TransferTask {
    public TransferStatus state = TransferStatus.STOP;
    public int progress = 0;

    public TransferTask(TransferStatus state, int progress) {
        this.state = state;
        this.progress = progress;
    }

    public TransferStatus getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
