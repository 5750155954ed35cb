/*
 * Runs the first screen a signed-out user sees, with a picture banner, sign-in and tourist buttons
 * and policy links. Sign-in opens the account login screen, while the tourist button runs one of
 * three flows picked from the local database: register a new tourist, re-register a stored one
 * without a web id, or log in an existing one. Those flows share the `user` and `progress` fields
 * with the saving methods. Each flow saves the profile and any cloud day data, stores the current
 * user id in preferences, then calls routeByProgress. That method picks between profile setup,
 * email verification and the main screen.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.hitfitpro.start.IndicatorView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.DateUtils;
import app.device.WatchController;
import app.db.entity.DailySummary;
import app.db.entity.SleepRecord;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.welcome.HealthHelper;
import app.welcome.WelcomeBannerAdapter;
import app.user.wrapper.IntBox;
import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.http.HttpRequester.ResultCallback;
import app.user.api.UserApi;
import app.user.api.model.DayDataItem;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import app.dial.manager.PushCacheManager;
import app.log.AppLogger;
import app.log.LogCategory;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LoginChoiceActivity extends BaseActivity implements View.OnClickListener {
    public BannerViewPager banner;
    public TextView signInButton, signUpButton, contentText;
    public LinearLayout policyLayout;
    public TextView dataPolicyText, termsText, privacyText;
    public ConstraintLayout policyLayout2;
    public TextView termsText2, dataPolicyText2, privacyText2;
    public IndicatorView indicator;

    /**
     * Tourist profile shared by the tourist flows; loginTourist and loginWithAccount read it and
     * assume an earlier step has set it.
     */
    public UserInfo user;

    /**
     * Set from the server's answer in loginWithAccount before saveUserInfo runs, so the saved
     * profile carries the server's progress.
     */
    public int progress = 0;// 引导进度

    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }

    /**
     * Needs the views bound in onCreate first, so it must run after them.
     */
    public final void initView() {

        // setFlags replaces the whole paint flag set, anti-aliasing included, which is why each
        // setAntiAlias call comes after it rather than before.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);//抗锯齿
        termsText2.getPaint().setAntiAlias(true);

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);//抗锯齿
        privacyText2.getPaint().setAntiAlias(true);

        dataPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataPolicyText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataPolicyText.getPaint().setAntiAlias(true);//抗锯齿
        dataPolicyText2.getPaint().setAntiAlias(true);

        // The sign-up button takes the theme colour and sign-in the theme text colour, both
        // through ShapeFactory with a 22dp size.
        signUpButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22f, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        signInButton.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22f, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        // The banner gets a single page, so onPageSelected sees position 0 unless more items are
        // added here.
        ArrayList<IntBox> bannerItemList = new ArrayList<>();

        IntBox intBox1 = new IntBox(R.drawable.login_1);

        bannerItemList.add(intBox1);

        WelcomeBannerAdapter adapter = new WelcomeBannerAdapter();

        // Both slider colours have a zero alpha byte, so the banner's own indicator draws
        // transparent and the separate IndicatorView is the one that shows.
        BannerViewPager<IntBox> mViewPager2 = (BannerViewPager<IntBox>) banner.setIndicatorSlideMode(4).setLifecycleRegistry(getLifecycle()).setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF")).setPageMargin(0).setIndicatorSliderRadius(BannerUtils.dp2px(4)).setRevealWidth(BannerUtils.dp2px(0)).setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View clickedView, int position) {
            }
        }).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: " + position);
                // Turns the zero-based page into the indicator's one-based current value, so page
                // 0 becomes 1. The count already set in onCreate is kept.
                indicator.setCurrentAndCount(position + 1, indicator.count);
            }
        }).setPageMargin(0).setRevealWidth(0, getResources().getDimensionPixelOffset(R.dimen.theme_component_space_0)).setAdapter(adapter);
        // Sets the banner's auto-play interval; create must come last, after every option is set.
        mViewPager2.setInterval(10000);
        mViewPager2.create(bannerItemList);
    }

    /**
     * Merges the cloud day list into local storage without overwriting real local data. A day is
     * written only when there is no local row, or when its distance, calories and steps are all
     * zero. Sleep is written only when there is no row or its total time is zero. The session
     * update and alarm sync at the end run even when responses is null.
     */
    public final void saveHealthData(LoginResponse responses) {
        // 同步云端数据
        if (responses != null) {
            LoginData LoginData = responses.getData2();
            if (LoginData != null) {
                List<DayDataItem> dayDataList = LoginData.getDayDataList();
                if (dayDataList != null) {
                    Calendar cal = Calendar.getInstance();
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String deviceName = WatchController.getInstance().getDeviceId();
                    for (DayDataItem dayDataItem : dayDataList) {
                        // Normalises the server date to yyyy-MM-dd, then loads it into the
                        // calendar so year, month and day can be split out.
                        String date = DateUtils.formatDate(dayDataItem.getDate(), "yyyy-MM-dd");
                        cal.setTimeInMillis(DateUtils.parseDateToMillis(date));
                        DailySummary item = DataManager.getInstance().getDailyStepsByDate(userId, date);
                        if (item == null || (item.getTotalDistance() == 0 && item.getTotalCalorie() == 0 && item.getTotalSteps() == 0)) {
                            // Calendar.MONTH is zero-based, hence the +1 (January gives 0 and is
                            // stored as 1). Sport time is kept in seconds, as the watch's days are.
                            DailySummary dayStep = new DailySummary(userId, deviceName, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), dayDataItem.getSteps(), dayDataItem.getCalorie(), dayDataItem.getDistance(), dayDataItem.getSportTime());
                            DataManager.getInstance().saveDailySteps(dayStep);
                        }
                        SleepRecord sleepDailyItem = DataManager.getInstance().getSleepByDate(date);
                        if (sleepDailyItem == null || sleepDailyItem.getTotalTime() == 0) {
                            SleepRecord sleepItem = new SleepRecord(userId, deviceName, dayDataItem.getStartTime(), dayDataItem.getEndTime(), dayDataItem.getTotalTime(), dayDataItem.getDeepSleepTime(), dayDataItem.getLightSleepTime(), dayDataItem.getAwakeSleepTime(), date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                            DataManager.getInstance().saveSleep(sleepItem);
                        }
                    }
                }
            }
        }
        // Uses the web id stored for the current user id, so it depends on the preference and user
        // rows written just before.
        ApiManager.getInstance().updateSession(DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()), "1.0.5");
        HealthHelper helper = new HealthHelper();
        helper.syncAlarmInfo();
    }

    /**
     * Looks up the local user by account and creates one when missing, with its user id set to the
     * account. Server fields then overwrite the profile: gender "1" becomes true and anything else
     * false. Height and weight are parsed as floats, which throws on a non-numeric string before
     * saveUser is reached. The saved user becomes current in preferences, and the push cache's
     * login device is cleared.
     */
    public final void saveUserInfo(LoginResponse responses) {
        LoginData LoginData = responses.getData2();
        UserInfo post = DataManager.getInstance().getUserByAccount(LoginData.getAccount() + "");
        if (post == null) {
            post = new UserInfo();
            post.setUserId(String.valueOf(LoginData.getAccount()));
        }
        // 更新数据到本地
        post.setWebId(String.valueOf(LoginData.getId()));
        if (StringUtils.isEmpty(LoginData.getLastName())) {
            post.setLastName("");
        } else
            post.setLastName(LoginData.getLastName());
        if (LoginData.getGender().equals("1")) {
            post.setGender(true);
        } else {
            post.setGender(false);
        }
        post.setHeight(Float.parseFloat(LoginData.getHeight()));
        post.setWeight(Float.parseFloat(LoginData.getWeight()));
        post.setBirthday(new java.sql.Date(LoginData.getBirth()));
        post.setEmail(LoginData.getAccount());
        post.setAccount(LoginData.getAccount());
        post.setMetricUnit(LoginData.getMetric());
        post.setTempUnit(LoginData.getTempUnit());
        post.setIconUrl(LoginData.getHeadUrl());
        post.setProgress(progress);
        DataManager.getInstance().saveUser(post);
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", post.getUserId());
        PushCacheManager.getInstance().clearLoginDevice();
    }

    /**
     * Logs the stored tourist in by account with an empty password, and does nothing when user is
     * null.
     */
    public final void loginWithAccount() {
        if (user != null) {
            showLoadingDialog();
            new UserApi().loginWithPassword(user.getAccount(), "", HitFitApplication.getInstance(), new ResultCallback() {
                @Override
                public <T> void onSuccess(T s) {
                    dismissLoadDialog();
                    Log.d(TAG, "getPostTourist : onSuccess ");
                    LoginResponse response = (LoginResponse) s;
                    if (response != null) {
                        LoginData data = response.getData2();
                        // Must come before saveUserInfo, which copies this field into the saved
                        // profile.
                        progress = data.getProgress();
                        saveUserInfo(response);
                        saveHealthData(response);
                        // Writes the id of the `user` field, not of the profile saveUserInfo just
                        // stored, so the current-user preference ends up on the tourist's id.
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        routeByProgress(data.getProgress(), true);
                    }
                }

                @Override
                public <T> void onError(T e) {
                    dismissLoadDialog();
                    // Code 2002 falls back to loginTourist with the same user. Any other error
                    // keeps the local profile and routes by its local progress, so the app still
                    // works offline.
                    if (e != null && ((BaseResponse) e).getCode() == 2002) {// 该用户不存在，就按照游客列表
                        loginTourist();
                    } else {
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        routeByProgress(user.getProgress(), true);
                    }
                    Log.d(TAG, "getPostTourist : onFail ");
                }
            });
        }
    }

    /**
     * Below 7 goes to profile setup. Exactly 7 goes to email verification only when isAuth is
     * false, and otherwise to main, as every value above 7 does. For example, 3 opens
     * GuideSetUserInfoActivity, and 7 with isAuth true opens MainActivity.
     */
    public final void routeByProgress(int progress, boolean isAuth) {
        if (progress < 7) {
            startActivity(new Intent(LoginChoiceActivity.this, GuideSetUserInfoActivity.class));
        } else if (progress == 7) {
            if (!isAuth) {
                startActivity(new Intent(LoginChoiceActivity.this, GuideVerifyEmail.class));
            } else {
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    /**
     * Creates a brand-new tourist profile, and on success or failure always continues to profile
     * setup, without looking at progress.
     */
    public final void registerTourist() {
        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(),
                new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T s) {
                        dismissLoadDialog();
                        Log.d(TAG, "postTourist : onSuccess ");
                        LoginResponse response = (LoginResponse) s;
                        user = HealthHelper.createProfile();
                        LoginData data = response.getData2();
                        user.setEmail(data.getAccount());
                        user.setAccount(data.getAccount());

                        // On success the server account becomes the local id, email and account
                        // alike, and the server id is stored as the web id.
                        user.setUserId(data.getAccount());// 存在本地数据库的id，与游客不同，为账号
                        // 设置游客的id
                        user.setWebId(String.valueOf(data.getId()));

                        DataManager.getInstance().saveUser(user);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        Intent intent = new Intent(LoginChoiceActivity.this, GuideSetUserInfoActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public <T> void onError(T e) {
                        dismissLoadDialog();
                        Log.d(TAG, "postTourist : onFail ");
                        // Offline fallback: the profile is saved locally under a "tourist:" id
                        // built from the current time, so the guide can go on without the server.
                        user = HealthHelper.createProfile();
                        user.setEmail("tourist:" + System.currentTimeMillis());
                        user.setAccount("tourist:" + System.currentTimeMillis());
                        user.setUserId("tourist:" + System.currentTimeMillis());
                        DataManager.getInstance().saveUser(user);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        Intent intent = new Intent(LoginChoiceActivity.this, GuideSetUserInfoActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Re-registers a tourist already held in `user`, keeping its local user id and taking only the
     * account, email and web id from the server.
     */
    public final void loginTourist() {
        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(),
                new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T s) {
                        dismissLoadDialog();
                        Log.d(TAG, "postTourist : onSuccess ");
                        LoginResponse response = (LoginResponse) s;
                        LoginData data = response.getData2();
                        user.setEmail(data.getAccount());
                        user.setAccount(data.getAccount());

                        user.setWebId(String.valueOf(data.getId()));

                        DataManager.getInstance().saveUser(user);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        // Routing happens before the follow-up request, which sends the local last
                        // name and progress under the new web id. Its callbacks are empty, so the
                        // result does not change navigation.
                        routeByProgress(user.getProgress(), true);
                        new UserApi().updateLastName(user.getLastName(), Integer.parseInt(user.getWebId()), user.getProgress(), StringUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new ResultCallback() {
                            @Override
                            public <T> void onSuccess(T s) {

                            }

                            @Override
                            public <T> void onError(T e) {

                            }
                        });

                    }

                    @Override
                    public <T> void onError(T e) {
                        dismissLoadDialog();
                        Log.d(TAG, "postTourist : onFail ");
                        // On failure an empty account is filled from the existing user id, or from
                        // a fresh time-based id when that is empty too. Email takes the fresh
                        // value in both cases. For example, account "" with user id "tourist:5"
                        // gives account "tourist:5".
                        String str = "tourist:" + System.currentTimeMillis();
                        if (StringUtils.isEmpty(user.getAccount())) {
                            if (!StringUtils.isEmpty(user.getUserId())) {
                                user.setAccount(user.getUserId());
                            } else {
                                user.setAccount(str);
                                user.setUserId(str);
                            }
                            user.setEmail(str);
                        }

                        DataManager.getInstance().saveUser(user);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                        routeByProgress(user.getProgress(), true);
                    }
                });
    }

    /**
     * Without calling super the activity is not finished; the home screen is brought forward and
     * this screen stays in its task.
     */
    @Override
    public void onBackPressed() {
        //于后台运行该应用
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * No stored tourist leads to registerTourist, and a tourist with an empty web id to
     * loginTourist. Otherwise loginWithAccount uses the stored account.
     */
    public final void enterAsTourist() {
        user = DataManager.getInstance().getTouristUser();
        if (user == null) {
            registerTourist();
            Log.d(TAG, "tourist : null ");
        } else {
            // 数据库中存在游客，当原来存在游客中，需要按照游客流程进行
            if (user != null && StringUtils.isEmpty(user.getWebId())) {
                loginTourist();// 使用添加游客时返回的信息，更新网络id
            } else {
                Log.d(TAG, "tourist : has ");
                loginWithAccount();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view must be bound before initView and the listeners below use them.
        addContentView(R.layout.layout_login_home_page);
        banner = (BannerViewPager) findViewByIds(R.id.bvp_picture);
        signInButton = (TextView) findViewByIds(R.id.tv_signIn);
        signUpButton = (TextView) findViewByIds(R.id.tv_signUp);
        contentText = (TextView) findViewByIds(R.id.tv_content);
        policyLayout = (LinearLayout) findViewByIds(R.id.layout_policy);
        policyLayout2 = (ConstraintLayout) findViewByIds(R.id.layout_policy2);
        termsText = (TextView) findViewByIds(R.id.tv_terms);
        termsText2 = (TextView) findViewByIds(R.id.tv_terms2);
        dataPolicyText = (TextView) findViewByIds(R.id.tv_data_policy);
        dataPolicyText2 = (TextView) findViewByIds(R.id.tv_data_policy2);
        privacyText = (TextView) findViewByIds(R.id.tv_privacy);
        privacyText2 = (TextView) findViewByIds(R.id.tv_privacy2);

        indicator = (IndicatorView) findViewByIds(R.id.view_indicator);
        indicator.setMainColor(SkinCompatResources.getColor(this, R.color.theme_color));
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        contentText.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        policyLayout2.setOnClickListener(this);
        initView();
        // The indicator starts at page 0 (its first dot) to match the banner's first page.
        indicator.setCurrentAndCount(1, 3);

    }

    @Override
    public void onClick(View v) {
        // Sign-in opens LoginActivity, sign-up runs the tourist flow and logs an analytics event,
        // and either policy layout opens AuthorizationAct. Each branch first writes an action log
        // entry.
        if (v.getId() == R.id.tv_signIn) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " sign in ");
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v.getId() == R.id.tv_signUp) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " tourist ");
            enterAsTourist();
            sendFirebase("tourist_click");

        } else if (v.getId() == R.id.layout_policy || v.getId() == R.id.layout_policy2) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " policy ");
            startActivity(new Intent(this, AuthorizationAct.class));
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Real view widths are only known once the window has focus after layout, so the check
        // runs here and not in onCreate.
        if (hasFocus) {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // 政策栏放不下时切换为第二种布局
            if (policyLayout.getWidth() >= width) {
                policyLayout.setVisibility(View.GONE);
                policyLayout2.setVisibility(View.VISIBLE);
            } else {
                policyLayout2.setVisibility(View.GONE);
                policyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
