/*
 * Reacts to the account-update failure dialog: on fail it calls syncUserInfo with the stored email
 * and resets retryCount to 0; the success path does nothing.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.upload.UploadCallback;

public class SyncFailCallback implements UploadCallback {
    public final SyncCallback callback;

    public SyncFailCallback(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadSuccess(String message) {
    }

    @Override
    public void onUploadFail(String message) {
        callback.outer.syncUserInfo(callback.newEmail);
        callback.outer.retryCount = 0;
    }
}
