/*
 * Collects an email address for account creation. It prefills the field from the main user's
 * account, validates the text locally, asks UserApi whether the address is already registered, and
 * opens AccountCreatePasswordActivity only for a free address, passing the trimmed text as the
 * "email" extra. Empty, malformed and taken addresses are reported through tipText; the network
 * callbacks change the tip partly through a main-looper Handler. The activity registers with
 * HitFitApplication in onCreate and unregisters in onDestroy.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.http.HttpRequester.ResultCallback;
import app.user.api.UserApi;
import app.user.api.model.AccountExistsResult;

import skin.support.content.res.SkinCompatResources;

public class AccountChangeEmailActivity extends BaseActivity implements View.OnClickListener{
    public ConstraintLayout editLayout;
    public EditText emailInput;
    public TextView proceedButton;
    public ImageView clearButton;
    public ImageView backButton;
    public TextView titleText;
    public TextView tipText;

    public AccountChangeEmailActivity() {
        new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_acconut_create_email);
        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        proceedButton = findViewByIds(R.id.tv_proceed);
        clearButton = findViewByIds(R.id.iv_close);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tipText = findViewByIds(R.id.tv_tip);
        titleText = findViewByIds(R.id.tv_title);
        clearButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setText(getString(R.string.user_account_verifyEmailTitle));
        // Must follow the lookups, because it sets backgrounds on editLayout and proceedButton.
        initView();
        loadAccountEmail(); // 调用loadAccountEmail方法加载用户邮箱
        // Paired with removeActivity2 in onDestroy, so each registration is matched by a removal.
        HitFitApplication.getInstance().addActivity2(this);
    }

    public final void loadAccountEmail() {
        UserInfo userInfo = DataManager.getInstance().getMainUser(); // 获取当前登录用户信息
        // Accounts whose text contains "tourist:" are not copied into the field, which stays empty
        // for the user to fill.
        if (userInfo != null && !userInfo.getAccount().contains("tourist:")) {
            emailInput.setText(userInfo.getAccount()); // 将账号作为邮箱地址显示在emailInput中
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }

    public final void initView() {
        // Both backgrounds come from ShapeFactory with the same dp-converted 10 value. Only the
        // last color differs: theme_text_color5 for the input box and theme_color for the button.
        editLayout.setBackground(ShapeFactory.createShape(
                0,
                DisplayUtils.dp2px(10, this),
                0x00000000,
                0x00000000,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(
                0,
                DisplayUtils.dp2px(10, this),
                0x00000000,
                0x00000000,
                SkinCompatResources.getColor(this, R.color.theme_color)));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        else if(v.getId() == R.id.iv_close){
            // Empties only the input; the tip keeps its current visibility and text.
            emailInput.setText("");
        }
        else if(v.getId() == R.id.tv_proceed){
            submitEmail();
        }
    }

    /**
     * Bound to the main looper, so code in the request callbacks can change the tip by sending a
     * what code.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 16：隐藏提示；17：显示提示
            switch (msg.what) {
                case 16:
                    tipText.setVisibility(View.GONE);
                    break;
                case 17:
                    tipText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public final void submitEmail() {
        if (StringUtils.hasText(emailInput)) {
            String email = emailInput.getText().toString().trim();
            boolean isEmailValid = StringUtils.isValidEmail(email);
            if (isEmailValid) {
                // The loading dialog opens before the request, and both onSuccess and onError
                // dismiss it first.
                showLoadingDialog();
                new UserApi().checkAccountExists(emailInput.getText().toString().trim(), new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        dismissLoadDialog();
                        // The cast expects an AccountExistsResult; any other response type throws
                        // ClassCastException here.
                        AccountExistsResult result = (AccountExistsResult) response;
                        // user/exist answers true for a registered address; only a free address
                        // goes on. A null or true result, or an error, shows the tip.
                        if (result != null && !result.isData()) {
                            tipText.setVisibility(View.GONE);
                            // 跳转到输入密码界面，并传递邮箱地址
                            Intent intent = new Intent(AccountChangeEmailActivity.this, AccountCreatePasswordActivity.class);
                            // Re-reads and trims the field, so the extra carries its current
                            // content.
                            intent.putExtra("email", emailInput.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            // Shows the tip through the handler; this path does not change the
                            // tip's text.
                            messageHandler.sendEmptyMessage(17);
                        }
                    }

                    @Override
                    public <T> void onError(T error) {
                        dismissLoadDialog();
                        messageHandler.sendEmptyMessage(17);
                    }
                });
            } else {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.user_account_inputEmailError);
            }
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.user_account_emailEmpty));
        }
    }

}
