// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.internal.connection;

import com.garmetor.wristband2.bean.ConnectionState;

/** The link a command layer sends over: raw writes out, raw notifications and state changes in. */
public abstract class BaseCommandTransport {
    /** Writes bytes to the watch; throws when the link cannot take them. */
    public abstract void writeData(byte[] data) throws Exception;

    /** Address of the watch now connected, or null. */
    public abstract String getConnectedAddress();

    public abstract void onConnectionStateChanged(ConnectionState state);

    public abstract void onDataReceived(byte[] data);
}
