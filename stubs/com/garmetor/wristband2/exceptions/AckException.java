// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.exceptions;

/** A framed packet got no positive ack from the watch after all its retries. */
public class AckException extends Exception {
    public AckException(byte[] packet) {
        super("no ack for a packet of " + packet.length + " bytes");
    }
}
