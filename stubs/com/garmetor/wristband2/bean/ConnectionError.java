// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** Why a connection attempt or a live link failed, as WristbandManager.observerConnectionError() emits it. */
public class ConnectionError {
    private final Throwable throwable;

    public ConnectionError(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
