/*
 * Second step of account creation: collects a password twice, validates it locally, registers the
 * account through UserApi with the email carried in the intent extras, and stores the returned
 * user locally. onCreate finds the views and copies the extras into savedState. initView styles
 * the inputs, and setupInputs applies the initial masked state. The proceed click runs the checks
 * in a fixed order and calls saveData only when all pass; saveData then registers, records the
 * user and preference keys, and leads to GuideUserNameActivity. The isCreatSuccess flag keeps a
 * repeated proceed from registering again.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import app.constant.PrefKeys;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.net.response.BaseResponse;
import app.user.api.UserApi;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import app.http.HttpRequester;

import skin.support.content.res.SkinCompatResources;

/**
 * 创建账号 - 输入密码
 * Create account - Enter password
 */
public class GuideCreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回键
     * Back button
     */
    public ImageView backButton;
    /**
     * 输入密码布局
     * Layout for entering a password
     */
    public ConstraintLayout firstLayout;
    /**
     * 确认密码布局
     * Layout for confirming the password
     */
    public ConstraintLayout secondLayout;
    /**
     * 确认密码输入框
     * Password confirmation input box
     */
    public EditText secondPasswordInput;
    /**
     * 错误提示
     * Error tips
     */
    public TextView tipText;
    /**
     * 完成按钮
     * Finish button
     */
    public TextView proceedButton;
    /**
     * 密码输入框
     * password input box
     */
    public EditText firstPasswordInput;

    /**
     * 确认密码显示隐藏按钮
     * Show/hide button of the confirmation password
     */
    public ImageView secondEyeButton;
    /**
     * 输入密码显示隐藏按钮
     * Show/hide button of the password
     */
    public ImageView firstEyeButton;

    // 保存本页面数据
    // Save data of this page
    public Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_create_password);

        //init view
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        firstLayout = findViewByIds(R.id.layout_first);
        secondLayout = findViewByIds(R.id.layout_second);
        proceedButton = findViewByIds(R.id.tv_proceed);
        tipText = findViewByIds(R.id.tv_tip);
        firstPasswordInput = findViewByIds(R.id.et_first_password); //密码输入框 | password input box
        secondPasswordInput = findViewByIds(R.id.et_second_password); //确认密码输入框 | password confirmation input box

        firstEyeButton = findViewByIds(R.id.img_eye3);
        secondEyeButton = findViewByIds(R.id.img_eye4);

        firstEyeButton.setOnClickListener(this);
        secondEyeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // Holds the extras forwarded by the email page, including BUNDLE_EMAIL; setupInputs
        // replaces null with an empty Bundle.
        savedState = getIntent().getExtras();

        initView();

        // Must follow the findViewByIds calls, since it reads both inputs and both eye buttons.
        setupInputs();
    }

    /**
     * 输入密码显示状态：true - 隐藏，false - 明文
     * Display state of the password: true - masked, false - plain text
     */
    public boolean firstPasswordVisible = true;
    /**
     * 确认密码显示状态：true - 隐藏，false - 明文
     * Display state of the confirmation password: true - masked, false - plain text
     */
    public boolean secondPasswordVisible = true;
    /**
     * 账号是否已注册成功
     * Whether the account has been registered successfully
     */
    public boolean isCreatSuccess = false;

    /**
     * 设置密码显示隐藏状态
     * Set password display and hidden status
     */
    public final void setupInputs() {
        // After this block savedState is never null, so the null checks in saveData always pass
        // once onCreate has run.
        if (savedState == null) {
            savedState = new Bundle();
        }
        //两个密码框使用默认字体并应用显示状态
        //Both password boxes use the default typeface and apply their display state
        firstPasswordInput.setTypeface(Typeface.DEFAULT);
        // Both flags start true, so each field starts masked with its eye button unselected.
        updateFirstPasswordVisibility();
        secondPasswordInput.setTypeface(Typeface.DEFAULT);
        updateSecondPasswordVisibility();
        if (savedState != null) {
            savedState.getString(PrefKeys.BUNDLE_ACCOUNT);
        }
    }

    /**
     * 获取或失去焦点时样式
     * Style when obtaining or losing focus
     * type: 0 - 获取焦点 | focused, 其他 - 失去焦点 | otherwise unfocused
     */
    public final void applyFocusStyle(int type, EditText et) {
        // Same styling rule as on the email page (0 highlighted with custom cursor, anything else
        // plain), but applied to whichever field is passed in.
        switch (type) {
            case 0:
                //获取焦点 - 高亮边框 + 自定义光标
                //Gain focus - highlighted border + custom cursor
                et.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(10, this), Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color_click), SkinCompatResources.getColor(this, R.color.theme_text_color5)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    et.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                }
                break;
            default:
                //失去焦点 - 无边框 + 无光标
                //lose focus - borderless + no cursor
                et.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    et.setTextCursorDrawable(null);
                }
                break;
        }
    }

    /**
     * 输入密码显示状态处理
     * Enter password to display status processing
     */
    public final void updateFirstPasswordVisibility() {
        // The flag is read inverted: false shows plain text via HideReturnsTransformationMethod
        // and selects the eye button, while true masks with PasswordTransformationMethod. In both
        // cases setSelection then places the cursor after the last character, for example at 8 for
        // an 8-character password.
        if (!firstPasswordVisible) {
            firstEyeButton.setSelected(true);
            firstPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            firstPasswordInput.setSelection(firstPasswordInput.getText().toString().length());
        } else {
            firstEyeButton.setSelected(false);
            firstPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            firstPasswordInput.setSelection(firstPasswordInput.getText().toString().length());
        }
    }

    /**
     * 确认密码显示状态处理
     * Confirmation password display status processing
     */
    public final void updateSecondPasswordVisibility() {
        // Same logic as updateFirstPasswordVisibility, applied to the confirmation field and
        // secondEyeButton.
        if (!secondPasswordVisible) {
            secondEyeButton.setSelected(true);
            secondPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.getText().toString().length());
        } else {
            secondEyeButton.setSelected(false);
            secondPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.getText().toString().length());
        }
    }

    public void initView() {
        firstLayout.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        secondLayout.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(10, this), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));

        // Each listener styles both fields at once, the other field always getting the opposite
        // style. Moving focus from the first field to the second: the first loses focus (first 1,
        // second 0), then the second gains it (second 0, first 1), leaving only the second
        // highlighted.
        firstPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GuideCreatePasswordActivity.this.applyFocusStyle(hasFocus ? 0 : 1, firstPasswordInput);
                GuideCreatePasswordActivity.this.applyFocusStyle(hasFocus ? 1 : 0, secondPasswordInput);
            }
        });

        secondPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GuideCreatePasswordActivity.this.applyFocusStyle(hasFocus ? 0 : 1, secondPasswordInput);
                GuideCreatePasswordActivity.this.applyFocusStyle(hasFocus ? 1 : 0, firstPasswordInput);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_proceed) {
            // Logging happens before validation, so every proceed press is recorded. Checks run in
            // order: both empty, one empty, mismatch, then length below 6. For example,
            // "abc"/"abc" passes the first three and is rejected for length, while
            // "abcdef"/"abcdeg" is rejected as a mismatch before length is looked at.
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
            //检查密码是否为空
            // 密码长度小于6位
            // 密码两次输入不一致
            //Check if the password is empty
            // The password length is less than 6 digits
            // The passwords entered twice are inconsistent
            if (StringUtils.isEmpty(firstPasswordInput.getText().toString()) && StringUtils.isEmpty(secondPasswordInput.getText().toString())) {
                // With both fields empty, the dialog gets a confirm action that focuses the first
                // field and keeps the soft keyboard visible.
                DialogManager.getInstance().showTipDialogWithCancel(this,
                        getString(R.string.dialog_passwordCannotEmpty),
                        getString(R.string.dialog_action));
                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                    @Override
                    public void onConfirm() {
                        firstPasswordInput.setFocusable(true);
                        firstPasswordInput.setFocusableInTouchMode(true);
                        //获取焦点
                        //obtaining focus
                        firstPasswordInput.requestFocus();
                        //键盘弹出
                        //keyboards popping up
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                });
            } else if (StringUtils.isEmpty(firstPasswordInput.getText().toString()) || StringUtils.isEmpty(secondPasswordInput.getText().toString())) {
                // Only one field empty: the inline tip is hidden and a plain dialog shows the same
                // cannot-be-empty text.
                tipText.setVisibility(View.GONE);
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dialog_passwordCannotEmpty));
            } else if (!firstPasswordInput.getText().toString().equals(secondPasswordInput.getText().toString())) {
                tipText.setVisibility(View.GONE);
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dialog_newPassNotEqual));
            } else if (firstPasswordInput.getText().toString().length() < 6 || secondPasswordInput.getText().toString().length() < 6) {
                // Reached only with equal strings, so both lengths match and the two comparisons
                // always agree.
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dialog_passwordLessThan6));
            } else {
                // All checks passed; saveData registers or, after a successful registration, only
                // moves on.
                saveData();
            }
        }
        // The eye checks are separate ifs, outside the chain above; each click flips one flag and
        // reapplies that field's transformation.
        if (v.getId() == R.id.img_eye3) {
            firstPasswordVisible = !firstPasswordVisible;
            updateFirstPasswordVisibility();
        }
        if (v.getId() == R.id.img_eye4) {
            secondPasswordVisible = !secondPasswordVisible;
            updateSecondPasswordVisibility();
        }
    }

    public final void saveData() {
        // After a successful registration, pressing proceed again only opens the user-name page.
        if (isCreatSuccess) {
            // isCreatSuccess is set in the registration success callback, so once registered this
            // skips the server and opens the next page directly.
            Intent intent = new Intent(GuideCreatePasswordActivity.this, GuideUserNameActivity.class);
            startActivity(intent);
            return;
        }
        // Always true after onCreate, because setupInputs replaces a null bundle.
        if (savedState != null) {
            showLoadingDialog();
            // The email comes from the bundle the email page filled; only the first field is read
            // because the click handler already checked that both are equal.
            String email = savedState.getString(PrefKeys.BUNDLE_EMAIL);
            String password = firstPasswordInput.getText().toString();

            // The typed password stays in the field; only the result of
            // StringUtils.encryptPassword is sent to registerAccount.
            String ps = StringUtils.encryptPassword(password);
            //注册账号
            //regist account
            new UserApi().registerAccount(email, ps, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {

                @Override
                public <T> void onSuccess(T result) {
                    dismissLoadDialog();
                    if (savedState != null) {
                        // The reply is read as a LoginResponse whose getData2 supplies the account
                        // and the server id.
                        LoginResponse cr = (LoginResponse) result;
                        UserInfo user = new UserInfo();

                        LoginData bean = cr.getData2();
                        // The returned account fills account, email and the local userId, while
                        // the server id becomes webId.
                        user.setAccount(bean.getAccount());
                        user.setUserId(String.valueOf(bean.getAccount()));
                        user.setWebId(String.valueOf(bean.getId()));
                        user.setAccount(bean.getAccount());
                        user.setEmail(bean.getAccount());
                        DataManager.getInstance().saveUser(user);
                        // CURRENT_USER_ID therefore equals the account string; LAST_LOGIN_ACCOUNT
                        // is skipped for the "tourist" account and is what
                        // GuideForgotPasswordActivity prefills its email field from.
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        if (!user.getAccount().equals("tourist")) {
                            PrefsUtils.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", user.getAccount());
                        }
                    }
                    // Set before the dialog, so a later proceed press, even if the dialog is
                    // closed without confirming, opens the user-name page instead of registering
                    // again.
                    isCreatSuccess = true;
                    DialogManager.getInstance().showTipDialogWithCancel(GuideCreatePasswordActivity.this,
                            getString(R.string.signIn_completeRegister_success),
                            getString(R.string.dialog_Yes));
                    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(GuideCreatePasswordActivity.this, GuideUserNameActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public <T> void onError(T e) {
                    dismissLoadDialog();
                    // Falls back to "Error" when no error object arrives; otherwise the error is
                    // read as a BaseResponse and its message is shown. No flag changes, so the
                    // user can edit and retry.
                    String message = "Error";
                    if (e != null) {
                        BaseResponse cer = (BaseResponse) e;
                        message = cer.getMsg();
                    }
                    DialogManager.getInstance().showTipDialogWithAction(GuideCreatePasswordActivity.this, message);
                }
            });
        }
    }
}
