/*
 * Base screen for the app's activities. onCreate installs a shared layout whose background color
 * and image come from the current skin, and subclasses place their own layout inside it with
 * addContentView and find views with findViewByIds. It owns a loading dialog with a timeout on the
 * inherited handler, and makes the status bar transparent with icon contrast chosen from the theme
 * color's brightness. It also logs Firebase events carrying the current user's fields. EventBus is
 * registered in onCreate and onResume and unregistered in onDestroy; received events are forwarded
 * to hooks that subclasses override.
 */
package com.dorlebex.hitfitpro.main.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.boston.fit.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.common.scan.NetWorkHelpActivity;
import com.dorlebex.hitfitpro.dial.DialPushDialogActivity;

import app.util.DialogManager;
import app.util.StringUtils;
import app.device.WatchController;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.dial.ui.TransferTask;
import dial.state.TransferStatus;
import app.ui.dialog2.LoadingDialog;
import app.model.LabeledValue;
import app.model.titled.TitledValue;
import app.upload.UploadCallback;
import app.ui.base.ActivityHolder;
import app.net.response.BaseResponse;
import app.loading.LoadingManager;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class BaseActivity extends DialPushDialogActivity implements SkinCompatSupportable {

    public FirebaseAnalytics analytics;
    /**
     * Set in onCreate; together with endTime it gives the stay reported by sendFirebaseTime.
     */
    public long startTime;
    /**
     * Set only in onDestroy, so sendFirebaseTime reports a meaningful stay only when called after
     * that.
     */
    public long endTime;
    /**
     * True from onResume until onStop.
     */
    public boolean activityResume;


    /**
     * 用于打印log 缺省
     */
    public String TAG;
    /**
     * 定义android8
     */
    public boolean isAndroid8;

    /**
     * The layout inflated by addContentView. findViewByIds searches only inside it, and onDestroy
     * clears it.
     */
    public View view;

    /**
     * Created on first use and reused by both showLoadingDialog overloads; onDestroy dismisses it
     * and drops the reference.
     */
    public LoadingDialog loadingDialog;

    /**
     * 主题色
     */
    public RelativeLayout bgLayout;

    public ImageView bgImage;

    public void showLoadingDialog() {
        // No dialog is shown once onDestroy has cleared activityRun.
        if (!activityRun) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Unless something dismisses the dialog first, timeoutRunnable closes it after 30
            // seconds and calls runTimeOut; dismissLoadDialog cancels this.
            handler.postDelayed(timeoutRunnable, 30000);
        } catch (Exception npe) {
            npe.printStackTrace();
        }

    }

    public void showLoadingDialog(int time) {
        if (!activityRun) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // time is a delay in milliseconds, as with the 30000 used by the other overload.
            handler.postDelayed(timeoutRunnable, time);
        } catch (Exception npe) {
            npe.printStackTrace();
        }

    }

    /**
     * 超时
     * 若有其他的超时 需要在子类操作
     */
    public void runTimeOut() {

    }

    /**
     * 时间延迟处理
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the inherited handler once the delay expires. It dismisses the dialog first,
            // then hands control to the runTimeOut hook.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            runTimeOut();
        }
    };

    public void dismissLoadDialog() {
        try {
            // removeCallbacks drops every pending post of timeoutRunnable, so timeouts from
            // repeated showLoadingDialog calls are cancelled together.
            handler.removeCallbacks(timeoutRunnable);
            // The dismiss itself waits one second, so a dialog shown again within that second is
            // still closed by this post.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 1000);
        } catch (Exception npe) {
            npe.printStackTrace();
        }

    }

    /**
     * Reads the qemu.hw.mainkeys system property by reflection, since SystemProperties is a hidden
     * framework class. Returns null below KitKat or on any failure.
     */
    public static String getEmulatorMainKeysProperty() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            String value = (String) get.invoke(null, "qemu.hw.mainkeys");
            return value;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns true when the device shows a navigation bar. A property value of "1" means no bar
     * and "0" means a bar; otherwise the framework's config_showNavigationBar flag decides.
     * Without that flag, a bar is assumed whenever there is no permanent menu key.
     */
    @TargetApi(14)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getEmulatorMainKeysProperty();
            boolean disableNavigationBar = false;
            if ("1".equals(sNavBarOverride)) {
                disableNavigationBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                disableNavigationBar = true;
            } else {
                disableNavigationBar = hasNav;
            }
            return disableNavigationBar;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns the navigation bar height in pixels, or 0 when hasNavBar is false or the dimension
     * resource is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        int navBarHeight = 0;
        Resources resources = context.getResources();
        if (hasNavBar(context)) {
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                navBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return navBarHeight;
    }

    /***
     * 增加子布局
     */
    public void addContentView(int layoutResID) {

        // Inflated with no parent so that addView below can attach it. If bgLayout is null, the
        // view is kept but never shown.
        view = LayoutInflater.from(this).inflate(layoutResID, null, false);
        if (bgLayout != null) {
            bgLayout.addView(view);

            // The cast holds because RelativeLayout.addView gives a view without params its own
            // RelativeLayout.LayoutParams; the size is then widened to fill bgLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    view.getLayoutParams();

            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否已经现实子view
     */
    public boolean checkView() {
        return view != null;
    }


    /**
     * 查寻子view
     */
    public <T extends View> T findViewByIds(int id) {
        // Requires addContentView to have run first; while view is null this throws.
        return view.findViewById(id);
    }

    public final void updateStatusBarColor() {
    }


    /**
     * 设置全透明状态栏
     */
    public void setTransparentStatusBar() {

        // On API 23 and above, the translucent flag is cleared and a fully transparent bar is
        // drawn over content laid out behind it. API 19–22 can only use the translucent flag, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * 展示网络取值失败弹出框
     * 点击帮助 跳转网络帮助
     * 点击重试 再次请求
     */
    public void showNetWorkErrorDialog(final UploadCallback callback) {
        if (!activityRun) {
            return;
        }
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.server_error_network), "retry", getString(R.string.dialog_help));

        // Confirm closes all dialogs and opens the network help screen. Cancel, when a callback is
        // given, hides the global loading indicator and reports the failure with an empty message.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                jumpNetWorkHelpActivity();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    LoadingManager.getInstance().dismiss(HitFitApplication.getInstance());
                    callback.onUploadFail("");
                }

                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public void jumpNetWorkHelpActivity() {
        Intent intent = new Intent(this, NetWorkHelpActivity.class);
        startActivity(intent);
    }

    /**
     * 对此次返回重新判断，若有错误，展示弹出框
     */
    public <T> void showRequestFailDialog(T response, final UploadCallback callback) {
        // A non-null response must be a BaseResponse, or the cast throws. Its own message is shown
        // when present; a null response or an empty message falls back to the network error
        // dialog.
        if (response == null) {
            showNetWorkErrorDialog(callback);
        } else {
            BaseResponse baseResponse = (BaseResponse) response;
            if (!StringUtils.isEmpty(baseResponse.getMsg())) {
                DialogManager.getInstance().showTipDialogWithAction(this, baseResponse.getMsg());
            } else {
                showNetWorkErrorDialog(callback);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the lookups below, and setBgDrawable needs the
        // bgLayout and bgImage found in it.
        setContentView(R.layout.activity_base);
        activityRun = true;
        HitFitApplication.getInstance().addActivity(this);

        bgLayout = (RelativeLayout) findViewById(R.id.layout_bg_color);
        bgImage=(ImageView)findViewById(R.id.iv_bg_img);
        ImageView ivHide=(ImageView)findViewById(R.id.iv_hide);

        setBgDrawable();
        startTime = System.currentTimeMillis();
        // With isAndroid8 at its default false, the screen is locked to portrait.
        if (!isAndroid8) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setTransparentStatusBar();

        TAG = this.getClass().getName();
        // Guarded because onResume registers too, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after the transparent status bar setup and replaces the decor's system UI flags,
        // choosing icon contrast from the theme background color.
        setBlackStateBar();

        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Hands AppCompat the skin library's delegate for this activity.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    public void applySkin() {
        updateStatusBarColor();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Applies a default Configuration, whose font scale is 1.0, on every call, so text sizes
        // here ignore the system font-size setting.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
    @Override
    public void onResume() {
        super.onResume();
        activityResume = true;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ActivityHolder.getInstance().holdActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activityRun = false;
        endTime = System.currentTimeMillis();
        HitFitApplication.getInstance().removeActivity(this);
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels any pending timeout so runTimeOut cannot fire after destruction, then closes
        // this dialog and every dialog held by DialogManager.
        handler.removeCallbacks(timeoutRunnable);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        DialogManager.getInstance().dismissAll();
        if (analytics != null){
            analytics = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        activityResume = false;
    }


    public boolean isLightColor(@ColorInt int color) {
        // Computes perceived brightness with the 0.299/0.587/0.114 channel weights and counts a
        // color as light when it is above half of 255. For example, gray 128 gives 1 - 0.502 =
        // 0.498 < 0.5 (light), while gray 127 gives 0.502 (dark).
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5;
    }

    public void setBlackStateBar() {
        int windowBackgroundColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        boolean isLightColor = isLightColor(windowBackgroundColor);

        // Light backgrounds need dark status icons, which only API 23 and above support; below
        // that the flags are left as they were.
        if (isLightColor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Dark backgrounds keep the default light icons by leaving out the light-status-bar
            // flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    public void setBgDrawable() {
        if (bgLayout == null) {
            return;
        }
        int backgroundColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        bgLayout.setBackgroundColor(backgroundColor);
        // bgImage is used without a check, so it must exist whenever bgLayout does.
        Drawable bgimg= SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage.setImageDrawable(bgimg);
    }

    public void sendMessage(int msgTag, Object obj, Handler callBackHandler) {
        // Takes a pooled Message; callBackHandler must not be null.
        Message msg = Message.obtain();
        msg.what = msgTag;
        msg.obj = obj;
        callBackHandler.sendMessage(msg);
    }
    /**
     * 发送firebase时长
     */
    public void sendFirebaseTime(String action) {
        String userID = null;
        String gender = null;
        String birthDate = null;

        try {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();

            // Logs only for a user with a web id; a true gender maps to "1" and false to "2". Any
            // exception, such as a null birthday, is printed and the event is dropped.
            if (userInfo != null && userInfo.getWebId() != null) {
                userID = userInfo.getWebId();
                gender = userInfo.getGender()?"1":"2";
                birthDate = userInfo.getBirthday().toString();

                Bundle params = new Bundle();
                params.putString("user_id", userID);
                params.putString("gender", gender);
                params.putString("birth", birthDate);
                params.putLong("start_time", startTime);
                params.putLong("end_time", endTime);
                params.putLong("stay", endTime - startTime);

                if (analytics != null) {
                    analytics.setUserId(userID);
                    analytics.logEvent(action, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 发送firebase统计信息
     */
    public void sendFirebase(String action) {
        String userID = null;
        String gender = null;
        String birthDate = null;

        try {
            UserInfo userInfo =  DataManager.getInstance().getCurrentUser();

            // Sends the same user fields as sendFirebaseTime, without the timing values.
            if (userInfo != null && userInfo.getWebId() != null) {
                userID = userInfo.getWebId();
                gender = userInfo.getGender()?"1":"2";
                birthDate = userInfo.getBirthday().toString();

                Bundle params = new Bundle();
                params.putString("user_id", userID);
                params.putString("gender", gender);
                params.putString("birth", birthDate);

                if (analytics != null) {
                    analytics.setUserId(userID);
                    analytics.logEvent(action, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送带设备信息的firebase统计信息
     */
    public void sendFirebaseByDevice(String action) {
        try {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();

            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle params = new Bundle();
                params.putString("user_id", userInfo.getWebId());
                params.putString("gender", userInfo.getGender()?"1":"2");
                params.putString("birth", userInfo.getBirthday().toString());
                // Device fields come from WatchController; the project id is looked up by the
                // current device name.
                params.putString("projectId", String.valueOf(WatchController.getInstance().getProjectIdOf(WatchController.getInstance().getDeviceName())));
                params.putString("deviceMac", String.valueOf(WatchController.getInstance().getDeviceId()));
                params.putString("deviceName", WatchController.getInstance().getDeviceName());
                params.putString("firmware", WatchController.getInstance().getFirmwareVersion());

                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(action, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送firebase统计信息
     */
    public void sendFirebase(String action, Bundle params) {

        String userID = null;
        String gender = null;
        String birthDate = null;

        try {
            // A null bundle is replaced with a new one; otherwise the user fields are written into
            // the caller's own Bundle.
            if (params == null) {
                params = new Bundle();
            }
            UserInfo userInfo =  DataManager.getInstance().getCurrentUser();

            if (userInfo != null && userInfo.getWebId() != null) {
                userID = userInfo.getWebId();
                gender = userInfo.getGender()?"1":"2";
                birthDate = userInfo.getBirthday().toString();



                params.putString("user_id", userID);
                params.putString("gender", gender);
                params.putString("birth", birthDate);

                if (analytics != null) {
                    analytics.setUserId(userID);
                    analytics.logEvent(action, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In EventBus BACKGROUND mode this is never called on the main thread, so overriding hooks
     * must not touch views directly. Value 1 calls syncOver(1), value 3 calls syncProgress only
     * with a non-zero count, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(LabeledValue labeledValue) {
        if (labeledValue.getValue() == 1) {
            syncOver(labeledValue.getValue());
        } else if (labeledValue.getValue() == 3) {
            if (labeledValue.getCount() != 0) {
                syncProgress(labeledValue.getCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(TitledValue titledValue) {
        // Passes the value as the percent and the label as the object to onElegant.
        onElegant(titledValue.getValue(), titledValue.getLabel());
    }

    public void syncProgress(int progress) {
    }

    public void syncOver(int state) {
    }

    public void onElegant(int percent, Object obj) {
        
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(final TransferTask task) {
        // Posts to the inherited handler, because this subscriber runs on a background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A SHOW_DIALOG task opens the dialog only while activityAct is true; any other
                // state updates the dialog from the task.
                if (task.getState() == TransferStatus.SHOW_DIALOG) {
                    if (!activityAct)
                        return;
                    showDialog();
                } else {
                    changeDialogUI(task);
                }
            }
        });
    }
}
