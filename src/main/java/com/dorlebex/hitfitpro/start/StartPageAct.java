/*
 * Shows a launch screen that sizes a splash image or a one-shot GIF, walks the user through up to
 * three runtime permission prompts, then opens login, profile setup, email verification, an ad
 * page or the main screen. onCreate starts several background jobs that nothing waits for (ad
 * config, asset config, country report, base config) and the permission chain, whose end calls
 * initStartFlow. initStartFlow accepts at most one call per two seconds. While the GIF plays it
 * keeps polling itself through delayedInitRunnable; once isGif is false it schedules
 * checkLoginRunnable, which reads the stored account and main user to choose the next screen. The
 * fields isGif, gifReady and lastInitTime are shared between the Glide listener, the GIF end
 * callback and these main-thread runnables.
 */
package com.dorlebex.hitfitpro.start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.guide.GuideSetUserInfoActivity;
import com.dorlebex.hitfitpro.guide.GuideVerifyEmail;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.common.prefs.PermissionPrefs;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.BloodRecord;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.HeartRateRecord;
import app.db.entity.SleepRecord;
import app.db.entity.SportRecord;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;
import app.skin.SkinThemeLoader;
import app.skin.ThemeManager;
import app.util.AssetCopier;
import app.util.StringUtils;
import app.assets.CloudConfig;
import app.assets.ConfigAssetLoader;
import app.http.PrefsHelper;
import app.http.api.ApiRequester;
import app.http.HttpRequester.ResultCallback;
import app.feedback.FeedbackApi;
import app.feedback.model.SdkLogConfig;
import app.http.list.ListRequester;
import app.http.list.model.ListResponse;
import app.user.api.UserApi;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import app.loading.LoadingManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class StartPageAct extends Activity {

    public String tag = "StartPageActivity";
    public ImageView startImage;
    /**
     * Time of the last initStartFlow call that passed the debounce; starting at 0 lets the first
     * call through.
     */
    public long lastInitTime;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when initStartFlow runs while the GIF is still playing; it later shortens the wait
     * before checkLoginRunnable from 2500 ms to 500 ms.
     */
    public boolean gifReady;
    /**
     * The decoded splash GIF, kept so playStartGif can set its loop count and end callback.
     */
    public GifDrawable startGif;
    /**
     * True while the splash GIF is expected to play; set in loadStartImage and cleared when the
     * GIF ends or fails to load. initStartFlow keeps polling while it holds.
     */
    public boolean isGif = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        // A launch that only brings an existing task forward, or one whose top task has
        // MainActivity as its base activity, closes at once so the start flow and its navigation
        // don't run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                || isActivityRunning(this, MainActivity.class.getName())) {
            finish();
            return;
        }

        new SkinThemeLoader().loadStyleList();

        
        // 适配不同型号手机的启动页加载
        adjustStartImage();

        Log.d(tag, "onCreate: 1");

        // Must follow adjustStartImage: when all permissions are already granted this call reaches
        // initStartFlow synchronously, and that reads isGif, which loadStartImage has just set.
        requestPermissionStep(2);
        Log.d(tag, "onCreate: 2");

        setTransparentStatusBar();
        Log.d(tag, "onCreate: 3");
        // Refreshes the stored ad config in the background; goToMain later reads whatever value is
        // stored at that moment, which may come from an earlier launch if this request has not
        // finished.
        getAdConfig();
        Log.d(tag, "onCreate: 4");

        runWarmUpThread();
        Log.d(tag, "onCreate: 5");

        CloudConfig.getInstance().release();
        reportCountry();

        // Both update flags are reset to false on every launch.
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);

        startBackgroundInit();
        fetchBaseConfig();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each prompt is repeated while the system would show a rationale for it (denied but not
        // permanently); once granted or permanently denied, the chain moves on. For example, a
        // storage denial with rationale asks again for step 2, while a grant continues with step
        // 3.
        switch (requestCode) {
            case 1002:
                if (shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissionStep(2);
                } else {
                    requestPermissionStep(3);
                }
                break;
            case 1003:
                if (shouldShowRationale(Manifest.permission.READ_PHONE_STATE)) {
                    requestPermissionStep(3);
                } else {
                    requestPermissionStep(4);
                }
                break;
            case 1004:
                // Only ANSWER_PHONE_CALLS is checked here, though step 4 asks for CALL_PHONE below
                // Android 9; both requests use code 1004.
                if (shouldShowRationale(Manifest.permission.ANSWER_PHONE_CALLS)) {
                    requestPermissionStep(4);
                } else {
                    initStartFlow();
                }
                break;
            // Any other request code ends the chain and starts the flow.
            default:
                initStartFlow();
                break;
        }
    }


    /**
     * Loads all config assets on a new thread; nothing waits for it to finish.
     */
    public final void startBackgroundInit() {
        new Thread(() -> new ConfigAssetLoader().loadAll(HitFitApplication.getInstance())).start();
    }

    /**
     * Chooses the next screen from the stored current-user id and the main user record. A missing
     * id or user goes to login choice. A user with no email, or whose account holds "tourist:", is
     * treated as a guest and routed with isVerify true, which skips the email check. A guest with
     * no web id is also registered in the background. Everyone else is routed with isVerify false.
     */
    public Runnable checkLoginRunnable = new Runnable() {
        @Override
        public void run() {

            String account = PrefsUtils.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
            UserInfo userInfo = DataManager.getInstance().getMainUser();
            if (StringUtils.isEmpty(account) ||
                    userInfo == null) {
                Intent intent = new Intent(StartPageAct.this, LoginChoiceActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (StringUtils.isEmpty(userInfo.getEmail()) || userInfo.getAccount().contains("tourist:")) {
                    if (StringUtils.isEmpty(userInfo.getWebId())) {
                        // Registration runs on its own thread and the routing below happens right
                        // away, so the next screen may open before the web id is saved.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                postTourist(userInfo);
                            }
                        }).start();
                        routeByProgress(userInfo.getProgress(), true);
                        Log.d(tag, "start run: 1");
                    } else {
                        routeByProgress(userInfo.getProgress(), true);
                        Log.d(tag, "start run: 2");
                    }
                } else {
                    if (userInfo != null) {
                        routeByProgress(userInfo.getProgress(), false);
                        Log.d(tag, "start run: 3");
                    } else {
                        goToMain("run: MainActivity start ");
                    }
                }
            }
        }
    };
    /**
     * Polls while the GIF plays. It re-posts itself one second ahead before calling initStartFlow,
     * so that when initStartFlow takes its non-GIF path its removeCallbacks cancels the tick just
     * posted and the loop stops. Because initStartFlow is debounced to two seconds, roughly every
     * other tick gets through.
     */
    public Runnable delayedInitRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(delayedInitRunnable);
            mainHandler.postDelayed(delayedInitRunnable, 1000);
            initStartFlow();
            Log.d(tag, "init: 2");
        }
    };

    /**
     * Opens the ad page when ad_config holds JSON that Gson turns into a non-null ListItem. An
     * empty value, a parse failure or a null result opens MainActivity instead. Every path
     * finishes this activity, and the message is only logged.
     */
    public final void goToMain(String message) {
        Log.d(tag, "goMain: ");

        String config = PrefsUtils.getString2(this, "ad_config", "");
        if (!StringUtils.isEmpty(config)) {
            ListResponse.ListItem listItem = null;
            try {
                listItem = new Gson().fromJson(config, ListResponse.ListItem.class);
            } catch (Exception e) {

            }
            if (listItem != null) {
                startActivity(new Intent(StartPageAct.this, StartADPageActivity.class));
                finish();
            } else {
                startActivity(new Intent(StartPageAct.this, MainActivity.class));
                Log.d(tag, message);
                finish();
            }
        } else {
            startActivity(new Intent(StartPageAct.this, MainActivity.class));
            Log.d(tag, message);
            finish();
        }
    }

    /**
     * Runs on a new thread and needs a bound device with a project id; -1 means none, and then the
     * stored ad config is left as it is. A successful reply stores the first list item as JSON, or
     * an empty string when the list is null or empty, which makes goToMain skip the ad. Errors are
     * only logged.
     */
    public void getAdConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int projectId = -1;
                DeviceWebInfo deviceWebInfo = WatchController.getInstance().getBoundDeviceWebInfo();
                if (deviceWebInfo != null) {
                    projectId = deviceWebInfo.getProjectId();
                }
                if (projectId == -1) return;
                ListRequester listRequester = new ListRequester();
                listRequester.getList(projectId, new ResultCallback() {

                    @Override
                    public <T> void onSuccess(T result) {
                        ListResponse data = (ListResponse) result;
                        if (data != null && data.getData2() != null && data.getData2().size() > 0) {
                            ListResponse.ListItem listItem = data.getData2().get(0);
                            PrefsUtils.putString2(StartPageAct.this, "ad_config", new Gson().toJson(listItem));
                        } else {
                            PrefsUtils.putString2(StartPageAct.this, "ad_config", "");
                        }
                    }


                    @Override
                    public <T> void onError(T msg) {
                        Log.d(tag, "onFail: ");
                    }
                });
            }
        }).start();
    }

    /**
     * Reached from the end of the permission chain, from the permission result handler and from
     * delayedInitRunnable.
     */
    public final void initStartFlow() {
        Log.d(tag, "init: **");
        // 防抖
        if (Math.abs(lastInitTime - System.currentTimeMillis()) < 2000) {
            return;
        }
        lastInitTime = System.currentTimeMillis();

        Log.d(tag, "init: 1");

        // Runs on every accepted call, before the GIF check, so the temporary-user migration is
        // done before checkLoginRunnable reads CURRENT_USER_ID.
        convertTempUser();

        // While the GIF plays, only records gifReady and schedules the next poll; the rest of the
        // work waits until isGif is false.
        if (isGif) {
            gifReady = true;
            mainHandler.removeCallbacks(delayedInitRunnable);
            mainHandler.postDelayed(delayedInitRunnable, 1000);
            return;
        }
        // gifReady true means the GIF was shown to its end, so only 500 ms remain before routing;
        // with a static image the screen stays 2500 ms.
        int delay;
        if (gifReady) {
            delay = 500;
        } else {
            delay = 2500;
        }
        // Removes any pending poll so delayedInitRunnable stops, then schedules routing; the steps
        // after this start at once and don't wait for it.
        mainHandler.removeCallbacks(delayedInitRunnable);
        mainHandler.postDelayed(checkLoginRunnable, delay);
        Log.d(tag, "init: 3");
        // 加载皮肤
        ThemeManager.getInstance().loadStyle(this);
        // 请求云控配置
        DeviceConfigManager.getInstance().requestConfig(this);
        // 启动后台服务
        HitFitApplication.getInstance().startMainService();
        extractVeinsCache();

        // 获取SDK log配置
        fetchRemoteConfig();

    }

    /**
     * On a new thread, maps the current user id to its web id and asks for the SDK log config. A
     * non-null result has its parsed data filled from getData2 and is stored as JSON under
     * LOG_CONFIG2; errors are only logged.
     */
    public final void fetchRemoteConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String account = "" + DataManager.getInstance().getCurrentUserId();
                String userId = DataManager.getInstance().getWebIdByUserId(account);

                new FeedbackApi().fetchSdkLogConfig("" + userId, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T result) {

                        if (result != null) {
                            SdkLogConfig data = (SdkLogConfig) result;
                            data.setParseData(data.getData2());
                            PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.LOG_CONFIG2, new Gson().toJson(data));
                        }
                        Log.d(tag, "onSuccess: ");

                    }


                    @Override
                    public <T> void onError(T msg) {
                        Log.d(tag, "onFail: ");
                    }
                });

            }
        }).start();
    }

    /**
     * Gives the image the screen width and a height of that width times one of four aspect ratios.
     * It picks the first ratio not below the screen's height/width ratio, or the last one if all
     * are smaller.
     */
    public final void adjustStartImage() {
        startImage = findViewById(R.id.iv_start_gif);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float[] imageArr = new float[]{1.771F, 1.778F, 2.11F, 2.16F};

        // Integer math truncates the ratio to three decimals: 1080x2340 gives 2340000/1080 = 2166,
        // so 2.166, which exceeds every entry and falls back to index 3 (2.16).
        float deviceRatio = displayMetrics.heightPixels * 1000 / displayMetrics.widthPixels / 1000f;
        int index = -1;
        for (int i = 0; i < imageArr.length; i++) {
            if (deviceRatio <= imageArr[i]) {
                index = i;
                break;
            }
        }
        if (index == -1) index = imageArr.length - 1;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) startImage.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        // With index 3 on 1080x2340 the height is (int)(1080*2.16) = 2332.
        layoutParams.height = (int) (layoutParams.width * imageArr[index]);

        // A taller image is centered by shifting it up by half the overflow: 1080x2000 gives ratio
        // 1.851, index 2 and height 2278, so Y = -139. A shorter image is bottom-aligned: the 2332
        // px image on a 2340 px screen gets Y = 8.
        if (layoutParams.height > displayMetrics.heightPixels) {
            startImage.setY(-((layoutParams.height - displayMetrics.heightPixels) / 2f));
        } else {
            startImage.setY(displayMetrics.heightPixels - layoutParams.height);
        }

        startImage.setLayoutParams(layoutParams);
        loadStartImage(index);
    }

    /**
     * Maps the ratio index to a drawable: index 1 uses start_gif3, index 2 uses start_gif2, and 3
     * or any other value uses start_gif.
     */
    public final int getStartImageRes(int index) {
        switch (index) {
            case 0:
                return R.drawable.start_gif1;
            case 1:
                return R.drawable.start_gif3;
            case 2:
                return R.drawable.start_gif2;
            default:
                return R.drawable.start_gif;
        }
    }

    /**
     * The asset config decides between a GIF and a static image. Memory cache is skipped, so the
     * resource is decoded again on each launch. isGif is set before the load starts, so
     * initStartFlow sees it even when called right after. On an exception, isGif keeps whatever
     * value it had when the exception was thrown, and the exception is only logged.
     */
    public final void loadStartImage(int index) {

        try {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true);
            if (new ConfigAssetLoader().parseConfig(this).isStartPageIsGif()) {
                isGif = true;
                Glide.with(this).asGif().centerCrop().apply(options).listener(gifListener).load(getStartImageRes(index)).into(startImage);
            } else {
                isGif = false;
                Glide.with(this).load(getStartImageRes(index)).centerCrop().apply(options).into(startImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("startpage-0228",e.toString());
        }
    }

    /**
     * Returning false in both callbacks lets Glide put the result into the target as usual. A
     * failed load never starts playStartGif, so it clears isGif itself.
     */
    public RequestListener gifListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            isGif = false;
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

            // Keeps the drawable and starts playback right away; playStartGif relies on startGif
            // being set here.
            startGif = resource;
            playStartGif();
            return false;
        }
    };

    /**
     * Plays the GIF once; the end callback removes itself and clears isGif, which lets the next
     * accepted initStartFlow poll go on to routing.
     */
    public final void playStartGif() {
        startGif.setLoopCount(1);
        startGif.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);

            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                startGif.unregisterAnimationCallback(this);
                isGif = false;
            }
        });
        startGif.start();
    }

    /**
     * Progress below 7 opens the profile setup guide. Exactly 7 checks email verification unless
     * isVerify is true, in which case it goes to main. Above 7 goes to main; a migrated temporary
     * user gets progress 9 and so lands there.
     */
    public final void routeByProgress(int progress, boolean isVerify) {
        if (progress < 7) {
            Intent intent = new Intent(StartPageAct.this, GuideSetUserInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (progress == 7) {
            if (!isVerify) {
                checkEmailVerification();
            } else {
                goToMain("run: MainActivity start 2");
            }
        } else {
            goToMain("run: MainActivity start 3");
        }
    }

    /**
     * Looks up the main user's web id and asks the server for that user; a verify value of 0 opens
     * the email verification guide. Any other value, a request error or an empty web id leads to
     * goToMain.
     */
    public final void checkEmailVerification() {
        UserInfo userInfo = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(userInfo.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            new UserApi().getUser(Integer.parseInt(webId), new ResultCallback() {
                @Override
                public <T> void onSuccess(T result) {
                    LoginData loginData = ((LoginResponse) result).getData2();
                    if (loginData.getVerify() == 0) {
                        Intent intent = new Intent(StartPageAct.this, GuideVerifyEmail.class);
                        startActivity(intent);
                        finish();
                    } else {
                        goToMain("run: MainActivity start 4 ");
                    }
                }

                @Override
                public <T> void onError(T msg) {
                    goToMain("run: MainActivity start 5 ");
                }
            });
        } else {
            goToMain("run: MainActivity start 6");
        }
    }

    /**
     * Called on a worker thread from checkLoginRunnable. On success the local user gets the
     * returned account as both email and account, the returned id as web id, and the last name
     * "tourist" if it had none. It is saved before the last name, progress and country code are
     * sent to the server, and that reply is ignored. A failed registration is only logged, and the
     * web id stays empty.
     */
    public final void postTourist(UserInfo userInfo) {
        new UserApi().registerTourist(HitFitApplication.getInstance(), new ResultCallback() {
            @Override
            public <T> void onSuccess(T result) {
                Log.d(tag, "postTourist : onSuccess ");
                LoginResponse data = (LoginResponse) result;
                if (StringUtils.isEmpty(userInfo.getLastName())) {
                    userInfo.setLastName("tourist");
                }
                LoginData loginData = data.getData2();
                userInfo.setEmail(loginData.getAccount());
                userInfo.setAccount(loginData.getAccount());
                userInfo.setWebId(String.valueOf(loginData.getId()));
                DataManager.getInstance().saveUser(userInfo);
                new UserApi().updateLastName(userInfo.getLastName(), Integer.parseInt(userInfo.getWebId()), userInfo.getProgress(),
                        StringUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new ResultCallback() {
                            @Override
                            public <T> void onSuccess(T data) {

                            }


                            @Override
                            public <T> void onError(T msg) {

                            }
                        });
            }

            @Override
            public <T> void onError(T msg) {
                Log.d(tag, "start run: 4");
            }
        });
    }

    /**
     * True when the base activity of the top running task has the given class name; a null or
     * empty task list gives false.
     */
    public boolean isActivityRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            ComponentName componentName = runningTasks.get(0).baseActivity;
            if (componentName != null && className.equals(componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public final void restartMainService() {
        HitFitApplication.getInstance().reStartMainService();
    }

    /**
     * On Android 6.0 and above the layout is drawn under a transparent status bar; on 4.4 to 5.x
     * the translucent flag is used instead, and older releases are left unchanged.
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  // 清除透明状态的标志
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // 显示状态栏但将布局延伸到状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);  // 设置状态栏颜色为透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4 及以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        }
    }

    /**
     * Sends the device's country code for a current user with a web id until one report succeeds.
     * The checkCountry flag is set only on success, so a failure or a user without a web id means
     * another try on the next launch.
     */
    public final void reportCountry() {
        if (!PermissionPrefs.getBoolean(this, "checkCountry", false)) {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getWebId())) {
                new UserApi().updateCountry(Integer.parseInt(userInfo.getWebId()), StringUtils.getCountryCode(this), this, new ResultCallback() {
                    @Override
                    public <T> void onSuccess(T data) {
                        PermissionPrefs.putBoolean(HitFitApplication.getInstance(), "checkCountry", true);
                    }


                    @Override
                    public <T> void onError(T msg) {

                    }

                });
            }
        }
    }

    public final void runWarmUpThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }



    /**
     * Asks for storage, then phone state, then call permission, one per step. A step whose
     * permission is already granted moves straight to the next. A missing one starts a request and
     * returns, and onRequestPermissionsResult resumes the chain. When no request is needed,
     * initStartFlow runs directly; a step other than 2, 3 or 4 also goes straight there.
     */
    public final void requestPermissionStep(int step) {
        if (step == 2) {
            // 检查是否已经有写入外部存储的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                return;
            }
            requestPermissionStep(3);
            return;
        }
        if (step == 3) {
            // 检查是否已经有读取手机状态的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1003);
                return;
            }
            requestPermissionStep(4);
            return;
        }
        if (step == 4) {
            // 检查是否已经有接听电话的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，请求权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 1004);
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，请求权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1004);
                    return;
                }
            }
        }
        // 所有权限申请完成后执行初始化方法
        initStartFlow();
    }

    /**
     * True when the user denied the permission without choosing not to be asked again; false once
     * it is granted or permanently denied.
     */
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * Only when the IS_BASE_URL_1 flag is false (it defaults to true) does this fetch app info on
     * a new thread. On success the loading manager is initialised, and failures are only logged.
     */
    public final void fetchBaseConfig() {
        boolean isUrl1 = PrefsHelper.getFlag(HitFitApplication.getInstance(), "IS_BASE_URL_1", true);
        if (!isUrl1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiRequester apiRequester = new ApiRequester();
                        apiRequester.getAppInfo(new ResultCallback() {
                            @Override
                            public <T> void onSuccess(T data) {
                                Log.d("baseurl", "onSuccess: ");
                                LoadingManager.getInstance().init(HitFitApplication.getInstance());
                            }


                            @Override
                            public <T> void onError(T msg) {
                                Log.d("baseurl", "onFail: ");
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Copies the bundled veins assets into the cache directory on a new thread. It copies only
     * when the folder is missing, not a readable directory (listFiles returns null) or empty, and
     * a failed copy is only logged.
     */
    public final void extractVeinsCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetCopier copier = new AssetCopier(HitFitApplication.getInstance());
                try {
                    // 目标文件夹路径
                    File directory = new File(StartPageAct.this.getCacheDir(), "veins");
                    if (!directory.exists() || directory.listFiles() == null || directory.listFiles().length <= 0) {
                        copier.copyAssetsTo("veins", HitFitApplication.getInstance().getCacheDir() + "/veins");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Moves everything stored under the fixed id temp_user_id to a new id made of "tourist:" and
     * the current time in milliseconds. The stored current-user id is switched whenever it equals
     * the temporary id, even if no temporary user record exists. When a record exists, it gets the
     * new id as email, account and user id, plus progress 9. Devices, daily summaries, sleep and
     * sport records are then moved on the calling thread.
     */
    public void convertTempUser() {
        String tUserId = "temp_user_id";
        UserInfo userInfo = DataManager.getInstance().getUserById(tUserId);
        String account = PrefsUtils.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        boolean needUpdate = false;
        String email = "tourist:" + System.currentTimeMillis();
        if (account.equals(tUserId)) {
            PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", email);
        }
        if (userInfo != null) {
            userInfo.setEmail(email);
            userInfo.setAccount(email);
            userInfo.setUserId(email);
            userInfo.setProgress(9);
            DataManager.getInstance().saveUser(userInfo);
            needUpdate = true;
        }
        if (needUpdate) {

            List<DeviceInfo> deviceList =  DataManager.getInstance().listDevicesByUser(tUserId);
            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceInfo deviceInfo:deviceList) {
                    deviceInfo.setUserId(email);
                    DataManager.getInstance().updateDevice(deviceInfo);
                }
                // The main service is restarted only when devices were moved.
                restartMainService();
            }

            List<DailySummary> dailySummaryList = DataManager.getInstance().getDailyStepsList(tUserId);
            if (dailySummaryList != null && dailySummaryList.size() > 0) {
                for (DailySummary dailySummary:dailySummaryList) {
                    dailySummary.setUserId(email);
                    DataManager.getInstance().updateDailySteps(dailySummary);
                }
            }

            List<SleepRecord> sleepRecordList = DataManager.getInstance().listSleepsByUser(tUserId);
            if (sleepRecordList != null && sleepRecordList.size() > 0) {
                for (SleepRecord sleepRecord:sleepRecordList) {
                    sleepRecord.setUserId(email);
                    DataManager.getInstance().updateSleep(sleepRecord);
                }
            }

            List<SportRecord> sportRecordList = DataManager.getInstance().getSportsGroupedByStart(tUserId);
            if (sportRecordList != null && sportRecordList.size() > 0) {
                for (SportRecord sportRecord:sportRecordList) {
                    sportRecord.setUserId(email);
                    DataManager.getInstance().updateSport(sportRecord);
                }
            }


            // Heart rate and blood records are moved off the main thread, so checkLoginRunnable
            // may run before they are done. An exception stops the rest of this batch and is only
            // logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<HeartRateRecord> heartRateRecordList = DataManager.getInstance().listHeartRates(tUserId);
                        if (heartRateRecordList != null && heartRateRecordList.size() > 0) {
                            for (HeartRateRecord heartRateRecord:heartRateRecordList) {
                                heartRateRecord.setUserId(email);
                                DataManager.getInstance().updateHeartRate(heartRateRecord);
                            }
                        }

                        List<BloodRecord> bloodRecordList = DataManager.getInstance().listBloodByUser(tUserId);
                        if (bloodRecordList != null && bloodRecordList.size() > 0) {
                            for (BloodRecord bloodRecord:bloodRecordList) {
                                bloodRecord.setUserId(email);
                                DataManager.getInstance().updateBlood(bloodRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
