// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.internal.task;

import com.garmetor.wristband2.command.TransportLayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * One exchange with the watch, run when its Observable is subscribed. Disposing the subscription
 * cancels the token, which stops a send that is still waiting.
 */
public abstract class PacketTask implements ObservableOnSubscribe<Object> {
    protected final TransportLayer transportLayer;

    public PacketTask(TransportLayer transportLayer) {
        this.transportLayer = transportLayer;
    }

    /** Does the exchange; must complete or fail the emitter and release the token. */
    @SuppressWarnings("rawtypes")
    public abstract void execute(ObservableEmitter emitter, CancelToken cancelToken) throws Throwable;

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        CancelToken token = new CancelToken();
        emitter.setCancellable(token::cancel);
        try {
            execute(emitter, token);
        } catch (Throwable t) {
            token.release();
            emitter.tryOnError(t);
        }
    }
}
