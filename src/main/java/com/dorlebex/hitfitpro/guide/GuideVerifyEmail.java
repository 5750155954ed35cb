/*
 * A guide step where the user types a code that was mailed to them. From there they can also
 * resend the mail or open the change-email screen, and they move on once the account counts as
 * verified. Each time the screen resumes, it asks the server for the user's verify state; a
 * non-zero state stores progress 8 and jumps to MainActivity. Pressing proceed runs verifyCode,
 * then updateProgress, which reports progress 8 to the server when a web id exists, then saveData,
 * which stores it locally and opens ScanActivity. loadUserInfo fills email, account and userId in
 * onCreate, and the later requests read them.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AccountChangeEmailActivity;

import app.constant.PrefKeys;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.log.AppLogger;
import app.log.LogCategory;
import app.http.HttpRequester.ResultCallback;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import app.net.response.BaseResponse;

import skin.support.content.res.SkinCompatResources;

public class GuideVerifyEmail extends BaseActivity implements View.OnClickListener {
    public EditText codeInput;
    public ImageView backButton;
    public TextView resendButton;
    public TextView changeEmailButton;
    public TextView proceedButton;
    public TextView emailTipView;
    public TextView errorTipView;
    /**
     * These start empty and are set by loadUserInfo. verifyCode sends account, resendVerifyEmail
     * sends email, and updateProgress looks up the web id from userId.
     */
    public String email = "";
    public String account = "";
    public String userId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_verify_email);
        codeInput = findViewByIds(R.id.et_code);
        // The filter caps input at four characters but sets no minimum, so a shorter or empty code
        // is still sent on proceed.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        proceedButton = findViewByIds(R.id.tv_proceed);
        resendButton = findViewByIds(R.id.tv_sendMailAgain);
        changeEmailButton = findViewByIds(R.id.tv_changeEmail);
        emailTipView = findViewByIds(R.id.tv_emailTip);
        errorTipView = findViewByIds(R.id.tv_tip);
        ConstraintLayout codeLayout = findViewByIds(R.id.layout_code);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        // The back arrow is tinted with the skin's text colour so it follows whichever skin is
        // active.
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));


        // Both calls come after every findViewByIds lookup because they style and fill those
        // views.
        initView();
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking here rather than in onCreate means the state is fetched again whenever the user
        // comes back, for example from the change-email screen, which leaves this activity open.
        checkVerifyStatus();
    }

    /**
     * The web id is looked up from the main user's id; without one the method returns quietly and
     * the user stays here. A failed request is ignored.
     */
    public final void checkVerifyStatus() {
        UserInfo user = DataManager.getInstance().getMainUser();
        String account = String.valueOf(user.getUserId());
        String webId = DataManager.getInstance().getWebIdByUserId(account);
        if (StringUtils.isEmpty(webId))
            return;
        UserApi userApi = new UserApi();
        userApi.getUser(Integer.parseInt(webId), new ResultCallback() {
            @Override
            public <T> void onError(T bean) {

            }

            @Override
            public <T> void onSuccess(T bean) {
                LoginResponse loginResponse = (LoginResponse) bean;
                try {
                    // Any non-zero verify value counts as verified. An exception while reading the
                    // response, such as a missing data object, is printed and leaves the screen as
                    // it is.
                    if (loginResponse.getData2().getVerify() != 0) {
                        UserInfo user = DataManager.getInstance().getCurrentUser();
                        user.setProgress(8);
                        DataManager.getInstance().saveUser(user);
                        // This path opens MainActivity directly, skipping the ScanActivity step
                        // that saveData leads to.
                        Intent intent = new Intent(GuideVerifyEmail.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // finish only schedules the close, so the log line below still runs.
            this.finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_changeEmail) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " change email ");
            //set flag
            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.GUIDE_CHANGE_EMAIL_FLAG, true);
            Intent intent = new Intent(this, AccountChangeEmailActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_sendMailAgain) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " send again ");
            resendVerifyEmail();
        } else if (v.getId() == R.id.tv_proceed) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
            verifyCode();
        }
    }

    public final void loadUserInfo() {
        email = DataManager.getInstance().getMainUser().getEmail();
        account = DataManager.getInstance().getMainUser().getAccount();
        userId = DataManager.getInstance().getMainUser().getUserId();
        // The tip is built from two string resources with the email between them, joined by single
        // spaces.
        String emailTip = this.getResources().getString(R.string.login_verifyEmail_enterCodeTip) + " " + email + " " + this.getResources().getString(R.string.login_verifyEmail_confirmEmailTip);
        emailTipView.setText(emailTip);
    }

    public final void verifyCode() {
        showLoadingDialog();
        UserApi userApi = new UserApi();
        // The typed text is sent as it is, even when empty, together with the account loaded in
        // onCreate.
        userApi.verifyCode(account, codeInput.getText().toString(), new ResultCallback() {
            @Override
            public <T> void onError(T bean) {
                dismissLoadDialog();
                BaseResponse response = (BaseResponse) bean;
                // Only code 1007 shows the inline error tip. Any other failure just closes the
                // loading dialog and shows no message.
                if (bean != null && response.getCode() == 1007) {
                    errorTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public <T> void onSuccess(T bean) {
                dismissLoadDialog();
                if (bean != null) {
                    Log.v("YHF_TEST", bean.toString());
                }
                // Any success result, null or not, moves on to the progress update.
                updateProgress();
            }
        });
    }

    public final void initView() {
        // The code box and proceed button pass zero as the first argument. The two secondary
        // buttons below pass 1 dp and an extra colour from plain resources. The other colours come
        // from the skin so they follow the active theme.
        codeInput.setBackground(ShapeFactory.createShape(0,
                DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this,R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this,R.color.theme_color)));
        resendButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),
                DisplayUtils.dp2px(10.0F, this), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_text_color6)));
        changeEmailButton.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this),
                DisplayUtils.dp2px(10.0F, this), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this,R.color.theme_text_color6)));
    }

    public final void updateProgress() {
        // When no web id exists, saveData runs at once and progress 8 is only stored on the
        // device.
        showLoadingDialog();
        String account = String.valueOf(userId);
        String webId = DataManager.getInstance().getWebIdByUserId(account);
        if (!StringUtils.isEmpty(webId)) {
            UserApi userApi = new UserApi();
            // Progress 8 is the same value that saveData and checkVerifyStatus store locally, so
            // server and device agree on this step.
            userApi.updateProgress(Integer.parseInt(webId), 8, HitFitApplication.getInstance(), new ResultCallback() {
                @Override
                public <T> void onError(T bean) {
                    dismissLoadDialog();
                    // On failure saveData is not called: the user sees the tip dialog and stays on
                    // this screen.
                    DialogManager.getInstance().showTipDialogWithAction(GuideVerifyEmail.this, getString(R.string.signIn_setErrorTip));
                    if (bean != null) {
                        Log.v("YHF_TEST", "bean = " + bean.toString());
                    }
                }

                @Override
                public <T> void onSuccess(T bean) {
                    dismissLoadDialog();
                    saveData();
                }
            });
        }else {
            saveData();
        }
    }

    /**
     * Progress is written to the current user, while the other methods read the main user.
     */
    public final void saveData() {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        user.setProgress(8);
        DataManager.getInstance().saveUser(user);
        // For the tourist id, progress is additionally marked as 1 under the temporary-user key.
        if (DataManager.getInstance().getCurrentUser().getUserId().equals(PrefKeys.TOURIST)) {
            PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.TEMP_USER_ID_PROGRESS, 1);
        }
        Intent intent = new Intent(GuideVerifyEmail.this, ScanActivity.class);
        // ScanActivity receives the flag extra as true. This activity is not finished, so it
        // remains behind the scan screen.
        intent.putExtra("flag", true);
        startActivity(intent);
        sendFirebase("guide_page_verify");
    }

    public final void resendVerifyEmail() {
        showLoadingDialog();
        UserApi userApi = new UserApi();
        userApi.sendVerifyEmail(email, this, new ResultCallback() {
            @Override
            public <T> void onError(T bean) {
                Log.v("YHF_TEST", "login fail");
                dismissLoadDialog();
                // "Error" is the fallback text when no response body arrives; otherwise the
                // server's own message is shown.
                String msg = "Error";
                if (bean != null) {
                    BaseResponse loginResponse = ((BaseResponse) bean);
                    msg = loginResponse.getMsg();
                    // Code 2007 is not shown as an error. It is handled like a successful
                    // verification and goes straight to the progress update.
                    if (loginResponse.getCode() == 2007) {
                        updateProgress();
                        return;
                    }
                }
                DialogManager.getInstance().showTipDialogWithAction(GuideVerifyEmail.this, msg);
            }

            @Override
            public <T> void onSuccess(T bean) {
                dismissLoadDialog();
                Log.v("YHF_TEST", "login success");
                // The success toast uses the application context and the shared success string.
                String msdStr = HitFitApplication.getInstance().getResources().getString(R.string.toast_success);
                Toast.makeText(HitFitApplication.getInstance(), msdStr, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
