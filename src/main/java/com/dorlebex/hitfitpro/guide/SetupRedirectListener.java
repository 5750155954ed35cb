/*
 * Turns confirmation of the registration-success dialog into navigation: it closes the login
 * screen and opens Set User Info, reaching the activity through the LoginCallback it holds.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;

import app.util.DialogManager;

/**
 * Forwards the post-registration confirmation in Login to Set User Info.
 */
public class SetupRedirectListener implements DialogManager.DialogListener {
    public final LoginCallback callback;

    public SetupRedirectListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.activity.finish();
        callback.activity.startActivity(new Intent(callback.activity, GuideSetUserInfoActivity.class));
    }
}
