/*
 * Drives a sign-up form with email, password and verification-code fields. sendVerify checks the
 * email and calls requestVerifyCode. Its SendVerifyCallback shows a confirmation and starts a
 * 60-second countdown in startTimer. sendProceed checks the fields in turn and calls
 * submitRegister, which on success stores the new user and opens GuideSetUserInfoActivity. The
 * shared mCount field gates resending and is also incremented by SendVerifyCallback as its retry
 * counter, while mRetryCount counts automatic retries of registration. highlightInput and togglePw
 * change how the fields look and whether the password is masked.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.upload.UploadCallback;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.http.HttpRequester;
import app.user.api.UserApi;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import app.net.response.BaseResponse;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.content.res.SkinCompatResources;

/**
 * Sign-up screen collecting an email, a password and a verification code. mCount drives the
 * resend countdown and mRetryCount counts automatic retries of failed requests.
 */
public class GuideSignUpActivity extends BaseActivity {
    /**
     * One Timer for the activity; each task it runs executes on the Timer's background thread,
     * which is why the task reaches tv_send through handler.post instead of setting text directly.
     */
    public Timer timer = new Timer();
    public TimerTask timerTask;
    /**
     * -1 means no countdown is running; startTimer sets it to 60 and the task counts it down.
     * SendVerifyCallback also increments it when a code request fails with no response.
     */
    public int mCount = -1;
    /**
     * Number of automatic registration resubmissions after a failure with no response body; reset
     * to 0 when the user resubmits from the failure dialog.
     */
    private int mRetryCount = 0;
    public ImageView ivBack;
    public TextView tv_Title;
    public EditText et_message;
    public EditText et_first_password;
    public ImageView img_eye;
    public TextView tv_send;
    public EditText et_verify;
    public TextView tvProceed;
    public TextView tvTip;

    /**
     * Flips the password field between masked and plain text through togglePw.
     */
    public void clickEye(View view) {
        togglePw();
    }

    public void startTimer() {
        // Only the idle value -1 starts a countdown, so a second call while one is running
        // schedules no extra task.
        if (mCount == -1) {
            mCount = 60;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The first run happens at delay 0, so the label reads 59s at once; the run
                    // one second later gives 58s, and mCount reaches 0 after 59 seconds.
                    mCount--;
                    if (mCount == 0) {
                        // Stops this task and restores the idle value -1, so startTimer and
                        // sendVerify accept a new request.
                        timerTask.cancel();
                        mCount = -1;
                        handler.post(new Runnable() {//在线程外更新UI

                            @Override
                            public void run() {
                                tv_send.setText(getString(R.string.signUp_send));
                            }

                        });
                    } else {
                        handler.post(new Runnable() {//在线程外更新UI

                            @Override
                            public void run() {
                                tv_send.setText(mCount + "s");
                            }

                        });
                    }
                }
            };
            // First run immediately, then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_sign_up);
        et_message = findViewByIds(R.id.et_message);
        et_first_password = findViewByIds(R.id.et_first_password);
        et_verify = findViewByIds(R.id.et_verify);
        tv_send = findViewByIds(R.id.tv_send);
        tvProceed = findViewByIds(R.id.tv_proceed);
        img_eye = findViewByIds(R.id.img_eye);
        tvTip = findViewByIds(R.id.tv_tip);
        tv_Title = findViewByIds(R.id.tv_title);

        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        ivBack.setOnClickListener(this::goBack);
        // Marking the eye selected first makes togglePw flip it to unselected and apply the
        // password mask, so the field starts hidden.
        img_eye.setSelected(true);
        togglePw();
        tv_Title.setText(getString(R.string.login_choice_signUp));

        et_message.setOnTouchListener(new View.OnTouchListener() {
            // Counts every MotionEvent delivered to the field, not taps; a plain tap delivers a
            // down and an up, so the highlight usually changes once per tap, while extra move
            // events shift the count.
            int number = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                number++;
                if (number == 2) {
                    number = 0;
                    et_message.setCursorVisible(true);
                    et_first_password.setCursorVisible(false);
                    et_verify.setCursorVisible(false);
                    highlightInput(0);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                return false;
            }
        });
        et_first_password.setOnTouchListener(new View.OnTouchListener() {
            // Same two-event counter as the email field, here activating the password field with
            // index 1.
            int number = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                number++;
                if (number == 2) {
                    number = 0;
                    et_first_password.setCursorVisible(true);
                    et_message.setCursorVisible(false);
                    et_verify.setCursorVisible(false);
                    highlightInput(1);
                }
                return false;
            }
        });
        et_verify.setOnTouchListener(new View.OnTouchListener() {
            // Same two-event counter, activating the verification field with index 2.
            int number = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                number++;
                if (number == 2) {
                    number = 0;
                    et_verify.setCursorVisible(true);
                    et_message.setCursorVisible(false);
                    et_first_password.setCursorVisible(false);
                    highlightInput(2);
                }
                return false;
            }
        });

        tv_send.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        tvProceed.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        tv_send.setText(R.string.signUp_send);
        // Starts with no field highlighted.
        highlightInput(-1);
    }

    private void goBack(View view) {
        finish();
    }

    /**
     * Reads the fields trimmed, shows the loading dialog, and sends the account plus the
     * StringUtils.encryptPassword result of the password.
     */
    public final void submitRegister() {
        String account = et_message.getText().toString().trim();
        String password = et_first_password.getText().toString().trim();
        String verifyCode = et_verify.getText().toString().trim();
        showLoadingDialog();

        new UserApi().registerAccount(account, StringUtils.encryptPassword(password), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
                // A non-null error body is a server reply: its message is shown if non-empty, and
                // no retry happens.
                if (t != null) {
                    BaseResponse body = (BaseResponse) t;
                    if (!StringUtils.isEmpty(body.getMsg())) {
                        DialogManager.getInstance().showTipDialogWithCancel(GuideSignUpActivity.this, body.getMsg(), getString(R.string.common_confirm));
                    }
                } else {
                    // mRetryCount is the retry counter here
                    if (mRetryCount < 3) {
                        // submitRegister runs before the increment; starting from 0 this gives
                        // three automatic resubmissions (counter 0, 1, 2) before the failure
                        // dialog appears at 3.
                        submitRegister();
                        mRetryCount++;
                    } else {
                        showRequestFailDialog(t, new UploadCallback() {
                            @Override
                            public void onUploadFail(String errorMessage) {
                                // The dialog's onUploadFail callback resubmits and resets the
                                // counter, allowing another three automatic retries.
                                submitRegister();
                                mRetryCount = 0;
                            }

                            @Override
                            public void onUploadSuccess(String userId) {

                            }
                        });
                    }
                }

            }

            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                // The success payload is cast to LoginResponse; getData2 supplies the values
                // copied into a new UserInfo.
                LoginResponse response = (LoginResponse) t;
                UserInfo userInfo = new UserInfo();
                LoginData loginData = response.getData2();

                userInfo.setAccount(loginData.getAccount());

                //为了保存UID
                userInfo.setUserId(String.valueOf(loginData.getAccount()));
                // The server id is stored as text in webId, and the account string also fills the
                // email field.
                userInfo.setWebId(String.valueOf(loginData.getId()));
                userInfo.setAccount(loginData.getAccount());
                userInfo.setEmail(loginData.getAccount());
                if (loginData.getGender() != null) {
                    // Gender "1" maps to true and any other value to false; a null gender leaves
                    // UserInfo's default.
                    userInfo.setGender(loginData.getGender().equals("1") ? true : false);
                }
                DataManager.getInstance().saveUser(userInfo);
                // Records the new user id as current; the account is kept as last login unless it
                // is "tourist".
                PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
                if (!userInfo.getAccount().equals("tourist")) {
                    PrefsUtils.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", userInfo.getAccount());
                }

                DialogManager.getInstance().showTipDialogWithCancel(GuideSignUpActivity.this, getString(R.string.signIn_completeRegister_success), getString(R.string.dialog_Yes));
                // The listener is set on the shared DialogManager after the tip is shown;
                // confirming closes this screen and opens GuideSetUserInfoActivity.
                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                        Intent intent = new Intent(GuideSignUpActivity.this, GuideSetUserInfoActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    public final void requestVerifyCode(String email) {
        showLoadingDialog();
        // SendVerifyCallback keeps this activity and the email, so its retries and the resend
        // dialog can request the same address again.
        new UserApi().sendEmailCode(email, this, new SendVerifyCallback(this, email));
    }

    /**
     * whichOne -1 resets all three fields, 0 selects the email field, 1 the password field, and
     * any other value the verification field. The selected field gets a shape built with a 2dp
     * value and theme_color_click; the others get the plain theme_text_color5 shape.
     */
    public final void highlightInput(int whichOne) {
        if (whichOne == -1) {
            et_first_password.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_verify.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_message.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            // setTextCursorDrawable exists from API 29 (Q), so older devices keep their default
            // cursor; null removes the custom cursor from unselected fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                et_first_password.setTextCursorDrawable(null);
                et_verify.setTextCursorDrawable(null);
                et_message.setTextCursorDrawable(null);
            }
        } else if (whichOne == 0) {
            et_message.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(10, this), 0,
                    SkinCompatResources.getColor(this, R.color.theme_color_click),
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_first_password.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_verify.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                et_message.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                et_first_password.setTextCursorDrawable(null);
                et_verify.setTextCursorDrawable(null);
            }
        } else if (whichOne == 1) {
            et_first_password.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(10, this), 0,
                    SkinCompatResources.getColor(this, R.color.theme_color_click),
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_message.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_verify.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                et_first_password.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                et_message.setTextCursorDrawable(null);
                et_verify.setTextCursorDrawable(null);
            }
        } else {
            et_verify.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, this), DisplayUtils.dp2px(10, this), 0,
                    SkinCompatResources.getColor(this, R.color.theme_color_click),
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_message.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            et_first_password.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                et_verify.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                et_message.setTextCursorDrawable(null);
                et_first_password.setTextCursorDrawable(null);
            }
        }

    }

    public final void togglePw() {
        // Selected means the password is shown in plain text; each call swaps both the selected
        // state and the transformation method.
        if (!img_eye.isSelected()) {
            img_eye.setSelected(true);
            et_first_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Editable etable = et_first_password.getText();
            // Puts the cursor back at the end of the text after the transformation changes.
            Selection.setSelection(etable, etable.length());
        } else {
            img_eye.setSelected(false);
            et_first_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Editable etable = et_first_password.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    /**
     * Checks run in order: email present, password present, trimmed password at least 6
     * characters, code present. The first failure shows its tip and stops; for example "abc12 "
     * trims to 5 characters and is rejected.
     */
    public void sendProceed(View view) {
        if (StringUtils.isEmpty(et_message.getText().toString().trim())) {
            DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.login_createEmail_title), getString(R.string.dialog_action));
            return;
        }
        if (StringUtils.isEmpty(et_first_password.getText().toString().trim())) {
            DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.dialog_passwordCannotEmpty), getString(R.string.dialog_action));
            return;
        }
        if (et_first_password.getText().toString().trim().length() < 6) {
            DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.dialog_passwordLessThan6), getString(R.string.dialog_action));
            return;
        }
        if (StringUtils.isEmpty(et_verify.getText().toString().trim())) {
            DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.register_noVerifyTips), getString(R.string.dialog_action));
            return;
        }

        submitRegister();
    }

    public void sendVerify(View view) {
        // Ignores taps while mCount is positive, that is while a countdown is running.
        if (mCount > 0) {
            return;
        }
        // An empty field shows the inline tip; a non-empty but invalid address hides the tip and
        // shows a dialog instead.
        if (StringUtils.isEmpty(et_message.getText().toString())) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(getString(R.string.login_createEmail_title));
        } else {
            tvTip.setVisibility(View.GONE);
            if (StringUtils.isValidEmail(et_message.getText().toString().trim())) {
                requestVerifyCode(et_message.getText().toString().trim());
            } else {
                DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.user_account_inputEmailError), getString(R.string.common_confirm));
            }
        }
    }

    public final void showVerifySentDialog(String toWhere) {
        String footHead = getString(R.string.register_sendVerifySuccess) + "\n";
        String complete = footHead + toWhere;
        SpannableString msp = new SpannableString(complete);
        // The colored span starts right after the newline, so only the toWhere text is tinted; for
        // a 10-character header the span starts at index 11.
        msp.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.theme_text_color4))
                , footHead.length(), complete.length(), 0);

        DialogManager.getInstance().showTipDialogWithSpannable(this, R.dimen.common_dialog_height5, msp, getString(R.string.dialog_action));
    }
}
