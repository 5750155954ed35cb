/*
 * First step of account creation: takes an email address, checks its format locally, then asks
 * UserApi whether the address is already registered, and opens GuideCreatePasswordActivity only
 * when it is free. The intent extras are kept in savedState. restoreSavedEmail uses that bundle to
 * prefill the field, and proceedWithEmail adds the trimmed address to it before passing the whole
 * bundle on as the next page's extras. After the network reply, the error tip's visibility changes
 * through the main-looper handler, while focus changes restyle the input through applyFocusStyle.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.log.AppLogger;
import app.log.LogCategory;
import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.constant.PrefKeys;
import app.user.api.UserApi;
import app.user.api.model.AccountExistsResult;
import app.http.HttpRequester;

import skin.support.content.res.SkinCompatResources;

/**
 * 创建账号或输入邮箱
 * Page for create account or input email
 */
public class GuideCreateEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回键
     * Back button
     */
    public ImageView backButton;
    /**
     * 清空输入按钮
     * Clear input button
     */
    public ImageView closeButton;
    /**
     * 输入邮箱布局
     * Email input layout
     */
    public ConstraintLayout editLayout;
    /**
     * 输入邮箱框
     * Email input
     */
    public EditText emailInput;
    /**
     * 完成按钮
     * Finish button
     */
    public TextView proceedButton;
    /**
     * 错误提示
     * Error tips
     */
    public TextView tipText;
    // 保存本页面数据
    // Save data of this page
    public Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_create_email);

        //init view
        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        proceedButton = findViewByIds(R.id.tv_proceed);
        closeButton = findViewByIds(R.id.iv_close);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tipText = findViewByIds(R.id.tv_tip);

        closeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // May be null when the page was started without extras; restoreSavedEmail replaces null
        // with an empty Bundle so later putString calls have a target.
        savedState = getIntent().getExtras();

        initView();

        restoreSavedEmail();
    }

    /**
     * 从之前页面传递过来的参数获取已经保存的邮箱
     * Obtain saved email from the parameter passed from the previous page
     */
    public final void restoreSavedEmail() {
        // With no extras there is nothing to restore, so an empty Bundle is created for
        // proceedWithEmail to store the email in and forward; otherwise the field is filled from
        // BUNDLE_EMAIL.
        if (savedState == null) {
            savedState = new Bundle();
        } else {
            String email = savedState.getString(PrefKeys.BUNDLE_EMAIL);
            emailInput.setText(email);
        }
    }

    /**
     * 邮箱输入格式错误，或者邮箱已注册弹窗提示
     * Email input format error or email registered pop-up window prompts
     */
    public final void proceedWithEmail() {
        if (StringUtils.hasText(emailInput)) {
            if (StringUtils.isValidEmail(emailInput.getText().toString().trim())) {
                //验证邮箱是否已被注册
                //verify whether the email has been registered
                tipText.setVisibility(View.GONE);
                // The loading dialog is closed in both callbacks before any other UI change.
                showLoadingDialog();
                new UserApi().checkAccountExists(emailInput.getText().toString().trim(), new HttpRequester.ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                        dismissLoadDialog();
                        AccountExistsResult cer = (AccountExistsResult) result;
                        // user/exist answers true for a registered address (as the sign-in and
                        // forgot-password screens read it); only a free address goes on.
                        if (cer != null && !cer.isData()) {
                            //邮箱还未被注册，可用
                            //The email has not been registered yet and can be used
                            savedState.putString(PrefKeys.BUNDLE_EMAIL, emailInput.getText().toString().trim());
                            // 16: 隐藏错误提示 | hide the error tip
                            handler.sendEmptyMessage(16);
                            // The email was just written into savedState, so the password page
                            // receives it under BUNDLE_EMAIL together with any extras this page
                            // was started with.
                            Intent intent = new Intent(GuideCreateEmailActivity.this, GuideCreatePasswordActivity.class);
                            if (savedState != null) {
                                intent.putExtras(savedState);
                            }
                            startActivity(intent);
                        } else {
                            // 17: 显示错误提示 | show the error tip
                            handler.sendEmptyMessage(17);
                        }
                    }

                    @Override
                    public <T> void onError(T e) {
                        dismissLoadDialog();
                        // A failed lookup is handled like a taken address: the tip is shown and
                        // the page stays open.
                        handler.sendEmptyMessage(17);
                    }
                });
            } else {
                //邮箱格式错误，显示错误提示
                //Wrong email format, show error tips
                tipText.setVisibility(View.VISIBLE);
                // Sets the format-error text; message 17 later only toggles visibility, so a
                // server-side rejection shows whatever text the tip last held.
                tipText.setText(getString(R.string.login_tip_emailError));
            }
        } else {
            //弹窗提示输入邮箱
            //Pop-up window prompts to input email
            DialogManager.getInstance().showTipDialogWithCancel(this,
                    getString(R.string.login_createEmail_title),
                    getString(R.string.dialog_action));
            // The listener is set on the shared DialogManager right after showing the dialog;
            // confirming focuses the input and asks for the soft keyboard to stay visible.
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConfirm() {
                    emailInput.setFocusable(true);
                    emailInput.setFocusableInTouchMode(true);
                    //获取焦点
                    //obtaining focus
                    emailInput.requestFocus();
                    //键盘弹出
                    //keyboards popping up
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
        }
    }

    /**
     * Receives the 16 and 17 codes from the network callback; being bound to the main looper,
     * handleMessage changes tipText on the UI thread whatever thread delivers the reply. Other
     * codes are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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

    /**
     * 获取或失去焦点时样式
     * Style when obtaining or losing focus
     * type: 0 - 获取焦点 | focused, 其他 - 失去焦点 | otherwise unfocused
     */
    public final void applyFocusStyle(int type) {
        // Any type other than 0 gets the unfocused style; the focus listener in initView passes 0
        // or 1. The focused shape passes 2dp and theme_color_click where the unfocused one passes
        // transparent, while the 10dp value and theme_text_color5 stay the same.
        switch (type) {
            case 0:
                //获取焦点 - 高亮边框 + 自定义光标
                //Gain focus - highlighted border + custom cursor
                emailInput.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(10, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color_click), SkinCompatResources.getColor(this, R.color.theme_text_color5)));
                // setTextCursorDrawable exists only from API 29, so older devices keep the default
                // cursor in both states.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    emailInput.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                }
                break;
            default:
                //失去焦点 - 无边框 + 无光标
                //lose focus - borderless + no cursor
                emailInput.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    emailInput.setTextCursorDrawable(null);
                }
                break;
        }
    }

    public final void initView() {
        // The container and the proceed button get the same 10dp shape call as the unfocused
        // input, differing only in the last colour.
        editLayout.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GuideCreateEmailActivity.this.applyFocusStyle(hasFocus ? 0 : 1);
            }
        });
        // The hint reuses the string shown as the empty-input dialog title.
        emailInput.setHint(getString(R.string.login_createEmail_title));
        emailInput.setHintTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color2));
    }

    @Override
    public void onClick(View v) {
        // Each branch acts first and logs afterwards; finish() only schedules closing, so the back
        // log line still runs.
        if (v.getId() == R.id.iv_back) {
            finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.iv_close) {
            emailInput.setText("");
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " close input ");
        } else if (v.getId() == R.id.tv_proceed) {
            proceedWithEmail();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
        }
    }
}
