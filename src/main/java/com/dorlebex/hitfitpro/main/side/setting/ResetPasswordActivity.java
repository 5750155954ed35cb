/*
 * Password change form with three masked fields: current password, new password and its
 * confirmation. onClick validates the input locally, then verifyOldPassword fetches the user
 * record and compares its stored password with the encrypted current input. Only on a match does
 * changePassword send the encrypted new password, then toast and close. Both requests share
 * failCount for automatic retries and keep the loading dialog up between the two steps.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.data.DataManager;
import app.http.HttpRequester;
import app.upload.UploadCallback;
import app.user.api.UserApi;
import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.db.entity.UserInfo;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;

import skin.support.content.res.SkinCompatResources;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * In order: current password, new password, and the confirmation that must equal the new one.
     */
    public EditText firstPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    public ImageView backIcon;
    public TextView titleText,proceedButton;
    public TextView tipText;
    /**
     * Rounded containers behind the three fields, each given the same skin-colored background in
     * onCreate.
     */
    public ConstraintLayout firstLayout,newFirstLayout,newSecondLayout;
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            // Checks run in order: any empty field, then new equal to current, then a confirmation
            // mismatch. The first two use a dialog; the mismatch uses the inline tip text instead.
            // For example, "abc", "abc", "abc" stops at the second check.
            if (StringUtils.isEmpty(firstPasswordEdit.getText().toString()) ||
                    StringUtils.isEmpty(newPasswordEdit.getText().toString()) ||
                    StringUtils.isEmpty(confirmPasswordEdit.getText().toString())
            ) {
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.user_account_inputPwdNotComplete));
            } else if (firstPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.user_account_samePass));
            } else {
                if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    tipText.setText(getString(R.string.user_account_inputDifferentPassword));
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    // The loading dialog opened here stays up through both requests; each exit
                    // path of verifyOldPassword or changePassword dismisses it.
                    showLoadingDialog();
                    verifyOldPassword();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_reset_password);

        firstPasswordEdit = (EditText) findViewByIds(R.id.et_first_password);
        newPasswordEdit = (EditText) findViewByIds(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewByIds(R.id.et_new_password2);
        firstLayout = (ConstraintLayout) findViewByIds(R.id.layout_first);
        newFirstLayout = (ConstraintLayout) findViewByIds(R.id.layout_new_first);
        newSecondLayout = (ConstraintLayout) findViewByIds(R.id.layout_new_second);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        tipText = (TextView) findViewByIds(R.id.tv_tip);

        backIcon.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        titleText.setText(getString(R.string.user_account_changePassTitle));

        proceedButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));

        firstLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        newFirstLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        newSecondLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));

        firstPasswordEdit.setTypeface(Typeface.DEFAULT);
        // Marking the field selected sends togglePasswordVisibility down its masking branch.
        firstPasswordEdit.setSelected(true);
        togglePasswordVisibility(firstPasswordEdit);

        firstPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Reads the edit text's own selected state, so selected means masked, the reverse of the
     * setPwdDisplay handlers. Either branch moves the cursor to the end, since swapping the
     * transformation method would otherwise leave it at the start.
     */
    public final void togglePasswordVisibility(EditText editText){
        if (!editText.isSelected()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        }
    }

    //是否显示密码
    public void setPwdDisplay1(View view) {
        // Flips the selected state of the tapped view, not the field; a selected view shows the
        // current password as plain text, an unselected one masks it.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            firstPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            firstPasswordEdit.setSelection(firstPasswordEdit.getText().toString().length());
        } else {
            firstPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            firstPasswordEdit.setSelection(firstPasswordEdit.getText().toString().length());
        }
    }
    /**
     * Same toggle as setPwdDisplay1, applied to the new password field.
     */
    public void setPwdDisplay2(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        } else {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        }
    }
    /**
     * Same toggle as setPwdDisplay1, applied to the confirmation field.
     */
    public void setPwdDisplay3(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
        } else {
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
        }
    }

    // Failed requests are retried automatically up to three times before a retry dialog is shown
    public int failCount;
    /**
     * Resolves the server id from the main user's local id. With no id it only dismisses the
     * loading dialog, so the form stays as it was with no message.
     */
    public final void verifyOldPassword(){
        UserInfo userInfo = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if(!StringUtils.isEmpty(webId)){
            UserApi userApi = new UserApi();
            userApi.getUser(Integer.parseInt(webId), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T t) {
                    // Failures 1 and 2 retry at once; failure 3 shows the fail dialog, whose
                    // onUploadFail callback retries and then zeroes the counter.
                    failCount++;
                    if(failCount<3){
                        callVerifyOldPassword(ResetPasswordActivity.this);
                    }else {
                        showRequestFailDialog(t, new UploadCallback() {
                            @Override
                            public void onUploadSuccess(String s) {

                            }

                            @Override
                            public void onUploadFail(String s) {
                                callVerifyOldPassword(ResetPasswordActivity.this);
                                failCount= 0;
                            }
                        });
                    }
                    // Runs after the retry is started, so the loading dialog is dismissed while an
                    // automatic retry is still running.
                    dismissLoadDialog();
                }

                @Override
                public <T> void onSuccess(T t) {
                    LoginResponse loginResponse = (LoginResponse) t;
                    if(loginResponse!=null){
                        LoginData loginData = loginResponse.getData2();
                        if(loginData!=null){
                            // Compares the stored password with StringUtils.encryptPassword of the
                            // typed current password, so both sides must go through the same
                            // encryption.
                            if(loginData.getPassword().equals(StringUtils.encryptPassword(firstPasswordEdit.getText().toString()))){
                                callChangePassword(ResetPasswordActivity.this);
                                // Returning here skips the dismiss below, keeping the loading
                                // dialog up for changePassword.
                                return;
                            }
                        }
                    }

                    // Reached for a null response, null data or a mismatch; all three show the
                    // same incorrect-old-password tip.
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(ResetPasswordActivity.this,getString(R.string.dialog_incorrectOldPass));
                }
            });
        }else {
            dismissLoadDialog();
        }
    }

    /**
     * Static forwarder the anonymous callbacks use to restart the verify step on this activity.
     */
    public static void callVerifyOldPassword(ResetPasswordActivity resetPasswordActivity) {
        resetPasswordActivity.verifyOldPassword();
    }

    /**
     * Static forwarder used after a successful verify and for change-password retries.
     */
    public static void callChangePassword(ResetPasswordActivity resetPasswordActivity) {
        resetPasswordActivity.changePassword();
    }

    /**
     * Encrypts the new password the same way the current one was checked. On success it toasts and
     * closes the page; without a server id it closes silently with no request and no toast.
     */
    public final void changePassword(){
        String password = StringUtils.encryptPassword(newPasswordEdit.getText().toString());

        UserInfo userInfo = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if(!StringUtils.isEmpty(webId)){
            UserApi userApi = new UserApi();
            userApi.updatePassword(password, Integer.parseInt(webId), this, new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T t) {
                    // Unlike the verify path, the loading dialog is dismissed before deciding
                    // whether to retry.
                    dismissLoadDialog();
                    failCount++;
                    if(failCount<3){
                        callChangePassword(ResetPasswordActivity.this);
                    }else {
                        showRequestFailDialog(t, new UploadCallback() {
                            @Override
                            public void onUploadSuccess(String s) {

                            }

                            @Override
                            public void onUploadFail(String s) {
                                // Same retry rule as verifyOldPassword: retry first, then reset
                                // the shared counter.
                                callChangePassword(ResetPasswordActivity.this);
                                failCount= 0;
                            }
                        });
                    }
                }

                @Override
                public <T> void onSuccess(T t) {
                    dismissLoadDialog();
                    Toast.makeText(ResetPasswordActivity.this,getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }else {
            finish();
        }


    }
}
