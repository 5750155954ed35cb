/*
 * Runs the password step of account creation: the user types a password twice, and a server chain
 * then updates the account and the password before opening email verification. onClick checks the
 * input, then calls syncUserInfo, which sends updateAccount with a SyncCallback. On success,
 * SyncCallback saves the user, sends a verification mail through login, and calls updatePassword.
 * CreateCallback then calls openVerifyEmail, which opens AccountVerifyEmail, stores the new
 * account and finishes. Both callbacks read and raise the same retryCount. Their fail callbacks
 * call back into this activity's syncUserInfo and updatePassword.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.log.AppLogger;
import app.log.LogCategory;
import app.constant.PrefKeys;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.http.HttpRequester;
import app.user.api.UserApi;

import skin.support.content.res.SkinCompatResources;

public class AccountCreatePasswordActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backIcon;//返回icon
    public ConstraintLayout firstLayout;//密码输入框布局
    public ConstraintLayout secondLayout;//密码输入框布局
    public TextView proceedText;//继续
    public TextView tipText;//失败提示语
    public EditText firstPassword;//密码
    public EditText secondPassword;//确认密码
    public ImageView eyeIcon1;//密码显示切换
    public ImageView eyeIcon2;//密码显示切换
    /**
     * Both flags start true, and the toggle methods treat true as masked. So the fields start
     * hidden, and each eye click flips the flag before the toggle runs.
     */
    public boolean firstPasswordVisible = true;//默认不可见
    public boolean secondPasswordVisible = true;//默认不可见
    /**
     * updatePassword only sends a request when this is not null. It is assigned from the intent in
     * onCreate and, if still null, replaced with an empty Bundle in initPasswordFields.
     */
    public Bundle intentExtras;
    public String email = "";
    /**
     * This count is shared by SyncCallback and CreateCallback for their automatic retries, which
     * stop once it reaches 3. The two fail callbacks set it back to 0 when a retry is chosen from
     * the failure dialog.
     */
    public int retryCount;


    /**
     * 密码
     */
    public final void initPasswordFields() {
        // This must run after onCreate has copied the intent extras; otherwise that assignment
        // would overwrite the empty Bundle with null again.
        if (intentExtras == null){
            intentExtras = new Bundle();
        }
        firstPassword.setTypeface(Typeface.DEFAULT);
        // Since firstPasswordVisible starts true, this applies the masked state and leaves the eye
        // icon unselected.
        toggleFirstPassword();

        // 设置第二个密码框的初始隐藏状态和样式
        secondPassword.setTypeface(Typeface.DEFAULT);
        toggleSecondPassword();
    }
    /**
     * 初始化背景
     */
    public void initView() {
        // The colors come from SkinCompatResources, so these backgrounds follow the active skin.
        // The 10dp value is converted to pixels for the screen density.
        firstLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this),
                0, 0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        secondLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this),
                0, 0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));

        proceedText.setBackground(ShapeFactory.createShape(0,DisplayUtils.dp2px(10.0F, this),0,0,
                SkinCompatResources.getColor(this,R.color.theme_color)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_create_password);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        firstLayout = findViewByIds(R.id.layout_first);
        secondLayout = findViewByIds(R.id.layout_second);
        proceedText = findViewByIds(R.id.tv_proceed);
        tipText = findViewByIds(R.id.tv_tip);

        firstPassword = findViewByIds(R.id.et_first_password);
        secondPassword = findViewByIds(R.id.et_second_password);

        eyeIcon1 = findViewByIds(R.id.img_eye3);
        eyeIcon2 = findViewByIds(R.id.img_eye4);

        eyeIcon1.setOnClickListener(this);
        eyeIcon2.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        proceedText.setOnClickListener(this);

        Intent intent = getIntent();
        // Null when the launching intent has no "email" extra. This value is later passed to
        // updateAccount and to openVerifyEmail.
        email = intent.getStringExtra("email");
        intentExtras = getIntent().getExtras();
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
        initPasswordFields();
        // Paired with removeActivity2 in onDestroy.
        HitFitApplication.getInstance().addActivity2(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        } else if (v.getId() == R.id.tv_proceed){
            // The checks run in order: empty, then equal, then length, and only the first failing
            // one shows a dialog. For example, "abc12" typed twice passes the first two checks but
            // fails the length check. The first two checks also hide tipText.
            if (StringUtils.isEmpty(firstPassword.getText().toString()) ||
                    StringUtils.isEmpty(secondPassword.getText().toString())){
                tipText.setVisibility(View.GONE);
                DialogManager.getInstance().showTipDialogWithAction(this,getString(R.string.dialog_passwordCannotEmpty));
            } else {
                if (!(firstPassword.getText().toString()).equals(secondPassword.getText().toString())){
                    tipText.setVisibility(View.GONE);
                    DialogManager.getInstance().showTipDialogWithAction(this,getString(R.string.dialog_newPassNotEqual));
                } else {
                    // Both strings are equal here, so this is a minimum of 6 characters. For
                    // example, "abc12" (5 characters) shows the dialog, while "abc123" goes on to
                    // the server chain.
                    if (firstPassword.getText().toString().length() < 6 || secondPassword.getText().toString().length() < 6){
                        DialogManager.getInstance().showTipDialogWithAction(this,getString(R.string.dialog_passwordLessThan6));
                    } else {
                        // Starts the server chain with the email from the intent; the password
                        // itself is sent later, from SyncCallback, through updatePassword.
                        syncUserInfo(email);
                    }
                }
            }
        }
        // The eye checks are separate ifs rather than else-ifs, but the ids differ, so each click
        // matches at most one branch.
        if (v.getId() == R.id.img_eye3) {
            // 切换密码可见性
            firstPasswordVisible = !firstPasswordVisible;
            toggleFirstPassword();
        }
        if (v.getId() == R.id.img_eye4) {
            // 切换密码可见性
            secondPasswordVisible = !secondPasswordVisible;
            toggleSecondPassword();
        }
    }

    /**
     * When the flag is false, the text is shown plainly and the eye icon is selected; when true,
     * the text is masked. The cursor is moved back to the end of the text after the transformation
     * changes.
     */
    public final void toggleFirstPassword() {
        if (!firstPasswordVisible) {
            eyeIcon1.setSelected(true);
            firstPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            firstPassword.setSelection(firstPassword.getText().toString().length());
        } else {
            eyeIcon1.setSelected(false);
            firstPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            firstPassword.setSelection(firstPassword.getText().toString().length());
        }
    }

    /**
     * Mirrors toggleFirstPassword for the confirmation field and the second eye icon.
     */
    public final void toggleSecondPassword() {
        if (!secondPasswordVisible) {
            eyeIcon2.setSelected(true);
            secondPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            secondPassword.setSelection(secondPassword.getText().toString().length());
        } else {
            eyeIcon2.setSelected(false);
            secondPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            secondPassword.setSelection(secondPassword.getText().toString().length());
        }
    }

    /**
     * Maps the main user's id to a server web id through DataManager. If the web id is non-empty,
     * it is parsed as an int and sent with newEmail; the SyncCallback keeps the email, user and
     * web id for its follow-up steps. Integer.parseInt throws NumberFormatException if the web id
     * is not a decimal integer. With no web id, no request is sent and the event is only logged.
     */
    public final void syncUserInfo(String newEmail){
        UserInfo mainUser = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(mainUser.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            new UserApi().updateAccount(newEmail, Integer.parseInt(webId), this, new SyncCallback(this, newEmail, mainUser, webId));
        } else {
            dismissLoadDialog();
            AppLogger.getInstance().log(LogCategory.SYNC_DATA, " current has not webId ,not update user info", "--------");
        }
    }

    /**
     * Shows the loading dialog and asks the server to send a verification mail to newEmail; both
     * result handlers are empty.
     */
    public final void login(String newEmail){
        showLoadingDialog();
        new UserApi().sendVerifyEmail(newEmail, this, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T bean) {

            }

            @Override
            public <T> void onError(T e) {

            }
        });
    }

    /**
     * Encrypts the first field's text, which onClick has already checked equals the second. It
     * then sends that text with the numeric web id, and CreateCallback handles the result and the
     * retries.
     */
    public final void updatePassword(String webId) {
        if (intentExtras != null){
            showLoadingDialog();
            String encode = StringUtils.encryptPassword(firstPassword.getText().toString());
            new UserApi().updatePassword(encode, Integer.parseInt(webId), this,
                    new CreateCallback(this,webId));
        }
    }

    /**
     * Passes the new email, the user id and the current account to AccountVerifyEmail. The account
     * is bundled before setAccount replaces it with newEmail. After that the user is saved and
     * this screen finishes.
     */
    public final void openVerifyEmail(String newEmail) {
        Intent intent = new Intent(this, AccountVerifyEmail.class);
        Bundle bundle = new Bundle();
        bundle.putString(PrefKeys.BUNDLE_EMAIL, newEmail);
        UserInfo mainUser = DataManager.getInstance().getMainUser();
        bundle.putString(PrefKeys.BUNDLE_USER_ID, mainUser.getUserId());
        bundle.putString(PrefKeys.BUNDLE_ACCOUNT, mainUser.getAccount());
        intent.putExtras(bundle);
        startActivity(intent);
        mainUser.setAccount(newEmail);
        DataManager.getInstance().saveUser(mainUser);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }
}
