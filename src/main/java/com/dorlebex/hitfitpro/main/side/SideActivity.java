/*
 * Runs the side drawer screen. It shows the user's name and avatar, a label for the bound watch,
 * and two menu lists. The lists are built from a side-bar code pair: the bound device's web info
 * is used first, and a locally parsed config is the fallback. Codes in the first list become
 * device-feature rows and codes in the second become app rows. onResume reapplies skin colours,
 * rebuilds both lists, refreshes the device label and the profile, and sets the background after a
 * short delay. onElegant events 32 and 25 repeat the list and label refresh on the main thread.
 * Tapping a row opens a screen or a bottom choice dialog; choices are saved through DataManager or
 * SettingsManager and pushed through WatchController. A switch row saves its flag and syncs it the
 * same way. The screen closes from the close icon, the back key or a leftward swipe.
 */
package com.dorlebex.hitfitpro.main.side;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;

import app.alarm.listener.AlarmItemListener;
import app.assets.ConfigAssetLoader;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.DisturbEntity;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.device.ResultListener;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.DeviceWebInfo;
import app.device.model.FeatureType;
import app.device2.DeviceAdapter;
import app.geometry.Insets;
import app.http.api.model.IntListPair;
import app.log.AppLogger;
import app.log.LogCategory;
import app.setting.model.DeviceFeature;
import app.setting.model.MenuItemType;
import app.setting.model.SettingItem;
import app.settings.SettingsManager;
import app.home.dashboard.status.UserNameProvider;
import app.tracking.AnalyticsEvents;
import app.ui.dialog.CustomDialog;
import app.user.profile.LoginConfig;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * TAG, handler, addContentView, findViewByIds, sendFirebase and dismissLoadDialog are used here
 * without being declared in this class, so they come from BaseActivity or its ancestors.
 */
public class SideActivity extends BaseActivity {

    /**
     * Tracks whether the device list is expanded. Only onPickUpClick passes this flag to an
     * adapter; setupLists creates a fresh functionAdapter and does not apply the flag to it.
     */
    public boolean expanded = false;


    /**
     * These views are looked up once in onCreate and are used from onResume onward, so they are
     * non-null by the time any refresh runs.
     */
    public View bgColorView, deviceLayout;

    public ImageView closeIcon, personalIcon, deviceIcon;

    public TextView personalName, deviceName;
    public ImageView pickUpIcon, faqIcon, noticeIcon;

    /**
     * deviceRecycler shows deviceItems through functionAdapter, and appRecycler shows appItems
     * through leaderAdapter.
     */
    public RecyclerView appRecycler, deviceRecycler;



    /**
     * Both adapters are replaced on each setupLists call and stay null until the first one runs.
     * That is why reloadItems, refreshDeviceLabel and the heart-rate cancel path null-check them
     * before notifying.
     */
    public DeviceAdapter functionAdapter, leaderAdapter;

    /**
     * Each adapter is created over these same list objects. reloadItems clears and refills them in
     * place, so an existing adapter only needs a notify to show the new rows.
     */
    public List<SettingItem> deviceItems = new ArrayList<>();
    public List<SettingItem> appItems = new ArrayList<>();
    /**
     * Supplies the name shown in personalName; see loadPersonalInfo.
     */
    public UserNameProvider featureHelper;

    /**
     * Kept as a field because the reset dialog's button listeners are built before create()
     * returns, and they read this field only when a button is clicked.
     */
    public Dialog confirmDialog;

    /**
     * Each handler below that opens a screen is wrapped in DateUtils.isClickAllowed(800L), so repeated
     * taps within that window do not start several copies of the same screen.
     */
    private void onCloseClick(View view) {
        finish();
    }

    private void onNoticeClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(this, NoticeActivity.class));

        }
    }

    private void onFaqClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(this, NewFaqActivity.class));

        }
    }

    private void onPickUpClick(View view) {
        // Each tap flips the state. The arrow icon is turned 180 degrees while the list is
        // expanded and back to 0 when it is collapsed.
        expanded = !expanded;

        if (expanded) {
            pickUpIcon.setRotation(180f);
        } else {
            pickUpIcon.setRotation(0f);
        }
        // The adapter decides which rows to show from this flag.
        functionAdapter.setExpanded(expanded);
    }

    private void onPersonalInfoClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(this, PersonalInfoActivity.class));

        }
    }

    private void onPersonalNameClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(this, PersonalInfoActivity.class));

        }
    }

    /**
     * With no bound device, restartDevice is called first and the scan screen is opened from its
     * callback. With a bound device, the device information screen opens. Both paths share one
     * throttle check.
     */
    private void onDeviceClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "unPairDevice 2 ");
                // The scan screen is started only when restartDevice reports back through this
                // callback, not right after the call.
                WatchController.getInstance().restartDevice((code, data) -> {
                    onScanRequested(code, data);
                });
            } else {
                startActivity(new Intent(this, DeviceInformationActivity.class));
            }
        }
    }

    /**
     * Both callback values are ignored; any result from restartDevice leads to the scan screen.
     */
    private void onScanRequested(int i, Object data) {
        startActivity(new Intent(this, ScanActivity.class));
    }

    /**
     * touchDownX holds the x position of the current gesture's first touch. swipeClosing records
     * whether that gesture has travelled far enough left to close the screen on release.
     */
    public float touchDownX;
    public boolean swipeClosing = false;

    /**
     * The activity sees every touch before its child views do, so the swipe is caught even over
     * the lists and the scroll view. The event is then passed on unchanged, so taps and scrolling
     * still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                // Cleared on each new touch, so a swipe from an earlier gesture cannot close the
                // screen.
                swipeClosing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive only when the finger has moved left. For example, down at x=600 and a
                // move to x=350 gives 250, which sets the flag. Down at 100 and a move to 400
                // gives -300, which does not. Once set, the flag stays set for the rest of the
                // gesture, even if the finger moves back.
                float deltaX = touchDownX - ev.getX();
                if (deltaX > 200) { // 左滑超过 200px，识别为关闭手势
                    swipeClosing = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The screen closes only when the gesture ends with an up or cancel event, not
                // during the move itself.
                if (swipeClosing) {
                    finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly, without any other back handling.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the drawer layout through BaseActivity's helper; every lookup below depends on
        // this running first.
        addContentView(R.layout.activity_side);
        featureHelper = new UserNameProvider();

        bgColorView = findViewByIds(R.id.view_bg_color);
        deviceLayout = findViewByIds(R.id.layout_device);
        closeIcon = (ImageView) findViewByIds(R.id.iv_close);
        personalIcon = (ImageView) findViewByIds(R.id.iv_personal_icon);
        personalName = (TextView) findViewByIds(R.id.tv_personal_name);
        // This lookup's result is not stored.
        findViewByIds(R.id.layout_content);
        deviceIcon = (ImageView) findViewByIds(R.id.device_icon);
        deviceName = (TextView) findViewByIds(R.id.tv_device_name);
        deviceRecycler = (RecyclerView) findViewByIds(R.id.recycler_view);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewByIds(R.id.scroll_view);
        pickUpIcon = (ImageView) findViewByIds(R.id.iv_pick_up);
        appRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_app);
        noticeIcon = (ImageView) findViewByIds(R.id.iv_notice);
        faqIcon = (ImageView) findViewByIds(R.id.iv_faq);

        // Click handlers are bound once here. The row contents are filled in onResume, not in
        // onCreate.
        personalIcon.setOnClickListener(this::onPersonalInfoClick);
        personalName.setOnClickListener(this::onPersonalNameClick);
        deviceName.setOnClickListener(this::onDeviceClick);
        faqIcon.setOnClickListener(this::onFaqClick);
        closeIcon.setOnClickListener(this::onCloseClick);
        noticeIcon.setOnClickListener(this::onNoticeClick);
        pickUpIcon.setOnClickListener(this::onPickUpClick);


        Log.d("jdoe_test", "side onCreate");

    }

    @Override
    public void onElegant(int what, Object extra) {
        super.onElegant(what, extra);
        if (what == 32 || what == 25) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // refreshDeviceLabel runs before setupLists here, so its notify reaches the
                    // old adapter, which setupLists then replaces.
                    refreshDeviceLabel();
                    setupLists();
                }
            });
        }
    }

    /**
     * Picks the device label text and colour from WatchController's status type. Type 3 shows the
     * connect prompt. Type 1 shows the bound device's name, and leaves the previous text if there
     * is no bound device. Any other type shows the name in the dimmer colour, or the connect
     * prompt when nothing is bound.
     */
    public final void refreshDeviceLabel() {
        // The default colour is set first, so only the last branch has to override it.
        deviceName.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));

        if (WatchController.getInstance().getDeviceStatusType() == 3) {
            deviceName.setText(getString(R.string.user_device_connect));
        } else if (WatchController.getInstance().getDeviceStatusType() == 1) {

            DeviceInfo info = DataManager.getInstance().getBoundDevice();
            if(info!=null){
                deviceName.setText(info.getDeviceName());
                AppLogger.getInstance().log(LogCategory.CONNECT, TAG, " device name "+(info.getDeviceName())+"  "+info.getDeviceId());
            }
        } else {
            DeviceInfo info = DataManager.getInstance().getBoundDevice();
            if(info!=null){
                deviceName.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color3));
                deviceName.setText(info.getDeviceName());
            }else {
                deviceName.setText(getString(R.string.user_device_connect));
            }

        }
        // Redraws the device rows after the status change, when the adapter already exists.
        if(functionAdapter!=null) functionAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        // The order matters. initView reapplies colours, setupLists rebuilds the lists and
        // adapters, refreshDeviceLabel then notifies the new adapter, and loadPersonalInfo fills
        // the profile.
        super.onResume();

        initView();
        setupLists();
        refreshDeviceLabel();
        loadPersonalInfo();
        // The background drawable is set 200 ms after resume. Any exception it throws is printed
        // and does not stop the screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setBgDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    /**
     * Re-reads skin colours and the device icon on every resume through SkinCompatResources,
     * rather than once in onCreate.
     */
    public final void initView() {

        // Insets of 16 dp, converted to pixels, in the second and fourth positions and zero in the
        // others.
        Insets insets = new Insets(0f, DisplayUtils.dp2px(16.0F, this), 0f, DisplayUtils.dp2px(16.0F, this));

        // The header background is a shape in the theme colour, with zero for each of the first
        // three arguments and the insets above.
        bgColorView.setBackground(ShapeFactory.createShapeWithCorners(0, 0, 0, SkinCompatResources.getColor(this, R.color.theme_color), insets));

        // The device card's background is built from 1 dp and 10 dp sizes converted to pixels,
        // plus two skin colours.
        deviceLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(10.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

        closeIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        faqIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        noticeIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.device_setting_other));
    }



    /**
     * Rebuilds both lists from scratch: the items are reloaded, then a new layout manager and a
     * new adapter are created for each recycler. Any expansion state held by the old device
     * adapter is lost.
     */
    public final void setupLists() {
        reloadItems();
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Handles taps and switch changes on device-feature rows. The int code from the adapter is
        // mapped back to a DeviceFeature.
        functionAdapter = new DeviceAdapter(this, deviceItems, new AlarmItemListener() {
            @Override
            public void onItemSelected(int code) {
                // Every device row tap first requires isDeviceTypeTwo; otherwise a reconnect toast
                // is shown and nothing else happens.
                if(!WatchController.getInstance().isDeviceTypeTwo()){
                    Toast.makeText(SideActivity.this, getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // These two checks do not return. After the scan flow or the new-device tip
                // starts, the switch below still runs for the tapped feature.
                if (!WatchController.getInstance().hasBoundDevice()) {
                    AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "unPairDevice 5 ");
                    WatchController.getInstance().restartDevice(new ResultListener() {
                        @Override
                        public void onResult(int i, Object o) {
                            startActivity(new Intent(SideActivity.this, ScanActivity.class));
                        }
                    });
                } else if (WatchController.getInstance().getDeviceStatusType() == 2 || WatchController.getInstance().getDeviceStatusType() == 4) {
                    showNewDeviceTip();
                }

                // The same code that buildDeviceItem stored on the row selects the action here.
                DeviceFeature deviceFeature = DeviceFeature.valueOf(code);

                switch (deviceFeature) {
                    case HEART_RATE_DETECTION:
                        startActivity(new Intent(SideActivity.this, DeviceHeartRateActivity.class));
                        break;
                    case DO_NOT_DISTURB:
                        startActivity(new Intent(SideActivity.this, NoDisturbActivity.class));
                        break;
                    case TEMPERATURE:
                        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                        // The first option is the Fahrenheit label and is preselected when
                        // tempUnit is 1. This call reads getCurrentUser's result without a null
                        // check, unlike the units case below.
                        DialogManager.getInstance().showBottomSelectDialog(SideActivity.this, getString(R.string.user_temp_fahrenheit), getString(R.string.user_temp_celsius), userInfo.getTempUnit() == 1, true);
                        // The listener is set on the shared DialogManager right after the dialog
                        // is shown, so that the dialog's choice reaches this code.
                        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                            @Override
                            public void onSelectionChanged(boolean isFahrenheit) {
                                UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                                if (userInfo != null) {
                                    // A Fahrenheit choice stores 1 and Celsius stores 2, matching
                                    // the preselect test above. For example, picking Celsius on a
                                    // user with unit 1 saves 2, and the next dialog opens with
                                    // Fahrenheit unselected.
                                    if (isFahrenheit) {
                                        userInfo.setTempUnit(1);
                                    } else {
                                        userInfo.setTempUnit(2);
                                    }
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                                DialogManager.getInstance().dismissAll();
                                // After the user is saved, the stored device settings are pushed
                                // through syncNotifications.
                                DeviceSettingEntity deviceSettingEntity = SettingsManager.getInstance().getSettings();
                                WatchController.getInstance().syncNotifications(deviceSettingEntity);

                            }

                            @Override
                            public void onSelectionConfirmed(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case UNITS_OF_MEASURE:
                        userInfo = DataManager.getInstance().getCurrentUser();
                        // With no current user, the tap does nothing further.
                        if (userInfo == null) return;
                        // The first option is metric and is preselected when metricUnit is
                        // anything other than 1. A metric choice saves 2 and imperial saves 1, so
                        // a user with unit 1 opens the dialog on imperial.
                        DialogManager.getInstance().showBottomSelectDialog(SideActivity.this, getString(R.string.login_unit_metric), getString(R.string.login_unit_imperial), userInfo.getMetricUnit() != 1, true);
                        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                            @Override
                            public void onSelectionChanged(boolean isMetric) {
                                UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                                if (userInfo != null) {
                                    if (isMetric) {
                                        userInfo.setMetricUnit(2);
                                    } else {
                                        userInfo.setMetricUnit(1);
                                    }
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                                DialogManager.getInstance().dismissAll();
                                DeviceSettingEntity deviceSettingEntity = SettingsManager.getInstance().getSettings();
                                WatchController.getInstance().syncNotifications(deviceSettingEntity);
                            }

                            @Override
                            public void onSelectionConfirmed(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case APP_ALERT:
                        // The analytics event is sent even when the throttle blocks opening the
                        // screen; the same applies to sedentary, drink water and camera.
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, MessagePushActivity.class));
                        }
                        sendFirebase(AnalyticsEvents.MESSAGE_PUSH_CLICK);
                        break;
                    case FIND_WATCH:
                        // Finding the watch has no throttle, so each tap sends a new request.
                        WatchController.getInstance().findWatch();
                        sendFirebase(AnalyticsEvents.FIND_WATCH_CLICK);

                        break;
                    case CHILD_LOCK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, ChildLockActivity.class));
                        }
                        break;
                    case FIRMWARE:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, DeviceInformationActivity.class));
                        }
                        break;
                    case HAND_WASHING_SETTING:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, HandWashActivity.class));

                        }
                        break;
                    case SEDENTARY_REMINDER:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent;
                            // The screen variant depends on the SDK type. SDK types two and three
                            // get the no-intervals screen, type one gets the no-time screen, and
                            // any other type gets the full sedentary screen.
                            if (WatchController.getInstance().isSdkTypeTwo() || WatchController.getInstance().isSdkTypeThree()) {
                                intent = new Intent(SideActivity.this, SedentaryAlertNoIntervalsActivity.class);
                            } else if (WatchController.getInstance().isSdkTypeOne()) {
                                intent = new Intent(SideActivity.this, SedentaryAlertNoTimeActivity.class);
                            } else {
                                intent = new Intent(SideActivity.this, SedentaryAlertActivity.class);
                            }
                            startActivity(intent);
                        }
                        sendFirebase(AnalyticsEvents.SEDENTARY_REMINDER_CLICK);
                        break;
                    case DRINK_WATER_REMINDER:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent;
                            // SDK types two and three use the no-intervals drinking screen; every
                            // other type uses the standard one.
                            if (WatchController.getInstance().isSdkTypeTwo() || WatchController.getInstance().isSdkTypeThree()) {
                                intent = new Intent(SideActivity.this, DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(SideActivity.this, DrinkingWaterActivity.class);
                            }
                            startActivity(intent);
                        }
                        sendFirebase(AnalyticsEvents.DRINK_WATER_CLICK);
                        break;
                    case RESET:
                        showResetDialog();
                        break;
                    case WATCH_ALARM:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent;
                            intent = new Intent(SideActivity.this, WatchScheduleListActivity.class);
                            // The alarm screen gets ALARM_TYPE 1 when the schedule-setting module
                            // bit is enabled in FeatureBits, and 0 otherwise. Unlike the other
                            // rows, analytics is sent only when the throttle allows the tap.
                            intent.putExtra("ALARM_TYPE", FeatureBits.isModuleEnabled(FeatureType.SCHEDULE_SETTING.value()) ? 1 : 0);
                            startActivity(intent);
                            sendFirebase(AnalyticsEvents.ALARM_CLICK);
                        }
                        break;
                    case CAMERA:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, CameraTipActivity.class));
                        }
                        sendFirebase(AnalyticsEvents.CAMERA_PAGE_CLICK);
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
                        // The left-hand option is preselected from the stored settings.
                        DialogManager.getInstance().showBottomSelectDialog(SideActivity.this, getString(R.string.deviceFunc_changeHand_leftHand), getString(R.string.deviceFunc_changeHand_rightHand), entity.isLeftHand(), true);
                        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                            @Override
                            public void onSelectionChanged(boolean isLeft) {
                                // Settings are re-read at selection time, changed, stored back,
                                // saved, and then sent to the watch through setLeftHand, in that
                                // order.
                                DeviceSettingEntity deviceSettingEntity = SettingsManager.getInstance().getSettings();
                                deviceSettingEntity.setLeftHand(isLeft);
                                SettingsManager.getInstance().setSettings(deviceSettingEntity);
                                SettingsManager.getInstance().saveSettings();
                                WatchController.getInstance().setLeftHand(isLeft);
                                // The toast uses the application context, not this activity.
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();

                            }

                            @Override
                            public void onSelectionConfirmed(boolean selected) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });


                        break;
                    case CONTACTS:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, WatchContactListActivity.class));
                        }
                        break;
                    case ICE:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, WatchICEActivity.class));
                        }
                        break;

                }


            }

            @Override
            public void onItemToggled(int code, boolean isChecked) {
                // Handles switch changes. Each case updates one flag in the stored settings, saves
                // them and syncs them, except that turning heart rate on first asks for
                // confirmation.
                DeviceFeature deviceFeature = DeviceFeature.valueOf(code);
                switch (deviceFeature) {
                    case DO_NOT_DISTURB:
                        // The disturb sub-entity is changed and set back on the settings before
                        // saving. It is then sent through syncScheduleWindow instead of
                        // syncNotifications.
                        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
                        DisturbEntity disturbEntity = entity.getDisturbEntity();
                        disturbEntity.setOpen(isChecked);
                        entity.setDisturbEntity(disturbEntity);

                        SettingsManager.getInstance().setSettings(entity);
                        SettingsManager.getInstance().saveSettings();
                        WatchController.getInstance().syncScheduleWindow(disturbEntity);


                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case HEART_RATE_DETECTION:
                        // Turning heart rate on shows a confirmation dialog and applies the change
                        // only on confirm. Turning it off applies at once.
                        if (isChecked) {
                            DialogManager.getInstance().showCommonDialog(SideActivity.this, getString(R.string.alert_openHRTips), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    setHeartRateOpen(isChecked);
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling rebuilds the rows from the stored settings, which
                                    // were never changed, so the heart-rate switch is redrawn in
                                    // its saved off state.
                                    reloadItems();
                                    if (functionAdapter != null) functionAdapter.notifyDataSetChanged();
                                    if (leaderAdapter != null) leaderAdapter.notifyDataSetChanged();
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        } else {
                            setHeartRateOpen(isChecked);
                        }

                        break;
                    case BAND_LOCATION:
                        // The band-location row's switch controls the gesture-control flag in the
                        // settings.
                        entity = SettingsManager.getInstance().getSettings();
                        entity.setGestureControl(isChecked);
                        SettingsManager.getInstance().setSettings(entity);
                        SettingsManager.getInstance().saveSettings();
                        WatchController.getInstance().syncNotifications(entity);
                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        sendFirebase(AnalyticsEvents.GESTURE_CONTROL_SWITCH);

                        break;
                    case DISCONNECT_ALARM:
                        // Stores, saves and syncs the disconnect alarm flag, then shows a toast
                        // for the new state.
                        entity = SettingsManager.getInstance().getSettings();
                        entity.setDisconnectAlarm(isChecked);
                        SettingsManager.getInstance().setSettings(entity);
                        SettingsManager.getInstance().saveSettings();
                        WatchController.getInstance().syncNotifications(entity);
                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });
        deviceRecycler.setAdapter(functionAdapter);
        appRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Handles app rows, identified by MenuItemType codes. The app list is always shown
        // expanded, and its switch callback is left empty.
        leaderAdapter = new DeviceAdapter(this, appItems, new AlarmItemListener() {
            @Override
            public void onItemSelected(int code) {
                // Every app row opens a screen behind the 800 ms throttle; no app row changes
                // stored settings.
                MenuItemType menuItemType = MenuItemType.valueOf(code);
                switch (menuItemType) {
                    case FEEDBACK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, FeedBackActivity.class));
                        }
                        break;
                    case PERMISSION:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, PermissionSettingActivity.class));
                        }
                        break;
                    case ABOUT_US:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, AboutUsActivity.class));
                        }
                        break;
                    case DAILY_RANK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, DailyLeaderBoardActivity.class));

                        }
                        break;
                    case GAME_RANK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, GameLeaderBoardActivity.class));

                        }
                        break;
                    case WEEKLY_REPORT:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, SideReportActivity.class));
                        }
                        break;
                    case FAMILY:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(SideActivity.this, FamilyActivity.class));
                        }
                        break;

                }
            }

            @Override
            public void onItemToggled(int code, boolean isChecked) {

            }
        }, false);
        leaderAdapter.setExpanded(true);
        appRecycler.setAdapter(leaderAdapter);

    }

    /**
     * Clears both lists and refills them from the side-bar code pair. The first code list becomes
     * device rows and the second becomes app rows. If neither the device nor the local config
     * provides a pair, both lists stay empty.
     */
    public final void reloadItems() {
        deviceItems.clear();
        appItems.clear();
        // The device adapter is notified of the empty list before the refill.
        if(functionAdapter!=null)functionAdapter.notifyDataSetChanged();
        IntListPair pair = null;

        // The side bar from the bound device's web info takes priority; the local asset config is
        // parsed only when that yields no pair.
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info != null) {
            pair = info.getSideBar();
        }
        if(pair==null){
            // 设备未提供侧边栏配置时，使用本地配置
            ConfigAssetLoader loader = new ConfigAssetLoader();
            LoginConfig config = loader.parseConfig(this);
            if (config != null) {
                pair = config.getSideBar();
            }

        }

        if (pair == null) return;

        if (pair.getType1() != null) {
            for (Integer code : pair.getType1()) {
                // Null codes are skipped. Device rows whose checked flag is false are dropped, and
                // in buildDeviceItem only FIRMWARE sets false, so a FIRMWARE code never becomes a
                // row.
                if (code == null) continue;
                SettingItem item = buildDeviceItem(code);
                if (!item.isChecked()) continue;
                deviceItems.add(item);
            }
        }
        if (pair.getType2() != null) {
            for (Integer code : pair.getType2()) {
                if (code == null) continue;
                // App rows are added without the checked filter that device rows go through.
                SettingItem item = buildLeaderItem(code);
                appItems.add(item);
            }
        }

    }

    /**
     * Builds an app row for a menu code: the drawable id goes in value, plus a label, and each
     * listed case marks the row checked. A code matching none of the cases gets only its code set.
     */
    public final SettingItem buildLeaderItem(int code) {
        SettingItem item = new SettingItem();
        item.setCode(code);
        MenuItemType menuItemType = MenuItemType.valueOf(code);
        switch (menuItemType) {
            case PERMISSION:
                item.setValue(R.drawable.personal_permission);
                item.setLabel(getString(R.string.user_app_permission));
                item.setChecked(true);
                break;
            case FEEDBACK:
                item.setLabel(getString(R.string.user_app_feedback));
                item.setValue(R.drawable.personal_feedback);
                item.setChecked(true);

                break;

            case ABOUT_US:
                item.setLabel(getString(R.string.user_app_aboutUS));
                item.setValue(R.drawable.personal_about);
                item.setChecked(true);
                break;
            case WEEKLY_REPORT:
                item.setLabel(getString(R.string.report_report));
                item.setValue(R.drawable.personal_weekly_report);
                item.setChecked(true);
                break;
            case GAME_RANK:
                item.setLabel(getString(R.string.user_app_gameRank));
                item.setValue(R.drawable.personal_game);
                item.setChecked(true);
                break;
            case DAILY_RANK:
                item.setLabel(getString(R.string.user_app_dailyRank));
                item.setValue(R.drawable.personal_leader);
                item.setChecked(true);
                break;
            case FAMILY:
                item.setLabel(getString(R.string.user_app_family));
                item.setValue(R.drawable.personal_family);
                item.setChecked(true);
                break;
        }
        return item;
    }

    /**
     * Builds a device row for a feature code. The drawable id goes in value, and the label comes
     * from resources. For switch rows, enabled holds the saved switch state: heart rate from
     * isHeartRateOpen and band location from isGestureControl.
     */
    public final SettingItem buildDeviceItem(int code) {
        SettingItem item = new SettingItem();
        item.setCode(code);
        DeviceFeature deviceFeature = DeviceFeature.valueOf(code);
        switch (deviceFeature) {
            case TEMPERATURE:
                item.setValue(R.drawable.personal_temp);
                item.setLabel(getString(R.string.user_edit_temperature));
                item.setChecked(true);
                break;
            case SEDENTARY_REMINDER:
                item.setLabel(getString(R.string.user_device_sedentary));
                item.setValue(R.drawable.device_setting_sedentary);
                item.setChecked(true);
                break;
            case DRINK_WATER_REMINDER:
                item.setValue(R.drawable.device_setting_drink);
                item.setLabel(getString(R.string.user_device_drinkWater));
                item.setChecked(true);
                break;
            case HEART_RATE_DETECTION:
                item.setValue(R.drawable.device_setting_heart_rate);
                item.setLabel(getString(R.string.user_device_heartRate));
                // Heart rate sets connected to false and band location sets it to true.
                // Do-not-disturb sets it from isSdkTypeThree.
                item.setConnected(false);
                item.setEnabled(SettingsManager.getInstance().getSettings().isHeartRateOpen());
                item.setChecked(true);
                break;
            case BAND_LOCATION:
                item.setValue(R.drawable.device_setting_band);
                item.setLabel(getString(R.string.user_device_gestureControl));
                item.setConnected(true);
                item.setEnabled(SettingsManager.getInstance().getSettings().isGestureControl());
                item.setChecked(true);
                break;
            case ICE:
                item.setValue(R.drawable.device_setting_ice);
                item.setLabel(getString(R.string.deviceFunc_ICE));
                item.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                item.setValue(R.drawable.device_setting_disturb);
                item.setLabel(getString(R.string.user_device_notDisturb));
                item.setConnected(WatchController.getInstance().isSdkTypeThree());
                item.setChecked(true);
                break;
            case FIRMWARE:
                item.setValue(R.drawable.device_setting_other);
                item.setLabel(getString(R.string.deviceFunc_deviceInfo_title));
                // Unchecked, so reloadItems leaves this row out of the device list.
                item.setChecked(false);
                break;
            case APP_ALERT:
                item.setValue(R.drawable.device_setting_app_alert);
                item.setLabel(getString(R.string.user_device_messagePush));
                item.setChecked(true);
                break;

            case CAMERA:
                item.setValue(R.drawable.device_setting_camera);
                item.setLabel(getString(R.string.user_device_camera));
                item.setChecked(true);

                break;
            case FIND_WATCH:
                item.setValue(R.drawable.device_setting_find);
                item.setLabel(getString(R.string.user_device_findWatch));
                item.setChecked(true);
                break;

            case HAND_WASHING_SETTING:
                item.setValue(R.drawable.device_setting_hand_wash);
                item.setLabel(getString(R.string.user_device_handWashing));
                item.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                item.setValue(R.drawable.personal_unit);
                item.setLabel(getString(R.string.user_edit_unitMeasure));
                item.setChecked(true);
                break;
            case CHILD_LOCK:
                item.setValue(R.drawable.device_setting_lock);
                item.setLabel(getString(R.string.user_device_childLock));
                item.setChecked(true);
                break;

            case LIFT_WRIST_OT_VIEW_INFO:
                item.setValue(R.drawable.device_setting_lift_wrish);
                item.setLabel(getString(R.string.user_device_leftAndRightHand));
                item.setChecked(true);
                break;
            case CONTACTS:
                item.setValue(R.drawable.device_setting_contact);
                item.setLabel(getString(R.string.user_device_favContact));

                item.setChecked(true);
                break;

        }

        return item;
    }

    /**
     * Sets the display name, then the avatar. A non-empty icon URL is loaded through Glide with a
     * circle crop; otherwise a built-in icon is chosen by gender. Any exception, such as a missing
     * current user, is printed. In that case the name may already be set while the avatar stays as
     * it was.
     */
    public final void loadPersonalInfo() {
        try {
            String displayName = featureHelper.getDisplayName();
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            personalName.setText(
                    displayName
            );

            if (!TextUtils.isEmpty(userInfo.getIconUrl())) {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

                // Both listener callbacks return false, so Glide carries on with its normal
                // handling of the loaded image or the failure.
                Glide.with(this).load(
                        userInfo.getIconUrl()
                ).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(personalIcon);
            } else {
                // When isGender is true the default icon is used; otherwise the female icon is
                // used.
                if (userInfo.isGender()) {
                    personalIcon.setImageResource(R.drawable.personal_icon);
                } else {
                    personalIcon.setImageResource(R.drawable.personal_icon_female);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the new-device tip. Confirm closes the dialogs and restarts the device, then opens the
     * scan screen from the restart callback. Cancel only calls dismissLoadDialog.
     */
    public final void showNewDeviceTip() {
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.side_bandNewDeviceTip), getString(R.string.dialog_cancel), getString(R.string.dialog_Yes));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {


            @Override
            public void onConfirm() {

                dismissLoadDialog();
                DialogManager.getInstance().dismissAll();
                AppLogger.getInstance().log(LogCategory.CONNECT, TAG, "unPairDevice 4 ");
                WatchController.getInstance().restartDevice((code, data) -> {
                    onScanRequested(code, data);
                });

            }

            @Override
            public void onCancel() {
                dismissLoadDialog();
            }
        });
    }


    /**
     * Sets the view's width and height, truncating the floats to ints. The cast requires the
     * view's layout params to be ConstraintLayout params and throws ClassCastException for any
     * other parent type.
     */
    public void setWidth(View view, float width, float height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) (view.getLayoutParams());
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Saves the heart-rate flag and pushes the settings through syncNotifications. It then shows
     * an opened or closed toast and logs the heart-rate analytics event. Both the confirm path and
     * the direct off path use it.
     */
    public final void setHeartRateOpen(boolean isOpen) {
        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
        entity.setHeartRateOpen(isOpen);

        SettingsManager.getInstance().setSettings(entity);
        SettingsManager.getInstance().saveSettings();
        WatchController.getInstance().syncNotifications(entity);

        if (isOpen) {
            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();

        }
        sendFirebase(AnalyticsEvents.HEART_RATE_SWITCH);

    }

    /**
     * Builds a non-cancelable reset confirmation from the common dialog layout. The action button
     * closes the dialog and calls restartWatch; the cancel button only closes it.
     */
    public final void showResetDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);

        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);

        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));
        // The cancel button gets a bordered 22 dp shape and the action button gets a filled one,
        // both coloured from the current skin.
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, this), DisplayUtils.dp2px(22.0F, this), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)
        ));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color4)
        ));

        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_deviceInfo_resetTip));


        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // confirmDialog is assigned before the dialog is shown, so it is set whenever this
                // button can be clicked.
                confirmDialog.dismiss();
                WatchController.getInstance().restartWatch();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Stored in the field that both button listeners read when clicked.
        confirmDialog = builder.create();
        confirmDialog.show();
    }


}
