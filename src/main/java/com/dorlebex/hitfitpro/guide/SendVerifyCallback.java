/*
 * Handles the result of a verification-code request for GuideSignUpActivity. A server reply with
 * code 2000 shows a fixed message, and any other reply shows its own message. A null error retries
 * while mCount is below 3, so from the idle -1 there are four automatic retries before a failure
 * dialog with ResendDialogListener appears. Success shows the sent dialog and starts the
 * countdown.
 */
package com.dorlebex.hitfitpro.guide;

import com.boston.fit.R;

import app.util.DialogManager;
import app.net.response.BaseResponse;
import app.http.HttpRequester;

public class SendVerifyCallback implements HttpRequester.ResultCallback {
    public final GuideSignUpActivity activity;
    public final String email;
    public SendVerifyCallback(GuideSignUpActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public <T> void onError(T error) {
        activity.dismissLoadDialog();
        BaseResponse response = (BaseResponse) error;
        if (response != null) {
            if(response.getCode() == 2000){
                    DialogManager.getInstance().showTipDialogWithCancel(activity, activity.getString(R.string.server_error_2000), activity.getString(R.string.dialog_action));
                }else {
                    DialogManager.getInstance().showTipDialogWithCancel(activity, response.getMsg(), activity.getString(R.string.dialog_action));
                }

        } else if(activity.mCount < 3) {
            activity.requestVerifyCode(email);
            activity.mCount++;
        } else {
            activity.showRequestFailDialog(error, new ResendDialogListener(this));
            activity.dismissLoadDialog();
        }
    }
    @Override
    public <T> void onSuccess(T response) {
        activity.showVerifySentDialog("feedback@mail.example");

        activity.startTimer();
        activity.dismissLoadDialog();
    }

}
