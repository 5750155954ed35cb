/*
 * Retry action for the request-failed dialog: it re-requests the face and clears retryCount, so
 * new failures again get automatic retries; success does nothing.
 */
package com.dorlebex.hitfitpro.dial;

import app.upload.UploadCallback;

public class DialInfoRetryCallback implements UploadCallback {
    public final DialInfoCallback callback;

    public DialInfoRetryCallback(DialInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadFail(String error) {
        callback.activity.getDialInfo(callback.dialId);
        callback.activity.retryCount = 0;
    }

    @Override
    public void onUploadSuccess(String result) {

    }

}
