/*
 * Retry action for the request-failed dialog: onUploadFail fetches the family list again for the
 * activity and member held by the wrapped callback, and onUploadSuccess does nothing.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.upload.UploadCallback;

public class FamilyListRetryListener implements UploadCallback {
    private final FamilyListCallback callback;

    public FamilyListRetryListener(FamilyListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadSuccess(String message) {

    }

    @Override
    public void onUploadFail(String message) {
        callback.familyActivity.getFamilyList(callback.member);
    }
}
