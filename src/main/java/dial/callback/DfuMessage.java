package dial.callback;

/**
 * Posted on EventBus when a transfer to the watch has finished; msgType 1 means success.
 */
public class DfuMessage {

    public int msgType;

    /**
     * Setter for EventBus posters; the public field can also be set directly.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
