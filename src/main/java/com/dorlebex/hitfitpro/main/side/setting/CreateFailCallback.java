/*
 * Reacts to the password-update failure dialog: on fail it sends updatePassword again with the
 * stored web id and resets retryCount to 0; the success path does nothing.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.upload.UploadCallback;

public class CreateFailCallback implements UploadCallback {
    public final CreateCallback callback;

    public CreateFailCallback(CreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadSuccess(String message) {

    }

    @Override
    public void onUploadFail(String message) {
        callback.outer.updatePassword(callback.numberText);
        callback.outer.retryCount = 0;
    }
}
