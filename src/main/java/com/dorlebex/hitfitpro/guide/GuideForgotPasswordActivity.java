/*
 * Password-reset page: prefills the email field from the LAST_LOGIN_ACCOUNT preference and
 * validates the address locally. It then confirms through UserApi that the address belongs to an
 * account, and only after that asks the server to send a reset mail. The two requests are chained,
 * the second started from inside the first's success callback. A successful send closes the page
 * and shows a long toast.
 */
package com.dorlebex.hitfitpro.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.log.AppLogger;
import app.log.LogCategory;
import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.net.response.BaseResponse;
import app.user.api.UserApi;
import app.user.api.model.AccountExistsResult;
import app.http.HttpRequester;

import skin.support.content.res.SkinCompatResources;

/**
 * 忘记密码
 * forget password
 */
public class GuideForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    //返回按钮
    // Back button
    public ImageView backButton;
    //完成按钮
    // Finish button
    public TextView proceedButton;
    //邮箱输入框
    // Email input
    public EditText emailInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_forgotpassword);

        ConstraintLayout emailLayout = findViewByIds(R.id.layout_email);
        emailInput = findViewByIds(R.id.et_email);
        proceedButton = findViewByIds(R.id.tv_proceed);
        backButton = findViewByIds(R.id.iv_back); //返回按钮 | back button
        backButton.setColorFilter(SkinCompatResources.getColor(GuideForgotPasswordActivity.this, R.color.theme_text_color));

        backButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // Called after the views are found, since it writes to emailInput and proceedButton.
        initView();
    }

    public final void submitEmail() {
        // An empty field and a malformed address both end in the same short toast; only a
        // well-formed, trimmed address goes to the server.
        if (StringUtils.hasText(emailInput)) {
            if (StringUtils.isValidEmail(emailInput.getText().toString().trim())) {
                showLoadingDialog();
                //验证邮箱是否已被注册
                //verify whether the email has been registered
                new UserApi().checkAccountExists(emailInput.getText().toString().trim(), new HttpRequester.ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                        AccountExistsResult cer = (AccountExistsResult) result;
                        // Here a true isData means the address is registered, the opposite of what
                        // the email-creation page needs; a null result counts as not registered.
                        if (cer != null && cer.isData()) {
                            //邮箱存在系统中且可发送邮件
                            //The email exists in the system and the mail can be sent
                            new UserApi().sendResetPassword(emailInput.getText().toString().trim(), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                                @Override
                                public <T> void onSuccess(T result) {
                                    dismissLoadDialog();
                                    finish();
                                    Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.login_tip_sendSuccess), Toast.LENGTH_LONG).show();

                                }

                                @Override
                                public <T> void onError(T e) {
                                    dismissLoadDialog();
                                    if (e != null) {
                                        ((BaseResponse) e).getMsg();
                                    }
                                    // Any send failure shows the generic email-error text in a
                                    // dialog and leaves the page open.
                                    DialogManager.getInstance().showTipDialogWithAction(GuideForgotPasswordActivity.this, getString(R.string.login_tip_emailError));
                                }
                            });
                        } else {
                            //提示邮箱还未被注册
                            //Prompt email has not been registered
                            dismissLoadDialog();
                            // Unregistered or null results close the loading dialog and show the
                            // server_error_1008 string.
                            DialogManager.getInstance().showTipDialogWithAction(GuideForgotPasswordActivity.this, getString(R.string.server_error_1008));
                        }
                    }

                    @Override
                    public <T> void onError(T e) {
                        // A failed lookup only closes the loading dialog; no message is shown and
                        // the page stays open.
                        dismissLoadDialog();
                    }
                });
            } else {
                Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.login_tip_emailError), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(GuideForgotPasswordActivity.this, getString(R.string.login_tip_emailError), Toast.LENGTH_SHORT).show();
        }

    }

    public final void initView() {
        // Defaults to an empty string when the key is absent; the password-creation page writes
        // this key for any account other than "tourist".
        String email = PrefsUtils.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailInput.setText(email);
        proceedButton.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));

    }

    @Override
    public void onClick(View v) {
        // As on the other guide pages, the action runs before its log entry.
        if (v.getId() == R.id.iv_back) {
            finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_proceed) {
            submitEmail();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
        }
    }

}
