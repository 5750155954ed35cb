/*
 * Progress update posted on EventBus by DialDfuManager.postState. A new instance starts at STOP
 * with progress 0, and on FAIL the progress field carries 0, 2 or 100.
 */
package dial.callback;

import dial.state.TransferStatus;

public class DialUpdateEvent {


    public int progress = 0;
    public TransferStatus state = TransferStatus.STOP;

    public int getProgress() {
        return progress;
    }

    public TransferStatus getState() {
        return state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(TransferStatus state) {
        this.state = state;
    }
}
