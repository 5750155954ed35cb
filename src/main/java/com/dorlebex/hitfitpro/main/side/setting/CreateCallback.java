/*
 * Handles the result of AccountCreatePasswordActivity.updatePassword. On success it dismisses the
 * loading dialog and opens email verification with the activity's email. On error it repeats the
 * request with the stored web id until the activity's shared retryCount reaches 3, then shows a
 * failure dialog. That dialog's retry path goes through CreateFailCallback.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.http.HttpRequester;

public class CreateCallback implements HttpRequester.ResultCallback {
    public final String numberText;
    public final AccountCreatePasswordActivity outer;

    public CreateCallback(AccountCreatePasswordActivity outer, String numberText) {
        this.outer = outer;
        this.numberText = numberText;
    }

    @Override
    public <T> void onSuccess(T bean) {
        outer.dismissLoadDialog();
        outer.openVerifyEmail(outer.email);
    }

    @Override
    public <T> void onError(T e) {
        // Starting from 0, the first three errors each retry, which raises the count to 1, 2 and
        // 3. The fourth error shows the dialog. Retries already used by SyncCallback count against
        // the same limit.
        if (outer.retryCount < 3) {
            ++outer.retryCount;
            outer.updatePassword(numberText);
        } else {
            outer.dismissLoadDialog();
            outer.showRequestFailDialog(e, new CreateFailCallback(this));
        }
    }
}
