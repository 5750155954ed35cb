// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.function.Consumer;

/**
 * A running transfer and its listeners. The listeners are called on the transfer's own thread;
 * the result is reported once, also when its listener is set only after the transfer ended.
 */
public abstract class COSXMLTask {

    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private Consumer<CosXmlResultListener> pendingResult;

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    /** Sets the result listener; a result already in is reported to it at once. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.resultListener = listener;
        }
        deliverResult();
    }

    /** Sets the state listener and tells it the current state. */
    public void setTransferStateListener(TransferStateListener listener) {
        TransferState current;
        synchronized (this) {
            this.stateListener = listener;
            current = state;
        }
        if (listener != null) {
            listener.onStateChanged(current);
        }
    }

    protected void progress(long complete, long target) {
        CosXmlProgressListener listener;
        synchronized (this) {
            listener = progressListener;
        }
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    protected void changeState(TransferState newState) {
        TransferStateListener listener;
        synchronized (this) {
            state = newState;
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    protected void succeed(CosXmlRequest request, CosXmlResult result) {
        synchronized (this) {
            pendingResult = listener -> listener.onSuccess(request, result);
        }
        changeState(TransferState.COMPLETED);
        deliverResult();
    }

    protected void fail(CosXmlRequest request, CosXmlClientException clientException,
                        CosXmlServiceException serviceException) {
        synchronized (this) {
            pendingResult = listener -> listener.onFail(request, clientException, serviceException);
        }
        changeState(TransferState.FAILED);
        deliverResult();
    }

    /** Hands the result over once, as soon as both the result and its listener are there. */
    private void deliverResult() {
        Consumer<CosXmlResultListener> delivery;
        CosXmlResultListener listener;
        synchronized (this) {
            if (resultListener == null || pendingResult == null) {
                return;
            }
            delivery = pendingResult;
            listener = resultListener;
            pendingResult = null;
        }
        delivery.accept(listener);
    }
}
