/*
 * Runs the guide's sign-in screen, which switches between signing in and creating an account and
 * also offers a tourist entry. onClick dispatches by view id, and the shared mode field decides
 * whether the main button signs in through saveData or creates an account through sendProceed,
 * checkAccountThenRegister and registerAccount. Login responses are stored by saveUserFromResponse
 * and saveDayData, and the sign-in and stored-tourist paths then call routeByProgress to pick the
 * next screen from the setup step. The fields progress, retryCount and currentUser carry state
 * between the asynchronous callbacks, and LoginCallback and RetryListener also read and reset
 * retryCount.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.log.AppLogger;
import app.log.LogCategory;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.util.StringUtils;
import app.util.DateUtils;
import app.db.entity.SleepRecord;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.WatchController;
import app.util2.PrefsUtils;
import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.http.HttpRequester;
import app.user.api.UserApi;
import app.user.api.model.AccountExistsResult;
import app.user.api.model.DayDataItem;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import app.dial.manager.PushCacheManager;
import app.welcome.HealthHelper;
import app.upload.UploadCallback;
import app.tracking.AnalyticsEvents;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * LoginActivity — sign-in and account creation screen, with an entry for tourists.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // Logic switch variable: 0-sign in, 1-register
    public int mode = 0;
    public ImageView backView;
    public TextView signInButton, forgetPasswordView, touristView;
    public TextView titleView, newUserView, createAccountView, emailTipView;
    public ImageView eyeView;
    public EditText emailInput, passwordInput;
    /**
     * Setup step picked from the latest login response; saveUserFromResponse writes this field
     * into the stored user, so it must be assigned before that call.
     */
    public int progress;

    /**
     * Counts automatic retries after an error that carries no response, for both sign-in and
     * registration; LoginCallback and RetryListener update it too, and only the retry from the
     * failure dialog sets it back to 0.
     */
    public int retryCount;

    /**
     * Tourist profile loaded by enterAsTourist; the tourist callbacks read and modify it after
     * their request returns.
     */
    public UserInfo currentUser;

    /**
     * Binds every view, makes this activity the click listener for each interactive one, and
     * prefills the e-mail field with the last account that was saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_signin);
        backView = findViewByIds(R.id.iv_back);
        signInButton = findViewByIds(R.id.tv_signIn);
        forgetPasswordView = findViewByIds(R.id.tv_forgetPasswrodTip);
        touristView = findViewByIds(R.id.tv_tourist);
        createAccountView = findViewByIds(R.id.tv_create_account);
        titleView = findViewByIds(R.id.tv_title);
        newUserView = findViewByIds(R.id.tv_text_new_user);
        emailTipView = findViewByIds(R.id.tv_emailTip);
        final ConstraintLayout ly_passwordTip = findViewByIds(R.id.ly_passwordTip);
        passwordInput = findViewByIds(R.id.et_password);
        emailInput = findViewByIds(R.id.et_email_address);
        eyeView = findViewByIds(R.id.img_eye);
        signInButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        touristView.setOnClickListener(this);
        backView.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        eyeView.setOnClickListener(this);
        createAccountView.setOnClickListener(this);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        passwordInput.setTypeface(Typeface.DEFAULT);
        // passwordHidden starts true, so this first call applies the masked transformation and
        // leaves the eye unselected.
        updatePasswordVisibility();
        // Pressing "Done" on the keyboard after entering the password triggers sign-in directly
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signInButton.performClick();
                }
                // Returning false leaves the action unconsumed, so the editor still runs its own
                // default handling for Done.
                return false;
            }
        });
        // Written by saveData after a successful sign-in and by LoginCallback after registration;
        // when nothing has been saved yet, the field starts empty.
        String lastAccount = PrefsUtils.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailInput.setText(lastAccount);
        // Must follow the view lookups above because it styles signInButton and installs listeners
        // on both inputs.
        initView();
    }

    @Override
    public void onClick(View v) {
        // The same button signs in when mode is 0 and creates an account when mode is 1.
        if (v.getId() == R.id.tv_signIn) {
            if (mode == 0) {
                saveData();
                sendFirebase(AnalyticsEvents.LOGIN_CLICK);
                AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " sign in ");
            } else {
                sendProceed();
            }
        } else if (v.getId() == R.id.tv_forgetPasswrodTip) {
            Intent forgetPasswordIntent = new Intent(LoginActivity.this, GuideForgotPasswordActivity.class);
            startActivity(forgetPasswordIntent);
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " forget pwd ");
        } else if (v.getId() == R.id.tv_tourist) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " tourist ");
            enterAsTourist();
            sendFirebase("tourist_click");
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.img_eye) {
            // Flips the flag first, because updatePasswordVisibility only reads it to set the eye
            // state and transformation.
            passwordHidden = !passwordHidden;
            updatePasswordVisibility();
        } else if (v.getId() == R.id.tv_create_account) {
            // Toggles between 0 and 1; refreshModeViews then rewrites the labels to match.
            if (mode == 0) {
                mode = 1;
            } else {
                mode = 0;
            }
            refreshModeViews();
        }
    }

    /**
     * Validates the entered e-mail and password, then starts account creation.
     */
    public void sendProceed() {
        // Both fields are checked after trimming, so a field holding only spaces counts as empty.
        if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
            DialogManager.getInstance().showTipDialogWithCancel(LoginActivity.this, getString(R.string.login_createEmail_title), getString(R.string.dialog_action));
            return;
        }
        if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            DialogManager.getInstance().showTipDialogWithCancel(LoginActivity.this, getString(R.string.dialog_passwordCannotEmpty), getString(R.string.dialog_action));
            return;
        }
        // Length is measured after trimming, e.g. "abc12 " trims to 5 characters and is rejected.
        if (passwordInput.getText().toString().trim().length() < 6) {
            DialogManager.getInstance().showTipDialogWithCancel(LoginActivity.this, getString(R.string.dialog_passwordLessThan6), getString(R.string.dialog_action));
            return;
        }
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // The dialog stays open across the account check and registration; the check's callbacks
        // or LoginCallback dismiss it.
        showLoadingDialog();
        checkAccountThenRegister(email, password);
    }

    /**
     * Step 1 — check whether the email is already registered before creating the account.
     * onSuccess  → email taken → show the "server error 2000" dialog and stop; otherwise register.
     * onError    → only hide the loading dialog.
     */
    public final void checkAccountThenRegister(final String email, final String password) {
        new UserApi().checkAccountExists(email, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T t) {
                AccountExistsResult checkResponse = (AccountExistsResult) t;
                // Only a non-null result whose isData() is true blocks registration; a null result
                // falls through and registers.
                if (checkResponse != null && checkResponse.isData()) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(LoginActivity.this, getString(R.string.server_error_2000));
                } else {
                    // The loading dialog is still showing here and is dismissed later by
                    // LoginCallback.
                    registerAccount(email, password);
                }
            }

            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Styles the sign-in button and, on every second touch of a field, shows its caret
     * and hands off to {@link #setActiveField(int)}.
     */
    public final void initView() {
        // Rounded rectangle with a 22dp corner radius, filled with the skin's theme colour.
        signInButton.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            // Per-field counter of touch events; each listener keeps its own.
            public int num = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch receives every MotionEvent (down, move, up), so the counter advances for
                // each one and the block runs on every second event.
                num++;
                if (num == 2) {
                    num = 0;
                    emailInput.setCursorVisible(true);
                    passwordInput.setCursorVisible(false);
                    setActiveField(0);
                }
                // Returning false leaves the event to the EditText, so focus and text selection
                // still work.
                return false;
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            public int num = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                num++;
                if (num == 2) {
                    num = 0;
                    emailInput.setCursorVisible(false);
                    passwordInput.setCursorVisible(true);
                    setActiveField(1);
                }
                return false;
            }
        });
    }

    /**
     * Switches texts and visibility between sign-in mode and create-account mode.
     */
    public final void refreshModeViews() {
        if (mode == 0) {
            titleView.setText(getString(R.string.login_signIn_tip));
            newUserView.setText(getString(R.string.login_newUser));
            createAccountView.setText(getString(R.string.login_createAccount));
            touristView.setVisibility(View.VISIBLE);
            emailTipView.setText(getString((R.string.login_signIn_emailAddressTip)));
            forgetPasswordView.setVisibility(View.VISIBLE);
            signInButton.setText(R.string.login_signIn_login);
        } else {
            titleView.setText(getString(R.string.login_createAccount));
            newUserView.setText(getString(R.string.login_hasAccount));
            createAccountView.setText(getString(R.string.login_signIn_login));
            // INVISIBLE rather than GONE keeps the space of the hidden views, so the rest of the
            // layout does not shift between modes.
            touristView.setVisibility(View.INVISIBLE);
            emailTipView.setText(getString(R.string.login_forgetPassword_emailAddress));
            forgetPasswordView.setVisibility(View.INVISIBLE);
            signInButton.setText(getString(R.string.common_confirm));
        }
    }

    /**
     * Called when an input field becomes active; does nothing.
     *
     * @param activeIndex 0 = email focused, 1 = password focused
     */
    public final void setActiveField(int activeIndex) {
    }

    /**
     * Whether the password is shown masked.
     */
    public boolean passwordHidden = true;

    /**
     * Registration flow: completes signup, persists user, then opens Set User Info.
     * Retries automatically up to 3 times before showing a failure dialog.
     */
    public final void registerAccount(String email, String password) {
        // Sends the password through StringUtils.encryptPassword, as saveData does; LoginCallback
        // keeps the raw e-mail and password so that a retry can call this method again.
        new UserApi().registerAccount(email, StringUtils.encryptPassword(password), HitFitApplication.getInstance(), new LoginCallback(this, email, password));
    }

    /**
     * Show password in plain text (open eye) or hide with dots (closed eye).
     */
    public final void updatePasswordVisibility() {
        // A selected eye means the password is shown as plain text.
        if (!passwordHidden) {
            eyeView.setSelected(true);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the caret after the last character so that typing continues at the end.
            passwordInput.setSelection(passwordInput.getText().toString().length());
        } else {
            eyeView.setSelected(false);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    // ---------------------------------------------------------------
    // Tourist login: three cases
    // ---------------------------------------------------------------

    /**
     * Tourist flow: creates a new tourist when none is stored, registers a stored tourist
     * that has no webId yet, and otherwise logs the stored tourist in.
     */
    public final void enterAsTourist() {
        // getTouristUser returns the stored tourist profile, or null when there is none.
        currentUser = DataManager.getInstance().getTouristUser();
        if (currentUser == null) {
            createNewTourist();
            Log.d(TAG, "tourist : null ");
        } else if (currentUser != null && StringUtils.isEmpty(currentUser.getWebId())) {
            bindTouristAccount();
        } else {
            Log.d(TAG, "tourist : has ");
            loginExistingTourist();
        }
    }

    /**
     * Logs the stored tourist in on the server; on failure continues with the local data,
     * or registers the tourist again when the server reports code 2002.
     */
    public final void loginExistingTourist() {
        // Guards the callbacks below, which dereference currentUser.
        if (currentUser == null) return;
        showLoadingDialog();
        // The stored tourist signs in with its saved account and an empty password.
        new UserApi().loginWithPassword(currentUser.getAccount(), "", HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                Log.d(TAG, "getPostTourist : onSuccess ");
                LoginResponse response = (LoginResponse) t;
                if (response != null) {
                    LoginData userInfo = response.getData2();
                    // Set before saveUserFromResponse because that method stores this field as the
                    // user's progress.
                    progress = userInfo.getProgress();
                    saveUserFromResponse(response);
                    saveDayData(response);
                    // Overrides the id saveUserFromResponse just stored with the tourist's own
                    // userId.
                    PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                    // true means a progress of 7 goes straight to the main screen instead of
                    // e-mail verification.
                    routeByProgress(userInfo.getProgress(), true);
                }
            }

            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
                // Code 2002 registers the tourist again; any other error, including a null one,
                // continues with the locally stored progress.
                if (t != null && ((BaseResponse) t).getCode() == 2002) {
                    bindTouristAccount();
                } else {
                    PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                    routeByProgress(currentUser.getProgress(), true);
                }
                Log.d(TAG, "getPostTourist : onFail ");
            }
        });
    }

    /**
     * Opens the screen that fits the setup progress: below 7 Set User Info, at 7 the
     * e-mail verification unless {@code fromLoadError} is set, else the main screen.
     */
    public final void routeByProgress(int progress, boolean fromLoadError) {
        // Examples: 3 opens Set User Info; 7 with fromLoadError false opens GuideVerifyEmail; 7
        // with true, or 9 or 10, opens the main screen. This screen is not finished in any case.
        if (progress < 7) {
            startActivity(new Intent(LoginActivity.this, GuideSetUserInfoActivity.class));
        } else if (progress == 7) {
            if (!fromLoadError) {
                startActivity(new Intent(this, GuideVerifyEmail.class));
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    /**
     * Registers a fresh tourist account on the server; falls back to a local-only guest profile
     * when the network call fails.
     */
    public final void createNewTourist() {
        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                Log.d(TAG, "postTourist : onSuccess ");
                LoginResponse response = (LoginResponse) t;
                // createProfile supplies a fresh profile, and the server's account string becomes
                // its e-mail, account and userId.
                currentUser = HealthHelper.createProfile();
                LoginData data = response.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setUserId(data.getAccount());
                // With a webId set, the next enterAsTourist takes the login branch instead of
                // registering again.
                currentUser.setWebId(String.valueOf(data.getId()));
                DataManager.getInstance().saveUser(currentUser);

                PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                startActivity(new Intent(LoginActivity.this, GuideSetUserInfoActivity.class));
            }

            @Override
            public <T> void onError(T t) {
                // Falls back to a local tourist whose id comes from the current time; no webId is
                // assigned here, and a stored profile without one is sent to bindTouristAccount
                // the next time.
                dismissLoadDialog();
                Log.d(TAG, "postTourist : onFail ");
                currentUser = HealthHelper.createProfile();
                currentUser.setEmail("tourist:" + System.currentTimeMillis());
                currentUser.setAccount("tourist:" + System.currentTimeMillis());
                currentUser.setUserId("tourist:" + System.currentTimeMillis());
                DataManager.getInstance().saveUser(currentUser);
                PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                startActivity(new Intent(LoginActivity.this, GuideSetUserInfoActivity.class));
            }
        });
    }

    /**
     * Submits sign-in to the server: retries an error without response (up to three attempts),
     * persists the user on success, and routes onward based on the server-saved progress step.
     */
    public final void saveData() {
        // A missing address and an invalid one both show the same enter-email toast.
        if (!StringUtils.hasText(emailInput)) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isValidEmail(emailInput.getText().toString().trim())) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is taken untrimmed, so leading or trailing spaces are sent as typed.
        final String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.dialog_passwordCannotEmpty), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        new UserApi().loginWithPassword(emailInput.getText().toString().trim(), StringUtils.encryptPassword(password), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                Log.d(TAG, "saveData : onSuccess ");
                LoginResponse saveDataResponse = (LoginResponse) t;
                if (saveDataResponse == null) return;

                LoginData dataResponse = saveDataResponse.getData2();
                // A server progress of 8 is mapped to 10 when verify is 1 and to 9 otherwise; both
                // values are above 7, so routeByProgress opens the main screen.
                if (dataResponse.getProgress() == 8) {
                    if (dataResponse.getVerify() == 1) {
                        progress = 10;
                    } else {
                        progress = 9;
                    }
                } else {
                    // For any other step the higher of local and server progress wins, e.g. local
                    // 5 and server 3 give 5; with no local user the server value is used.
                    UserInfo userbyAccount = DataManager.getInstance().getUserByAccount("" + dataResponse.getAccount());

                    if (userbyAccount != null) {
                        int localProgress = userbyAccount.getProgress();
                        int serverProgress = dataResponse.getProgress();
                        if (localProgress > serverProgress) {
                            progress = localProgress;
                        } else {
                            progress = serverProgress;
                        }
                    } else {
                        progress = dataResponse.getProgress();
                    }
                }


                // Stores progress into the user, then day data, and only then navigates and
                // remembers the account for the next prefill.
                saveUserFromResponse(saveDataResponse);
                saveDayData(saveDataResponse);
                routeByProgress(progress, false);
                PrefsUtils.putString2(LoginActivity.this, "LAST_LOGIN_ACCOUNT", dataResponse.getAccount());
            }

            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
                // A null error counts as no response: retryCount goes 0→1→2→3, so the first
                // request plus three automatic retries run before the failure dialog appears.
                if (t == null) {
                    if (retryCount < 3) {
                        retryCount = retryCount + 1;
                        saveData();
                    } else {
                        // The dialog's onUploadFail hook serves as the retry action: it signs in
                        // again and sets the counter back to 0 so that later failures retry
                        // automatically.
                        showRequestFailDialog(t, new UploadCallback() {
                            @Override
                            public void onUploadSuccess(String msg) {
                            }

                            @Override
                            public void onUploadFail(String msg) {
                                saveData();
                                retryCount = 0;
                            }
                        });
                    }
                } else {
                    // Codes 2003 and 2002 get their own messages; any other error shows the
                    // server's text when it has one and otherwise shows nothing.
                    BaseResponse baseResponse = (BaseResponse) t;
                    if (baseResponse != null && baseResponse.getCode() == 2003) {
                        DialogManager.getInstance().showTipDialogWithAction(LoginActivity.this, getString(R.string.server_error_2003));
                    } else if (baseResponse != null && baseResponse.getCode() == 2002) {
                        DialogManager.getInstance().showTipDialogWithAction(LoginActivity.this, getString(R.string.server_error_2002));
                    } else if (!StringUtils.isEmpty(baseResponse.getMsg())) {
                        DialogManager.getInstance().showTipDialogWithAction(LoginActivity.this, baseResponse.getMsg());
                    }
                }
                Log.d(TAG, "saveData : onFail ");
            }
        });
    }

    /**
     * Registers a stored tourist that has no webId yet on the server, saves the returned
     * account and uploads the tourist's profile; keeps the local profile on failure.
     */
    public final void bindTouristAccount() {
        // Uses the same server call as createNewTourist but keeps the existing profile, replacing
        // only its e-mail, account and webId, so userId and progress survive.
        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                Log.d(TAG, "postTourist : onSuccess ");
                LoginResponse response = (LoginResponse) t;
                LoginData data = response.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setWebId(String.valueOf(data.getId()));
                DataManager.getInstance().saveUser(currentUser);

                PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                // Navigation happens before the profile upload, and the upload's result is ignored
                // in both callbacks.
                routeByProgress(currentUser.getProgress(), true);
                // webId was just built from the numeric id, so parseInt gets back that number.
                new UserApi().updateLastName(currentUser.getLastName(), Integer.parseInt(currentUser.getWebId()), currentUser.getProgress(),
                        StringUtils.getCountryCode(HitFitApplication.getInstance()),
                        HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                            @Override
                            public <T> void onSuccess(T t) {

                            }

                            @Override
                            public <T> void onError(T t) {

                            }
                        });
            }

            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
                Log.d(TAG, "postTourist : onFail ");
                // Replacement id from the current time, used only when the profile has no account.
                String tourist = "tourist:" + System.currentTimeMillis();
                // An empty account takes the userId when there is one, otherwise the time-based id
                // for both; the e-mail is replaced only in this branch.
                if (StringUtils.isEmpty(currentUser.getAccount())) {
                    if (!StringUtils.isEmpty(currentUser.getUserId())) {
                        currentUser.setAccount(currentUser.getUserId());
                    } else {
                        currentUser.setAccount(tourist);
                        currentUser.setUserId(tourist);
                    }
                    currentUser.setEmail(tourist);
                }
                DataManager.getInstance().saveUser(currentUser);

                PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                routeByProgress(currentUser.getProgress(), true);
            }
        });

    }

    /**
     * Stores the user profile that came back from the server, including weight, height,
     * metric unit, progress step, and webId.
     */
    public final void saveUserFromResponse(LoginResponse response) {
        // Finds the local user by the returned account; when none exists, a new one is created
        // whose userId is that account.
        LoginData dataResponse = response.getData2();
        UserInfo userInfo = DataManager.getInstance().getUserByAccount("" + dataResponse.getAccount());

        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setUserId(String.valueOf(dataResponse.getAccount()));
        }
        userInfo.setWebId(String.valueOf(dataResponse.getId()));
        if (StringUtils.isEmpty(dataResponse.getLastName())) {
            userInfo.setLastName("");
        } else {
            userInfo.setLastName(dataResponse.getLastName());
        }
        // Only "1" maps to true; any other value maps to false.
        if (dataResponse.getGender().equals("1")) {
            userInfo.setGender(true);
        } else {
            userInfo.setGender(false);
        }
        // Height and weight arrive as strings and are parsed to floats here.
        userInfo.setHeight(Float.parseFloat(dataResponse.getHeight()));
        userInfo.setWeight(Float.parseFloat(dataResponse.getWeight()));

        // java.sql.Date takes milliseconds since the epoch, so getBirth is used as such a value.
        userInfo.setBirthday(new Date(dataResponse.getBirth()));
        userInfo.setEmail(dataResponse.getAccount());
        userInfo.setAccount(dataResponse.getAccount());
        userInfo.setMetricUnit(dataResponse.getMetric());

        userInfo.setTempUnit(dataResponse.getTempUnit());
        userInfo.setIconUrl(dataResponse.getHeadUrl());
        // Takes progress from the activity field, not from the response, so callers assign that
        // field first.
        userInfo.setProgress(progress);

        DataManager.getInstance().saveUser(userInfo);
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
        // Runs after the user is saved and marked as current.
        PushCacheManager.getInstance().clearLoginDevice();
    }

    /**
     * Stores the day records (steps, sleep) from the login response where none exist locally.
     */
    public final void saveDayData(LoginResponse response) {
        if (response != null) {
            LoginData dataResponse = response.getData2();
            if (dataResponse != null) {
                List<DayDataItem> dayDataList = dataResponse.getDayDataList();
                if (dayDataList != null) {
                    Calendar cal = Calendar.getInstance();
                    // Both callers run saveUserFromResponse first, which stores CURRENT_USER_ID
                    // for the user just saved.
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String deviceId = WatchController.getInstance().getDeviceId();

                    for (DayDataItem item : dayDataList) {
                        //save steps
                        String date = DateUtils.formatDate(item.getDate(), "yyyy-MM-dd");
                        // The day's calendar serves both the steps and the sleep record below.
                        cal.setTimeInMillis(DateUtils.parseDateToMillis(date));
                        DailySummary steps = DataManager.getInstance().getDailyStepsByDate(userId, date);
                        // Local step data is kept unless it is missing or all its totals are zero;
                        // only then is the server's day written.
                        if (steps == null || (steps.getTotalDistance() == 0 && steps.getTotalCalorie() == 0f && steps.getTotalSteps() == 0)) {
                            // Calendar months count from 0, so the +1 stores March as 3.
                            DailySummary stepInfo = new DailySummary(userId, deviceId, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                                    cal.get(Calendar.DAY_OF_MONTH), item.getSteps(), item.getCalorie(),
                                    item.getDistance(), item.getSportTime());
                            DataManager.getInstance().saveDailySteps(stepInfo);
                        }

                        //save sleep
                        SleepRecord sleep = DataManager.getInstance().getSleepByDate(date);
                        // Local sleep is replaced only when missing or when its total time is 0.
                        if (sleep == null || sleep.getTotalTime() == 0) {
                            SleepRecord sleepRecord = new SleepRecord(userId, deviceId, item.getStartTime(),
                                    item.getEndTime(), item.getTotalTime(), item.getDeepSleepTime(), item.getLightSleepTime(),
                                    item.getAwakeSleepTime(), date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                            DataManager.getInstance().saveSleep(sleepRecord);
                        }
                    }
                }
            }
        }
        // Runs even when the response or its day list is null, updating the session with the
        // current user's webId and then syncing alarms.
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        new HealthHelper().syncAlarmInfo();
    }

    // ---------------------------------------------------------------
    // Screen transitions
    // ---------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // When isClickAllowed returns true, the press only shows the press-again toast; otherwise
        // the check runs once more, and if it is still false the home screen is launched, which
        // moves the task to the background without finishing this screen.
        if (DateUtils.isClickAllowed()) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
        } else {
            if (DateUtils.isClickAllowed()) {
                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    /**
     * Post-login landing page; opens the main activity with {@code flag=true}.
     */
    public void goToMain() {
        // This screen stays on the back stack because it is not finished.
        Intent intentSignin = new Intent(this, MainActivity.class);
        intentSignin.putExtra("flag", true);
        startActivity(intentSignin);
    }
}
