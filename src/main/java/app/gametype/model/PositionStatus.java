/*
 * Holds a position together with a TransferStatus. A new instance starts at STOP and position 0,
 * and both change only through setters or the public fields.
 */
package app.gametype.model;

import dial.state.TransferStatus;

public class PositionStatus {
    public TransferStatus status=TransferStatus.STOP;
    public int position=0;

    public PositionStatus() {
    }

    public int getPosition() {
        return position;
    }

    public TransferStatus getStatus() {
        return status;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }
}
