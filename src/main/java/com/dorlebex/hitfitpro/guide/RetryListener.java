package com.dorlebex.hitfitpro.guide;

import app.upload.UploadCallback;

/**
 * Retries the registration network request when the error dialog confirmation is tapped.
 */
public class RetryListener implements UploadCallback {
    public final LoginCallback callback;

    public RetryListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadSuccess(String webKey) {
    }

    @Override
    public void onUploadFail(String error) {
        // A tap on the failure dialog retries registration with the same credentials and then
        // resets the counter for three new quiet retries.
        callback.activity.registerAccount(callback.email, callback.password);
        callback.activity.retryCount = 0;
    }
}
