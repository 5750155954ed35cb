/*
 * Handles the result of updateAccount. On success it sends the verification mail, updates and
 * saves the user, records the current user id, then starts the password update. On error it calls
 * syncUserInfo again until the shared retryCount reaches 3, then shows a failure dialog backed by
 * SyncFailCallback.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.http.HttpRequester;

public class SyncCallback implements HttpRequester.ResultCallback {
    public final String newEmail;
    public final UserInfo userInfo;
    public final String webId;
    public final AccountCreatePasswordActivity outer;

    public SyncCallback(AccountCreatePasswordActivity outer, String newEmail, UserInfo userInfo, String webId) {
        this.outer = outer;
        this.newEmail = newEmail;
        this.userInfo = userInfo;
        this.webId = webId;
    }

    @Override
    public <T> void onSuccess(T t) {
        Log.d(outer.TAG, "onSuccess: ");
        outer.dismissLoadDialog();
        outer.login(newEmail);
        if (userInfo != null) {
            // Tourist accounts keep their user id, while others take the new email as their id.
            // That id is then stored under "CURRENT_USER_ID".
            if (!userInfo.getAccount().contains("tourist:")) {
                userInfo.setUserId(newEmail);
            }
        }
        userInfo.setAccount(newEmail);
        userInfo.setEmail(newEmail);
        DataManager.getInstance().saveUser(userInfo);
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
        // The password update is chained only after the account update succeeds, using the same
        // web id.
        outer.updatePassword(webId);
    }

    @Override
    public <T> void onError(T t) {
        Log.d(outer.TAG, "onFail: ");
        if (outer.retryCount < 3) {
            ++outer.retryCount;
            outer.syncUserInfo(newEmail);
        } else {
            outer.dismissLoadDialog();
            outer.showRequestFailDialog(t, new SyncFailCallback(this));
        }
    }
}
