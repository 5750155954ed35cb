/*
 * Resend action for the verification-code failure dialog: its fail callback asks the activity held
 * by SendVerifyCallback for a new code to the same email, then sets the activity's mCount to 0.
 */
package com.dorlebex.hitfitpro.guide;

import app.upload.UploadCallback;

public class ResendDialogListener implements UploadCallback {
    public final SendVerifyCallback sendVerifyCallback;

    public ResendDialogListener(SendVerifyCallback sendVerifyCallback) {
        this.sendVerifyCallback = sendVerifyCallback;
    }

    @Override
    public void onUploadFail(String error) {
        sendVerifyCallback.activity.requestVerifyCode(sendVerifyCallback.email);
        sendVerifyCallback.activity.mCount = 0;
    }

    @Override
    public void onUploadSuccess(String result) {
    }
}
