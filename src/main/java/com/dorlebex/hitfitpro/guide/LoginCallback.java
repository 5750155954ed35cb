/*
 * Handles the server's answer to registerAccount. On success it builds a new UserInfo from the
 * response, saves it as the current user, stores the account for the sign-in prefill, and shows a
 * success dialog; SetupRedirectListener turns the dialog's confirmation into opening Set User
 * Info. On error it uses the activity's retryCount: an error without payload is retried
 * automatically, then from a failure dialog through RetryListener. Other errors show the server
 * message. email and password are kept so that each retry sends them again.
 */
package com.dorlebex.hitfitpro.guide;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.DialogManager;
import app.util.StringUtils;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.net.response.BaseResponse;
import app.http.HttpRequester;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;

/**
 * Final callback for account registration. Stores the returned user locally and shows a
 * success dialog that leads to Set User Info.
 */
public class LoginCallback implements HttpRequester.ResultCallback {
    /**
     * Public so that RetryListener and SetupRedirectListener can reach the activity and
     * credentials.
     */
    public final LoginActivity activity;
    public final String email;
    public final String password;

    public LoginCallback(LoginActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public <T> void onSuccess(T t) {
        activity.dismissLoadDialog();
        LoginResponse userResponse = (LoginResponse) t;
        UserInfo userInfo = new UserInfo();
        LoginData dataResponse = userResponse.getData2();
        userInfo.setAccount(dataResponse.getAccount());
        userInfo.setUserId(String.valueOf(dataResponse.getAccount()));
        userInfo.setWebId(String.valueOf(dataResponse.getId()));
        userInfo.setAccount(dataResponse.getAccount());
        userInfo.setEmail(dataResponse.getAccount());
        // Gender is set only when present; otherwise it keeps the UserInfo default.
        if (dataResponse.getGender() != null) {
            userInfo.setGender(dataResponse.getGender().equals("1"));
        }
        DataManager.getInstance().saveUser(userInfo);
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
        // The literal account "tourist" is never stored for the sign-in prefill.
        if (!userInfo.getAccount().equals("tourist")) {
            PrefsUtils.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", userInfo.getAccount());
        }
        DialogManager.getInstance().showTipDialogWithCancel(activity,
                activity.getString(R.string.signIn_completeRegister_success), activity.getString(R.string.dialog_Yes));
        // The listener is installed right after the dialog is shown, so its confirmation leads to
        // Set User Info.
        DialogManager.getInstance().setListener(new SetupRedirectListener(this));
    }

    @Override
    public <T> void onError(T t) {
        activity.dismissLoadDialog();
        if (t == null) {
            // Same scheme as saveData: three automatic retries after the first failure, then a
            // dialog whose retry sets the counter back to 0.
            if (activity.retryCount < 3) {
                activity.retryCount = activity.retryCount + 1;
                activity.registerAccount(email, password);
            } else {
                activity.showRequestFailDialog(t, new RetryListener(this));
            }
        } else {
            BaseResponse baseResponse = (BaseResponse) t;
            if (!StringUtils.isEmpty(baseResponse.getMsg())) {
                DialogManager.getInstance().showTipDialogWithCancel(activity, baseResponse.getMsg(), activity.getString(R.string.common_confirm));
            }
        }
    }
}
