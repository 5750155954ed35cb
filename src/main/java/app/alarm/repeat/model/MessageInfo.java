/*
 * Serializable pair of a text message type and an integer; with no constructor, they start as null
 * and 0 until set.
 */
package app.alarm.repeat.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private String messageType;
    private int messageInt;

    public int getMessageInt() {
        return messageInt;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageInt(int messageInt) {
        this.messageInt = messageInt;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
