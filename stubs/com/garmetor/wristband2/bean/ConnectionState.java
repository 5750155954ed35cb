// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** State of the link to the watch, as WristbandManager.observerConnectionState() emits it. */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
