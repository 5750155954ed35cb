/*
 * Asks for the code sent to an email address and checks it with the server. onCreate styles the
 * views and reads the intent extras. showEmailTip takes the email from the extras and builds the
 * instruction sentence. Proceed sends the email and the typed code to verifyCode, which opens
 * ChangeEmailSuccessActivity on success. Resend asks for a new mail, and back or change-email just
 * finish this screen.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.http.HttpRequester;
import app.user.api.UserApi;
import app.net.response.BaseResponse;

import skin.support.content.res.SkinCompatResources;

public class AccountVerifyEmail  extends BaseActivity implements View.OnClickListener {
    public TextView proceedButton;
    public TextView resendButton;
    public TextView changeEmailButton;
    public TextView emailTipText;
    public EditText codeInput;
    public TextView errorTip;
    public ImageView backIcon;
    /**
     * Starts as "" and is replaced in showEmailTip from the extras. verifyCode and resendMail both
     * send this value.
     */
    public String email = "";
    public Bundle intentExtras;

    public final void initView() {

        codeInput.setBackground(ShapeFactory.createShape(0,DisplayUtils.dp2px(10.0F, this),
                0,0,SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(0,DisplayUtils.dp2px(10.0F, this),
                0,0,SkinCompatResources.getColor(this,R.color.theme_color)));
        // Unlike the code field and the proceed button, these two buttons get an extra 1dp value.
        // They also use one color read through getResources rather than the skin.
        resendButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),
                DisplayUtils.dp2px(10.0F, this),0,getResources().getColor(R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_text_color6)));
        changeEmailButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),
                DisplayUtils.dp2px(10.0F, this),0,getResources().getColor(R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_text_color6)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_account_verify_email);
        codeInput = findViewByIds(R.id.et_code);
        proceedButton = findViewByIds(R.id.tv_proceed);
        resendButton = findViewByIds(R.id.tv_sendMailAgain);
        changeEmailButton = findViewByIds(R.id.tv_changeEmail);
        emailTipText = findViewByIds(R.id.tv_emailTip);
        errorTip = findViewByIds(R.id.tv_tip);
        ConstraintLayout codeLayout = findViewByIds(R.id.layout_code);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        backIcon.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // Read before showEmailTip, which depends on it.
        intentExtras = getIntent().getExtras();
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        initView();
        showEmailTip();
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }

    /**
     * 展示邮箱提示
     */
    public final void showEmailTip() {
        // Without extras, email stays "" and the sentence has two spaces in a row. If the extras
        // lack the email key, Bundle.getString returns null and the StringBuilder appends the text
        // "null".
        if (intentExtras != null) {
            email = intentExtras.getString(PrefKeys.BUNDLE_EMAIL);
            String userId = intentExtras.getString(PrefKeys.BUNDLE_USER_ID);
            String account = intentExtras.getString(PrefKeys.BUNDLE_ACCOUNT);
        }
        StringBuilder sb = new StringBuilder();
        // Builds the sentence as: enter-code tip, a space, the email, a space, then the
        // confirm-email tip.
        sb.append(getResources().getString(R.string.login_verifyEmail_enterCodeTip)).append(" ")
                .append(email).append(" ")
                .append(getResources().getString(R.string.login_verifyEmail_confirmEmailTip));
        emailTipText.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        // Back and change-email both only finish this screen.
        if (v.getId() == R.id.iv_back){
            finish();
        }
        else if (v.getId() == R.id.tv_changeEmail){
            finish();
        }
        else if (v.getId() == R.id.tv_sendMailAgain){
            resendMail();
        }
        else if (v.getId() == R.id.tv_proceed){
            verifyCode();
        }
    }

    /**
     * Sends the email and the typed code. A non-null success result opens the success page, and an
     * error response with code 1007 reveals errorTip.
     */
    public final void verifyCode(){
        showLoadingDialog();
        new UserApi().verifyCode(email, codeInput.getText().toString(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T bean) {
                if (bean != null) {
                    Log.v("DEV_TEST", bean.toString());
                    openSuccessPage();
                    dismissLoadDialog();
                }
            }

            @Override
            public <T> void onError(T e) {
                dismissLoadDialog();
                if (e != null) {
                    Log.v("DEV_TEST", "bean = " + e.toString());
                    // Only code 1007 shows the inline tip; any other error code just dismisses the
                    // loading dialog.
                    if (((BaseResponse) e).getCode() == 1007){
                        errorTip.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Requests a new verification mail for the same email; both outcomes only dismiss the loading
     * dialog and log.
     */
    public final void resendMail(){
        showLoadingDialog();
        new UserApi().sendVerifyEmail(email, this, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T bean) {
                Log.v(TAG, "login success");
                dismissLoadDialog();
            }

            @Override
            public <T> void onError(T e) {
                dismissLoadDialog();
                Log.v(TAG, "login fail");
            }
        });
    }

    /**
     * Finishes after starting the success screen, so back from that screen does not return to code
     * entry.
     */
    public final void openSuccessPage() {
        Intent intent = new Intent(AccountVerifyEmail.this, ChangeEmailSuccessActivity.class);
        startActivity(intent);
        finish();
    }
}
