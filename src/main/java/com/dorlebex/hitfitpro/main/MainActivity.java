/*
 * Hosts the main screen: a content page in content_main and a bottom page in content_main_bottom,
 * chosen by the ThemeManager style and swapped in by switchMainFragment through showFragments.
 * switchTab lays one of five tab pages over the same content container by hiding and showing, and
 * showFragments clears the tab fields so the tabs are rebuilt after a style change. onCreate
 * builds the pages and starts the one-off prompts (operation guide, survey, watch jump), while
 * onResume repeats the location, weather and notification checks. A Bluetooth receiver, registered
 * in onCreate and unregistered in onDestroy, offers to unbind the watch when its link drops.
 */
package com.dorlebex.hitfitpro.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.SideActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;
import com.dorlebex.hitfitpro.operationguide.OperationGuideMainActivity;

import app.dial.CardFragment;
import app.dial.ui.DialListFragment;
import app.dial.ui.HtDialFragment;
import app.dial.ui.PersonalFragment;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.FeatureType;
import app.health2.UserType;
import app.home.dashboard.HomeDataHelper;
import app.home.dashboard.PermissionPrompter;
import app.home.main.BottomOneFragment;
import app.home.main.BottomThreeFragment;
import app.home.main.HomeBottomFragment;
import app.home.main.HomeFragment;
import app.home.main.HomeFragment2;
import app.home.main.MainBottomFiveFragment;
import app.home.main.MainBottomFourFragment;
import app.home.main.MainBottomFragment;
import app.home.main.MainOneFragment;
import app.home.main.MainThreeFragment;
import app.home.main.MainThreeFragment2;
import app.home.main.MainTwoFragment;
import app.model.LabeledValue;
import fit.lib.app.event.page.FinishEvent;
import app.skin.ThemeManager;
import app.survey.OnSurveyFoundListener;
import app.survey.SurveyLoader;
import app.theme.style.StyleListFragment;
import app.ui.base.BaseFragment;
import app.util.DateUtils;
import app.util.DialogManager;
import app.util.NotificationAccess;
import app.util2.PrefsUtils;
import app.weather.WeatherManager;
import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Home content page for each theme style, created on first use in switchMainFragment and
     * reused after that. defaultFragment covers any style outside ONE to FIVE.
     */
    public MainOneFragment oneFragment;
    public MainTwoFragment twoFragment;
    public MainThreeFragment2 threeFragment;
    public HomeFragment fourFragment;
    public MainThreeFragment fiveFragment;

    public HomeFragment2 defaultFragment;


    /**
     * Bottom page paired with each content page above, created and cached the same way.
     */
    public BottomOneFragment oneBottomFragment;
    public HomeBottomFragment twoBottomFragment;
    public BottomThreeFragment threeBottomFragment;
    public MainBottomFourFragment fourBottomFragment;
    public MainBottomFiveFragment fiveBottomFragment;

    public MainBottomFragment defaultBottomFragment;

    /**
     * Tab pages for switchTab pageType 1 to 5. Each is added to content_main on first selection,
     * and showFragments sets all five back to null.
     */
    public StyleListFragment tab1Fragment;
    public CardFragment tab2Fragment;
    public DialListFragment tab3Fragment;
    public PersonalFragment tab4Fragment;
    public HtDialFragment tab5Fragment;


    /**
     * Created in registerBluetoothReceiver and unregistered in onDestroy when it is non-null.
     */
    public BluetoothStateBroadcastReceive mReceiver;
    public LinearLayout contentLayout;
    /**
     * Pages most recently passed to showFragments. switchTab hides or reshows
     * currentContentFragment, and clickBottomPage notifies currentBottomFragment.
     */
    public BaseFragment currentContentFragment, currentBottomFragment;
    /**
     * Every distinct page ever passed to showFragments. Later calls use the lists to hide the
     * other pages, and changeThemeBack calls onPrepare on each content page.
     */
    public List<BaseFragment> contentFragments = new ArrayList<>();
    public List<BaseFragment> bottomFragments = new ArrayList<>();
    /**
     * Cleared by checkNotificationPermission just before it requests notification access.
     */
    public boolean isNeedGuide = true;

    /**
     * app主色出发生变化
     */
    public void changeThemeBack() {
        // Lets every tracked content page reload for the new theme and repaints the container with
        // the skin's theme_bg_color. It then reruns switchMainFragment, which picks the page pair
        // for the style now set.
        Log.d("ruken_test", "changeThemeBack:** ");
        if (contentFragments != null) {
            for (BaseFragment fragment : contentFragments) {
                fragment.onPrepare();
            }
        }
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        switchMainFragment();
    }

    /**
     * 点击底部导航
     *
     * @param pageType
     */
    public void clickBottomPage(int pageType) {
        // pageType is not read: whatever was tapped, the current bottom page is told position 3.
        // Nothing happens before the first showFragments call.
        if (currentBottomFragment != null) {
            currentBottomFragment.onPositionChanged(3);
        }
    }

    /**
     * 点击顶部导航
     *
     * @param pageType
     */
    public void clickPage(int pageType) {
        // Delegates to switchTab, so pageType 1 to 5 opens a tab page and any other value returns
        // to the home content page.
        switchTab(pageType);
    }

    /**
     * 切换fragment
     *
     * @param contentFragment
     * @param bottomFragment
     */
    public final void showFragments(BaseFragment contentFragment, BaseFragment bottomFragment) {
        // Each fragment is replaced into its container and shown, then every other fragment
        // already tracked is hidden. The replace also removes the tab pages, so they are dropped
        // and switchTab adds them afresh.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, contentFragment);
        tab1Fragment = null; tab2Fragment = null; tab3Fragment = null; tab4Fragment = null; tab5Fragment = null;
        currentContentFragment = contentFragment;
        transaction.show(contentFragment);
        // Pages from earlier styles stay in the list, so each of them gets a hide call here even
        // after another style has taken over.
        for (Fragment fragment : contentFragments) {
            if (fragment != contentFragment) transaction.hide(fragment);
        }
        // The contains check keeps the list free of duplicates, so switching back to a style
        // already shown does not add its page twice.
        if (!contentFragments.contains(contentFragment)) {
            contentFragments.add(contentFragment);
        }

        currentBottomFragment = bottomFragment;
        transaction.replace(R.id.content_main_bottom, bottomFragment);
        transaction.show(bottomFragment);
        for (Fragment fragment : bottomFragments) {
            if (fragment != bottomFragment) transaction.hide(fragment);
        }
        if (!bottomFragments.contains(bottomFragment)) {
            bottomFragments.add(bottomFragment);
        }
        // commit only schedules the transaction, so the containers change after this method
        // returns, not during it.
        transaction.commit();
    }

    public final void requestLocationPermission() {
        // The whole check is skipped once LOCAL_PERMISSION3 is false, which onConfirm stores
        // below. Until then it runs on every onResume.
        if (PermissionPrefs.getBoolean(this, "LOCAL_PERMISSION3", true)) {
            // result is 0 when coarse or fine location is granted, 1 when neither is, and 2 when
            // the GPS provider is off. 2 overrides 1, so with no permission and GPS off, a cancel
            // leads to the location settings.
            int result = 0;
            // Either coarse or fine location counts as granted.
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                result = 0;
            } else {
                result = 1;
            }
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " gps no open ");
                result = 2;
            }
            if (result != 0) {
                DialogManager.getInstance().showLocalPermissionDialog(this,
                        getString(R.string.dialog_localPermissionTip), getString(R.string.runBackground_setting), getString(R.string.dialog_dontRemind));
                // Copied into an effectively final local because the anonymous listener may only
                // capture such values.
                int finalResult = result;
                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {

                    @Override
                    public void onCancel() {
                        // LOCAL_PERMISSION_REJECT is set by onRequestPermissionsResult when an
                        // earlier request still left the permission missing. From then on this
                        // path opens the app's system settings page instead of asking again.
                        if (finalResult == 1) {
                            //权限
                            if (PermissionPrefs.getBoolean(MainActivity.this, "LOCAL_PERMISSION_REJECT", false)) {
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(localIntent);
                            } else {
                                // Request code 2002 asks for coarse location on API 31 and above,
                                // and 1002 asks for fine location below that.
                                // onRequestPermissionsResult checks the same permission for each
                                // code.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2002);
                                } else {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                                }
                            }
                        } else {
                            //gps
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onConfirm() {
                        // Storing LOCAL_PERMISSION3 false stops this method from checking or
                        // showing the dialog on later resumes.
                        PermissionPrefs.putBoolean(MainActivity.this, "LOCAL_PERMISSION3", false);
                    }
                });
            }
        }
    }

    public HomeDataHelper mainController;

    public final void showOperationGuide() {
        // OPERATION_GUIDE_MAIN defaults to 0, so the guide opens on each start until a non-zero
        // value is stored under that key. 1003 is the request code sent with it.
        int isFirst = PrefsUtils.getInt2(this, "OPERATION_GUIDE_MAIN", 0);
        if (isFirst == 0) {
            startActivityForResult(new Intent(this, OperationGuideMainActivity.class), 1003);
        }
    }

    public final void showNoticeSurvey() {
        // The dialog opens from the loader's callback only when needNotice is 1. The url passed to
        // that callback is handed to NoticeWebActivity on confirm.
        SurveyLoader surveyLoader = new SurveyLoader();
        surveyLoader.loadSurveys(new OnSurveyFoundListener() {
            @Override
            public void onSurveyFound(int needNotice, String url) {
                //1需要提醒
                if (needNotice == 1) {
                    DialogManager.getInstance().showSurveyDialog(MainActivity.this, getString(R.string.notice_survey_content));

                    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // FIRST_NOTICE_SURVEY is stored false before the survey page opens.
                            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "FIRST_NOTICE_SURVEY", false);
                            Intent intent = new Intent(MainActivity.this, NoticeWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * 切换不同的主页面
     */
    public final void switchMainFragment() {
        // getStyle is read again for each comparison, and the first matching UserType value
        // decides which content and bottom pair is created once and shown. Example: with a style
        // equal to UserType.THREE.value(), MainThreeFragment2 and BottomThreeFragment are shown. A
        // value matching none of ONE to FIVE falls through to HomeFragment2 and
        // MainBottomFragment.
        if (ThemeManager.getInstance().getStyle() == UserType.ONE.value()) {
            if (oneFragment == null) {
                oneFragment = new MainOneFragment();
            }
            if (oneBottomFragment == null) {
                oneBottomFragment = new BottomOneFragment();
            }
            showFragments(oneFragment, oneBottomFragment);
        } else if (ThemeManager.getInstance().getStyle() == UserType.TWO.value()) {
            if (twoFragment == null) {
                twoFragment = new MainTwoFragment();
            }
            if (twoBottomFragment == null) {
                twoBottomFragment = new HomeBottomFragment();
            }
            showFragments(twoFragment, twoBottomFragment);
        } else if (ThemeManager.getInstance().getStyle() == UserType.THREE.value()) {
            if (threeFragment == null) {
                threeFragment = new MainThreeFragment2();
            }
            if (threeBottomFragment == null) {
                threeBottomFragment = new BottomThreeFragment();
            }
            showFragments(threeFragment, threeBottomFragment);
        } else if (ThemeManager.getInstance().getStyle() == UserType.FOUR.value()) {
            if (fourFragment == null) {
                fourFragment = new HomeFragment();
            }
            if (fourBottomFragment == null) {
                fourBottomFragment = new MainBottomFourFragment();
            }
            showFragments(fourFragment, fourBottomFragment);
        } else if (ThemeManager.getInstance().getStyle() == UserType.FIVE.value()) {
            if (fiveFragment == null) {
                fiveFragment = new MainThreeFragment();
            }
            if (fiveBottomFragment == null) {
                fiveBottomFragment = new MainBottomFiveFragment();
            }
            showFragments(fiveFragment, fiveBottomFragment);
        } else {
            if (defaultFragment == null) {
                defaultFragment = new HomeFragment2();
            }
            if (defaultBottomFragment == null) {
                defaultBottomFragment = new MainBottomFragment();
            }
            showFragments(defaultFragment, defaultBottomFragment);
        }
    }

    /**
     * 首页按键是否跳转到手表
     */
    public final void handleWatchJump() {
        // The event is posted on the default EventBus only when the launching intent has
        // JUMP_WATCH set to true. A missing extra counts as false.
        if (getIntent().getBooleanExtra("JUMP_WATCH", false)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LabeledValue(1048833));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bluetooth receiver is registered before any page is built. contentLayout is kept in
        // a field because changeThemeBack repaints it later.
        addContentView(R.layout.activity_main);
        registerBluetoothReceiver();
        contentLayout = findViewByIds(R.id.content_main);
        LinearLayout bottomLayout = findViewByIds(R.id.content_main_bottom);

        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        // mainController exists before the first pages are shown and is released in onDestroy.
        mainController = new HomeDataHelper();
        switchMainFragment();
        //操作指导
        showOperationGuide();
        //首页显示满意度调查提示
        showNoticeSurvey();
        //如果是跳转到手表界面
        handleWatchJump();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver is set by registerBluetoothReceiver in onCreate, and the null check covers the
        // case where that did not run.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);

        if (mainController != null) {
            mainController.release();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(FinishEvent event) {
        // A FinishEvent delivered through EventBus closes this activity on the main thread.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //定位权限，拒绝时放入缓存
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionPrefs.putBoolean(this, "LOCAL_PERMISSION_REJECT", true);
            }
        }

        // Request 2002 gets the same handling, checked against coarse location to match what
        // requestLocationPermission asks for on API 31 and above.
        if (requestCode == 2002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                PermissionPrefs.putBoolean(this, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume. The location prompts, the weather location request and the
        // notification check therefore repeat whenever the user comes back to this screen, for
        // example after leaving for system settings.
        new PermissionPrompter().requestLocationPermission(this);
        requestLocationPermission();
        //刷新天气信息
        WeatherManager.getInstance().requestLocation();
        checkNotificationPermission();
    }

    /**
     * 通知权限
     */
    public final void checkNotificationPermission() {
        // Requests access when notification access is not enabled; isNeedGuide limits that to
        // once per activity instance.
        if (!NotificationAccess.isListenerEnabled(this)) {
            if (isNeedGuide) {
                AppLogger.getInstance().log(LogCategory.NOTIFICATION, TAG, "openNotificationListener restart");
                isNeedGuide = false;
                new NotificationAccess().requestAccess(this);
            }
        } else if (WatchController.getInstance().isDeviceTypeTwo()) {
            if (FeatureBits.isModuleEnabled(FeatureType.APP_MANAGESS.value()) && WatchController.getInstance().hasAppAlertType()) {
                showNotificationGuide();
            }
        }
    }

    public final void showNotificationGuide() {
        // FIRST_INTO_NOTIFICATION defaults to true and is stored false right after the dialog, so
        // the dialog appears once for as long as that stored value remains.
        if (PrefsUtils.getBoolean2(this, "FIRST_INTO_NOTIFICATION", true)) {
            //app消息管理
            new PermissionPrompter().showPushDialog(this);
            PrefsUtils.putBoolean2(this, "FIRST_INTO_NOTIFICATION", false);
        }
    }

    public final void registerBluetoothReceiver() {
        // An existing receiver instance is reused rather than replaced.
        if (mReceiver == null) {
            mReceiver = new BluetoothStateBroadcastReceive();
        }
        IntentFilter intentFilter = new IntentFilter();
        // 设置广播信息过滤
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // 注册广播接收器
        this.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 添加fragment到主界面
     *
     * @param pageType
     */
    public void switchTab(int pageType) {
        // Every page this activity tracks in content_main is hidden first, then only the requested
        // page is shown. Tab pages are added rather than replaced, so the home content page stays
        // attached beneath them, and a pageType outside 1 to 5 shows it again. Example: the first
        // switchTab(3) creates DialListFragment and adds it, and a later switchTab(0) hides it and
        // reshows currentContentFragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentContentFragment != null) {
            fragmentTransaction.hide(currentContentFragment);
        }
        if (tab2Fragment != null) {
            fragmentTransaction.hide(tab2Fragment);
        }

        if (tab3Fragment != null) {
            fragmentTransaction.hide(tab3Fragment);
        }
        if (tab5Fragment != null) {
            fragmentTransaction.hide(tab5Fragment);
        }
        if (tab1Fragment != null) {
            fragmentTransaction.hide(tab1Fragment);
        }
        if (tab4Fragment != null) {
            fragmentTransaction.hide(tab4Fragment);
        }

        if (pageType == 1) {
            if (tab1Fragment == null) {
                tab1Fragment = new StyleListFragment();
                fragmentTransaction.add(R.id.content_main, tab1Fragment);
            }
            // Always true after the block above, so the page is shown whether it was just added or
            // already existed.
            if (tab1Fragment != null) {
                fragmentTransaction.show(tab1Fragment);
            }
        } else if (pageType == 2) {
            if (tab2Fragment == null) {
                tab2Fragment = new CardFragment();
                fragmentTransaction.add(R.id.content_main, tab2Fragment);
            }
            if (tab2Fragment != null) {
                fragmentTransaction.show(tab2Fragment);
            }
        } else if (pageType == 3) {
            if (tab3Fragment == null) {
                tab3Fragment = new DialListFragment();
                fragmentTransaction.add(R.id.content_main, tab3Fragment);
            }
            if (tab3Fragment != null) {
                fragmentTransaction.show(tab3Fragment);
            }
        } else if (pageType == 4) {
            if (tab4Fragment == null) {
                tab4Fragment = new PersonalFragment();
                fragmentTransaction.add(R.id.content_main, tab4Fragment);
            }
            if (tab4Fragment != null) {
                fragmentTransaction.show(tab4Fragment);
            }
        } else if (pageType == 5) {
            if (tab5Fragment == null) {
                tab5Fragment = new HtDialFragment();
                fragmentTransaction.add(R.id.content_main, tab5Fragment);
            }
            if (tab5Fragment != null) {
                fragmentTransaction.show(tab5Fragment);
            }
        } else {
            if (currentContentFragment != null) {
                fragmentTransaction.show(currentContentFragment);
            }
        }
        fragmentTransaction.commit();
    }


    /**
     * Offers to unbind the stored watch when a system ACL disconnect concerns it.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_STATE_CHANGED and ACL_CONNECTED also arrive here but pass through with no
            // effect.
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // Any exception in this block, such as a null pointer from the device's class
                    // or name, is caught and printed, so it cannot escape onReceive.
                    try {
                        Log.d("ruken_111", "onReceive: " + action + "   ----------    " + device.getBluetoothClass().getMajorDeviceClass() + "   " + device.getName() + "  " + device.getAddress());
                        // The disconnected device must be the bound watch: major class WEARABLE,
                        // the same name, and the same address as the stored device id. The address
                        // comparison ignores case, so an upper-case address still matches a
                        // lower-case stored id.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE
                                && device.getName().equals(WatchController.getInstance().getDeviceName())
                                && device.getAddress().toLowerCase().equals(WatchController.getInstance().getDeviceId().toLowerCase())) {
                            Log.d("ruken_111", "onReceive: ******************** dfd ");
                            // The dialog appears only when a device is bound, auto reconnect is on
                            // and activityRun is true.
                            if (WatchController.getInstance().hasBoundDevice() && WatchController.getInstance().isAutoReconnect() && activityRun) {
                                DialogManager.getInstance().showCommonDialog(MainActivity.this, getString(R.string.connect_fail_unbind), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                                DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        DialogManager.getInstance().dismissAll();
                                        WatchController.getInstance().unbind();
                                        // updateDeviceMac runs 2500 ms after unbind, on the
                                        // activity's handler.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                WatchController.getInstance().updateDeviceMac();
                                            }
                                        }, 2500);
                                    }

                                    @Override
                                    public void onCancel() {
                                        DialogManager.getInstance().dismissAll();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Press back twice to leave: a press the throttle allows only starts its window and is
        // swallowed; a second press within DEFAULT_CLICK_INTERVAL goes home.
        if (DateUtils.isClickAllowed() || DateUtils.isClickAllowed()) {
            return;
        }
        try {
            // Goes to the launcher home screen instead of calling finish on this activity. Any
            // exception from startActivity is swallowed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public void sideShow() {
        // Opens SideActivity on top of this activity.
        Intent intent = new Intent(this, SideActivity.class);
        startActivity(intent);
    }
}
