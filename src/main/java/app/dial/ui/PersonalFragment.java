/*
 * Drives a side-panel screen that shows the signed-in user, the bound watch and two menus:
 * personalItems, built from the sidebar's type1 codes by buildDeviceItem, and appItems, built from
 * its type2 codes by buildPersonalItem. onCreateView binds the views and click handlers. onResume
 * then restyles the views, rebuilds both adapters, and refreshes the device name and avatar;
 * messages 32 and 25 repeat the list and name refresh on the main thread. Row taps open settings
 * screens or send watch commands through WatchController, while row switches update
 * DeviceSettingEntity through SettingsManager, save it and push it to the watch.
 */
package app.dial.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.lefthand.LeftOrRightHandActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;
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
import app.setting.model.DeviceFeature;
import app.setting.model.MenuItemType;
import app.setting.model.SettingItem;
import app.settings.SettingsManager;
import app.home.dashboard.status.UserNameProvider;
import app.tracking.AnalyticsEvents;
import app.ui.base.LoadingDialogFragment;
import app.ui.dialog.CustomDialog;
import app.user.profile.LoginConfig;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.log.AppLogger;
import app.log.LogCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * Overrides the initTracking and onMessageReceived hooks of LoadingDialogFragment and calls super
 * first in both, so base-class behaviour runs before this screen's restyling or refresh.
 */
public class PersonalFragment extends LoadingDialogFragment {

    public ImageView personalIcon;
    public View bgColorView;
    public TextView personalName;
    public View contentLayout;
    public ImageView deviceIcon;
    public TextView deviceName;
    public RecyclerView recyclerView;
    public ImageView pickUpIcon;
    public RecyclerView appRecyclerView;
    public ImageView closeIcon;
    public ImageView noticeIcon;
    public ImageView faqIcon;
    public UserNameProvider presenter;
    public DeviceAdapter personalAdapter;
    public DeviceAdapter appAdapter;
    /**
     * Controls how many device rows loadMenuItems keeps: while false the list stops at five
     * entries; while true every usable type1 code gets a row. Only onPickUpClick flips it, and it
     * starts collapsed.
     */
    public boolean expanded = false;
    /**
     * Holds the reset dialog built in showResetDialog so its button listeners can dismiss it; it
     * stays null until that method first runs.
     */
    public Dialog dialog;
    /**
     * Despite its name, this list holds the device-feature rows made by buildDeviceItem. The same
     * list instance is handed to personalAdapter, and loadMenuItems clears and refills it in
     * place, so a notifyDataSetChanged on the adapter is enough to show new contents.
     */
    public List<SettingItem> personalItems = new ArrayList<>();
    /**
     * Holds the app-level rows made by buildPersonalItem and is shared with appAdapter in the same
     * way personalItems is shared with personalAdapter.
     */
    public List<SettingItem> appItems = new ArrayList<>();

    private final WeakHashMap<String, Boolean> pickedPersonal = new WeakHashMap<>();

    private void onPersonalInfoClick(View view) {
        // The activity only starts when DateUtils.isClickAllowed(800L) returns true, which keeps a
        // quick double tap from opening the screen twice; the avatar and the name both lead to the
        // same profile screen.
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }

    private void onPersonalNameClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }

    /**
     * Opens device details when a watch is bound; otherwise restarts the device connection through
     * WatchController and opens the scan screen only once that call reports back.
     */
    private void onDeviceNameClick(View view) {

        if (DateUtils.isClickAllowed(800L)) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                AppLogger.getInstance().log(LogCategory.CONNECT, "TAG","unPairDevice 2 ");
                // The scan screen is started inside the ResultListener callback, so it waits for
                // restartDevice to report a result; the code and payload are ignored and any
                // result leads to the scan screen.
                WatchController.getInstance().restartDevice((code, o) -> {
                    startActivity(new Intent(getContext(), ScanActivity.class));
                });

            } else {
                startActivity(new Intent(getContext(), DeviceInformationActivity.class));
            }
        }
    }

    private void onFaqClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(getContext(), NewFaqActivity.class));
        }
    }

    private void onNoticeClick(View view) {
        if (DateUtils.isClickAllowed(800L)) {
            startActivity(new Intent(getContext(), NoticeActivity.class));
        }
    }

    /**
     * Toggles between the collapsed device list, capped at five rows, and the full list. The arrow
     * turns 180 degrees while expanded and back to 0 when collapsed.
     */
    private void onPickUpClick(View view) {
        expanded = !expanded;
        if (expanded) {
            pickUpIcon.setRotation(180);
        } else {
            pickUpIcon.setRotation(0);
        }
        // Refills personalItems in place for the new expanded state, then tells the existing
        // adapter to redraw. personalAdapter is first assigned in setupRecyclers, which onResume
        // runs, so this handler depends on onResume having run.
        loadMenuItems();
        personalAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the shared common dialog asking whether to pair a new device; confirming resets the
     * current connection and then opens the scan screen.
     */
    public final void showUnpairDialog() {
        DialogManager.getInstance().showCommonDialog(getContext(), getString(R.string.side_bandNewDeviceTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_Yes));
        // The listener is attached to the DialogManager singleton after the dialog is shown, and
        // both branches call dismissDelayed from this fragment's base class.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {

            @Override
            public void onConfirm() {
                dismissDelayed();
                DialogManager.getInstance().dismissAll();
                AppLogger.getInstance().log(LogCategory.CONNECT, "TAG","unPairDevice 4 ");
                // As in onDeviceNameClick, ScanActivity is started from the restartDevice
                // callback, so it opens only after the watch side reports back.
                WatchController.getInstance().restartDevice((code, o) ->
                        startActivity(new Intent(getContext(), ScanActivity.class)));
            }

            @Override
            public void onCancel() {
                dismissDelayed();
            }
        });
    }

    /**
     * Builds a non-cancelable confirmation dialog from R.layout.common_dialog. tv_cancel gets a 1
     * dp outlined shape and tv_action a filled shape, both with 22 dp corner radius and skin
     * colours, and confirming calls WatchController.restartWatch.
     */
    public final void showResetDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getContext()), DisplayUtils.dp2px(22.0F, getContext()), 0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_text_color6)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color4)));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_deviceInfo_resetTip));
        // Both click listeners read the dialog field when clicked, not when they are built, so
        // they dismiss the instance assigned further down from builder.create().
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WatchController.getInstance().restartWatch();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stored in the field before show() so the listeners above find a non-null dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Reapplies skin-dependent backgrounds, tints and the device icon. onResume calls it each
     * time, so colours pulled from SkinCompatResources follow a skin change made while the screen
     * was in the background.
     */
    @Override
    public void initTracking() {
        super.initTracking();
        // Insets of 16 dp in the second and fourth positions, converted to pixels for the current
        // screen density, are passed to the corner-shaped background of bgColorView.
        Insets insets = new Insets(0.0F, DisplayUtils.dp2px(16.0F, getContext()), 0.0F, DisplayUtils.dp2px(16.0F, getContext()));
        bgColorView.setBackground(ShapeFactory.createShapeWithCorners(0, 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color), insets));
        // A 1 dp stroke with a 10 dp corner radius frames the content card, using the same two
        // theme colours as the reset dialog's cancel button.
        contentLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, getContext()), DisplayUtils.dp2px(10.0F, getContext()), 0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_text_color6)));
        closeIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        faqIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        noticeIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.device_setting_other));

    }

    @Override
    public void onMessageReceived(int msg, Object type) {
        super.onMessageReceived(msg, type);
        // Only messages 32 and 25 trigger a refresh; any other code is left to the base class
        // handler above.
        if (msg == 32 || msg == 25) {
            // The update is posted to the main looper because it touches views and recreates
            // adapters, and the message may arrive on a background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceName();
                    setupRecyclers();
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot set to false because the fragment framework
        // attaches the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_side_personal, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters. setupRecyclers assigns personalAdapter, so the notifyDataSetChanged
        // inside updateDeviceName reaches the new adapter on every resume, not only the first.
        initTracking();
        setupRecyclers();
        updateDeviceName();
        updateUserInfo();
    }

    /**
     * Maps a MenuItemType code to an app-menu row. value carries the icon drawable id and label
     * the text, and every listed case sets checked to true. A code with no case here returns an
     * item with only the code set.
     */
    public final SettingItem buildPersonalItem(int code) {
        SettingItem settingItem = new SettingItem();
        settingItem.setCode(code);
        MenuItemType one = MenuItemType.valueOf(code);
        switch (one) {
            case WEEKLY_REPORT:
                settingItem.setValue(R.drawable.personal_weekly_report);
                settingItem.setLabel(getString(R.string.report_report));
                settingItem.setChecked(true);
                break;
            case FAMILY:
                settingItem.setValue(R.drawable.personal_family);
                settingItem.setLabel(getString(R.string.user_app_family));
                settingItem.setChecked(true);
                break;
            case DAILY_RANK:
                settingItem.setValue(R.drawable.personal_leader);
                settingItem.setLabel(getString(R.string.user_app_dailyRank));
                settingItem.setChecked(true);
                break;
            case GAME_RANK:
                settingItem.setValue(R.drawable.personal_game);
                settingItem.setLabel(getString(R.string.user_app_gameRank));
                settingItem.setChecked(true);
                break;
            case PERMISSION:
                settingItem.setValue(R.drawable.personal_permission);
                settingItem.setLabel(getString(R.string.user_app_permission));
                settingItem.setChecked(true);
                break;
            case FEEDBACK:
                settingItem.setValue(R.drawable.personal_feedback);
                settingItem.setLabel(getString(R.string.user_app_feedback));
                settingItem.setChecked(true);
                break;
            case ABOUT_US:
                settingItem.setValue(R.drawable.personal_about);
                settingItem.setLabel(getString(R.string.user_app_aboutUS));
                settingItem.setChecked(true);
                break;
        }
        return settingItem;
    }

    /**
     * Maps a DeviceFeature code to a device-menu row with an icon id in value, a label, and flags
     * the adapter reads. Codes handled on tap but absent here, such as RESET and WATCH_ALARM, come
     * back with only their code set.
     */
    public final SettingItem buildDeviceItem(int code) {
        SettingItem settingItem = new SettingItem();
        settingItem.setCode(code);
        DeviceFeature one = DeviceFeature.valueOf(code);
        switch (one) {
            case CAMERA:
                settingItem.setValue(R.drawable.device_setting_camera);
                settingItem.setLabel(getString(R.string.user_device_camera));
                settingItem.setChecked(true);
                break;
            case HAND_WASHING_SETTING:
                settingItem.setValue(R.drawable.device_setting_hand_wash);
                settingItem.setLabel(getString(R.string.user_device_handWashing));
                settingItem.setChecked(true);
                break;
            case UNITS_OF_MEASURE:
                settingItem.setValue(R.drawable.personal_unit);
                settingItem.setLabel(getString(R.string.user_edit_unitMeasure));
                settingItem.setChecked(true);
                break;
            case FIRMWARE:
                settingItem.setValue(R.drawable.device_setting_other);
                settingItem.setLabel(getString(R.string.deviceFunc_deviceInfo_title));
                // FIRMWARE is the only case here with checked set to false; every other listed
                // case sets it to true.
                settingItem.setChecked(false);
                break;
            case CONTACTS:
                settingItem.setValue(R.drawable.device_setting_contact);
                settingItem.setLabel(getString(R.string.user_device_favContact));
                settingItem.setChecked(true);
                break;
            case DO_NOT_DISTURB:
                settingItem.setValue(R.drawable.device_setting_disturb);
                settingItem.setLabel(getString(R.string.user_device_notDisturb));
                // Whether the do-not-disturb row is marked connected depends on the watch
                // reporting SDK type three, so it can differ between watches.
                settingItem.setConnected(WatchController.getInstance().isSdkTypeThree());
                settingItem.setChecked(true);
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                settingItem.setValue(R.drawable.device_setting_lift_wrish);
                settingItem.setLabel(getString(R.string.user_device_leftAndRightHand));
                settingItem.setChecked(true);
                break;
            case HEART_RATE_DETECTION:
                settingItem.setValue(R.drawable.device_setting_heart_rate);
                settingItem.setLabel(getString(R.string.user_device_heartRate));
                // Heart-rate detection is always marked not connected here, unlike gesture control
                // below, which is always marked connected.
                settingItem.setConnected(false);
                settingItem.setChecked(true);
                break;
            case CHILD_LOCK:
                settingItem.setValue(R.drawable.device_setting_lock);
                settingItem.setLabel(getString(R.string.user_device_childLock));
                settingItem.setChecked(true);
                break;
            case TEMPERATURE:
                settingItem.setValue(R.drawable.personal_temp);
                settingItem.setLabel(getString(R.string.user_edit_temperature));
                settingItem.setChecked(true);
                break;
            case FIND_WATCH:
                settingItem.setValue(R.drawable.device_setting_find);
                settingItem.setLabel(getString(R.string.user_device_findWatch));
                settingItem.setChecked(true);
                break;
            case DRINK_WATER_REMINDER:
                settingItem.setValue(R.drawable.device_setting_drink);
                settingItem.setLabel(getString(R.string.user_device_drinkWater));
                settingItem.setChecked(true);
                break;
            case SEDENTARY_REMINDER:
                settingItem.setValue(R.drawable.device_setting_sedentary);
                settingItem.setLabel(getString(R.string.user_device_sedentary));
                settingItem.setChecked(true);
                break;
            case APP_ALERT:
                settingItem.setValue(R.drawable.device_setting_app_alert);
                settingItem.setLabel(getString(R.string.user_device_messagePush));
                settingItem.setChecked(true);
                break;
            case ICE:
                settingItem.setValue(R.drawable.device_setting_ice);
                settingItem.setLabel(getString(R.string.deviceFunc_ICE));
                settingItem.setChecked(true);
                break;
            case BAND_LOCATION:
                settingItem.setValue(R.drawable.device_setting_band);
                settingItem.setLabel(getString(R.string.user_device_gestureControl));
                settingItem.setConnected(true);
                // The enabled flag mirrors the saved gesture-control setting, so the switch opens
                // in the state last written by onItemToggled's BAND_LOCATION branch.
                settingItem.setEnabled(SettingsManager.getInstance().getSettings().isGestureControl());
                settingItem.setChecked(true);
                break;
        }
        return settingItem;
    }

    /**
     * Sets the device line from WatchController's status type and the stored bound device, then
     * redraws the device list so its rows match the new state.
     */
    public final void updateDeviceName() {
        // The colour is reset to theme_text_color4 before the branches, so theme_text_color3, set
        // by the last branch, never carries over into a later call.
        deviceName.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        // Status 3 always shows the connect prompt. Status 1 shows the bound device's name and
        // logs its name and id. If no device is stored while status is 1, the previous text stays
        // on screen.
        if (WatchController.getInstance().getDeviceStatusType() == 3) {
            deviceName.setText(getString(R.string.user_device_connect));
        } else if (WatchController.getInstance().getDeviceStatusType() == 1) {
            DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice();
            if (boundDevice != null) {
                deviceName.setText(boundDevice.getDeviceName());
                AppLogger.getInstance().log(LogCategory.CONNECT,"TAG"," device name " + boundDevice.getDeviceName() + "  " + boundDevice.getDeviceId());
            }
        } else {
            // For any other status a bound device's name is shown in theme_text_color3; with no
            // bound device the connect prompt is shown instead.
            DeviceInfo boundDevice = DataManager.getInstance().getBoundDevice();
            if (boundDevice != null) {
                deviceName.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceName.setText(boundDevice.getDeviceName());
            } else {
                deviceName.setText(getString(R.string.user_device_connect));
            }
        }
        // Guarded because onMessageReceived could run this before setupRecyclers has assigned the
        // adapter.
        if (personalAdapter != null) {
            personalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills in the display name and avatar. Any exception thrown here, including one from a null
     * current user, is caught and printed, leaving the views as they were.
     */
    public final void updateUserInfo() {
        try {
            String userName = presenter.getDisplayName();
            UserInfo user = DataManager.getInstance().getCurrentUser();
            personalName.setText(userName);
            // A non-empty icon URL is loaded with Glide and cropped to a circle; with no URL, a
            // bundled icon is picked by the user's gender flag.
            if (!TextUtils.isEmpty(user.getIconUrl())) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(getContext()).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks return false, so Glide still applies its default
                        // handling, putting the loaded image into personalIcon or, on failure, any
                        // error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(requestOptions).into(personalIcon);
            } else {
                if (user.isGender()) {
                    personalIcon.setImageResource(R.drawable.personal_icon);
                } else {
                    personalIcon.setImageResource(R.drawable.personal_icon_female);
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Refills both item lists, then builds new adapters and layout managers for both
     * RecyclerViews. It runs on every resume and on messages 32 and 25, so each call replaces the
     * previous adapters and their listeners.
     */
    public final void setupRecyclers() {
        //设置连接式设备
        loadMenuItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row taps on the device list are routed by DeviceFeature code, and switch changes are
        // persisted and synced to the watch.
        personalAdapter = new DeviceAdapter(getContext(), personalItems, new AlarmItemListener() {
            @Override
            public void onItemSelected(int code) {
                // Every tap is first gated on isDeviceTypeTwo. If that check fails, a reconnect
                // toast is shown and nothing else runs.
                if (!WatchController.getInstance().isDeviceTypeTwo()) {
                    Toast.makeText(getContext(), getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Neither branch here returns, so after restarting the connection or showing the
                // unpair dialog the switch below still handles the tapped feature. Status types
                // other than 2 and 4 skip straight to it.
                if (!WatchController.getInstance().hasBoundDevice()) {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "TAG","unPairDevice 5 ");
                    WatchController.getInstance().restartDevice(new ResultListener() {
                        @Override
                        public void onResult(int i, Object o) {
                            startActivity(new Intent(getContext(), ScanActivity.class));
                        }
                    });
                } else {
                    if (WatchController.getInstance().getDeviceStatusType() == 2 || WatchController.getInstance().getDeviceStatusType() == 4) {
                        showUnpairDialog();
                    }
                }
                DeviceFeature one = DeviceFeature.valueOf(code);
                switch (one) {
                    case CAMERA:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), CameraTipActivity.class));
                        }
                        // The analytics event is logged outside the click check, so a tap rejected
                        // by the 800 ms guard is still counted.
                        logUserEvent(AnalyticsEvents.CAMERA_PAGE_CLICK);
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), LeftOrRightHandActivity.class));
                        }
                        logUserEvent(AnalyticsEvents.LEFT_RIGHT_HAND_CLICK);
                        break;
                    case TEMPERATURE:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), SettingTempActivity.class));
                        }
                        break;
                    case FIND_WATCH:
                        // Find-watch sends its command straight to the watch with no click guard,
                        // so each tap sends one command.
                        WatchController.getInstance().findWatch();
                        logUserEvent(AnalyticsEvents.FIND_WATCH_CLICK);
                        break;
                    case APP_ALERT:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), MessagePushActivity.class));
                        }
                        logUserEvent(AnalyticsEvents.MESSAGE_PUSH_CLICK);
                        break;
                    case SEDENTARY_REMINDER:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent;
                            // The sedentary screen depends on the watch's SDK type: types two and
                            // three get the no-intervals screen, type one the no-time screen, and
                            // any other type the full screen. Types two and three are checked
                            // first, so a watch reporting type one as well still gets the
                            // no-intervals screen.
                            if (WatchController.getInstance().isSdkTypeTwo() || WatchController.getInstance().isSdkTypeThree()) {
                                intent = new Intent(getContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else {
                                if (WatchController.getInstance().isSdkTypeOne()) {
                                    intent = new Intent(getContext(), SedentaryAlertNoTimeActivity.class);
                                } else {
                                    intent = new Intent(getContext(), SedentaryAlertActivity.class);
                                }
                            }
                            startActivity(intent);
                        }
                        logUserEvent(AnalyticsEvents.SEDENTARY_REMINDER_CLICK);
                        break;
                    case DRINK_WATER_REMINDER:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent;
                            // Drinking water uses the same split, except SDK type one falls
                            // through to the full DrinkingWaterActivity.
                            if (WatchController.getInstance().isSdkTypeTwo() || WatchController.getInstance().isSdkTypeThree()) {
                                intent = new Intent(getContext(), DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(getContext(), DrinkingWaterActivity.class);
                            }
                            startActivity(intent);
                        }
                        logUserEvent(AnalyticsEvents.DRINK_WATER_CLICK);
                        break;
                    case HAND_WASHING_SETTING:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), HandWashActivity.class));
                        }
                        break;
                    case CHILD_LOCK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), ChildLockActivity.class));
                        }
                        break;
                    // Reset opens its confirmation dialog with no click guard; the watch restart
                    // happens only when the action button is pressed.
                    case RESET:
                        showResetDialog();
                        break;
                    case CONTACTS:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), WatchContactListActivity.class));
                        }
                        break;
                    case FIRMWARE:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), DeviceInformationActivity.class));
                        }
                        break;
                    case WATCH_ALARM:
                        if (DateUtils.isClickAllowed(800L)) {
                            Intent intent = new Intent(getContext(), WatchScheduleListActivity.class);
                            // ALARM_TYPE is 1 when the schedule-setting feature bit is enabled for
                            // the device and 0 otherwise. Unlike the other cases, the analytics
                            // event here is logged only when the click guard passes.
                            intent.putExtra("ALARM_TYPE", FeatureBits.isModuleEnabled(FeatureType.SCHEDULE_SETTING.value()) ? 1 : 0);
                            startActivity(intent);
                            logUserEvent(AnalyticsEvents.ALARM_CLICK);
                        }
                        break;
                    case HEART_RATE_DETECTION:
                        //打开心率设备设置页面
                        startActivity(new Intent(getContext(), DeviceHeartRateActivity.class));
                        break;
                    case DO_NOT_DISTURB:
                        // Heart rate and do-not-disturb open their screens without the click guard
                        // used elsewhere, so a fast double tap can start two instances.
                        startActivity(new Intent(getContext(), NoDisturbActivity.class));
                        break;
                    case UNITS_OF_MEASURE:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), SettingUnitActivity.class));
                        }
                        break;
                }
            }

            @Override
            public void onItemToggled(int code, boolean isOpen) {
                // Each switch case follows the same order: read the shared settings, change one
                // field, store and save them, push the change to the watch, then toast the new
                // state.
                DeviceFeature one = DeviceFeature.valueOf(code);
                switch (one) {
                    case DO_NOT_DISTURB:
                        // The DisturbEntity is changed in place and set back on the settings
                        // before saving, so the saved settings and the entity sent to the watch
                        // carry the same open flag.
                        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
                        DisturbEntity disturbEntity = settings.getDisturbEntity();
                        disturbEntity.setOpen(isOpen);
                        settings.setDisturbEntity(disturbEntity);
                        SettingsManager.getInstance().setSettings(settings);
                        SettingsManager.getInstance().saveSettings();
                        //同步免打扰信息到手表
                        WatchController.getInstance().syncScheduleWindow(disturbEntity);
                        if (isOpen) {
                            Toast.makeText(getContext(), getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BAND_LOCATION:
                        DeviceSettingEntity gestureEntity = SettingsManager.getInstance().getSettings();
                        // Gesture control and the disconnect alarm both go to the watch through
                        // syncNotifications with the whole settings object, not just the changed
                        // flag.
                        gestureEntity.setGestureControl(isOpen);
                        SettingsManager.getInstance().setSettings(gestureEntity);
                        SettingsManager.getInstance().saveSettings();
                        WatchController.getInstance().syncNotifications(gestureEntity);
                        if (isOpen) {
                            Toast.makeText(getContext(), getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        logUserEvent(AnalyticsEvents.GESTURE_CONTROL_SWITCH);
                        break;
                    case HEART_RATE_DETECTION:
                        DeviceSettingEntity heartEntity = SettingsManager.getInstance().getSettings();
                        heartEntity.setHeartRateOpen(isOpen);
                        SettingsManager.getInstance().setSettings(heartEntity);
                        SettingsManager.getInstance().saveSettings();
                        // The watch is told the value read back from the settings after saving,
                        // which matches isOpen when setHeartRateOpen stores it as given.
                        WatchController.getInstance().onSwitchChanged(heartEntity.isHeartRateOpen());
                        if (isOpen) {
                            Toast.makeText(getContext(), getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        logUserEvent(AnalyticsEvents.HEART_RATE_SWITCH);
                        break;
                    case DISCONNECT_ALARM:
                        DeviceSettingEntity disconnectEntity = SettingsManager.getInstance().getSettings();
                        disconnectEntity.setDisconnectAlarm(isOpen);
                        SettingsManager.getInstance().setSettings(disconnectEntity);
                        SettingsManager.getInstance().saveSettings();
                        WatchController.getInstance().syncNotifications(disconnectEntity);
                        if (isOpen) {
                            Toast.makeText(getContext(), getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        // Both adapters are switched to expanded mode. The five-row limit for the collapsed device
        // list is applied in loadMenuItems, not through this flag.
        personalAdapter.setExpanded(true);
        recyclerView.setAdapter(personalAdapter);


        //设置离线功能项
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // App rows route taps by MenuItemType code, each behind the 800 ms click guard. This
        // adapter gets a fourth constructor argument of false, which personalAdapter does not.
        appAdapter = new DeviceAdapter(getContext(), appItems, new AlarmItemListener() {
            @Override
            public void onItemSelected(int code) {
                MenuItemType one = MenuItemType.valueOf(code);
                switch (one) {
                    case WEEKLY_REPORT:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), SideReportActivity.class));
                        }
                        break;
                    case DAILY_RANK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), DailyLeaderBoardActivity.class));
                        }
                        break;
                    case GAME_RANK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), GameLeaderBoardActivity.class));
                        }
                        break;
                    case PERMISSION:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), PermissionSettingActivity.class));
                        }
                        break;
                    case FEEDBACK:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), FeedBackActivity.class));
                        }
                        break;
                    case ABOUT_US:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), AboutUsActivity.class));
                        }
                        break;
                    case FAMILY:
                        if (DateUtils.isClickAllowed(800L)) {
                            startActivity(new Intent(getContext(), FamilyActivity.class));
                        }
                        break;
                }
            }

            // App-menu rows have no switch behaviour, so toggle events from this adapter are
            // ignored.
            @Override
            public void onItemToggled(int code, boolean isOpen) {

            }
        }, false);
        appRecyclerView.setAdapter(appAdapter);
        appAdapter.setExpanded(true);
    }

    /**
     * Rebuilds both lists from a sidebar definition. The bound device's web info takes priority,
     * the bundled config asset is the fallback, and when neither yields one both lists end up
     * empty.
     */
    public final void loadMenuItems() {
        // Clearing first keeps repeated calls, from onResume, messages or the pick-up toggle, from
        // piling up duplicate rows.
        personalItems.clear();
        appItems.clear();
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        IntListPair sideMenuSetting = null;
        if (deviceInfo != null) {
            sideMenuSetting = deviceInfo.getSideBar();
        }
        // Reached both when no device info exists and when the device info has no sidebar; a null
        // parsed config leaves sideMenuSetting null.
        if (sideMenuSetting == null) {
            //读取本地JSON文件配置
            ConfigAssetLoader assetLoader = new ConfigAssetLoader();
            LoginConfig config = assetLoader.parseConfig(getContext());
            if (config != null) {
                sideMenuSetting = config.getSideBar();
            }
        }
        if (sideMenuSetting != null) {
            List<Integer> type1 = sideMenuSetting.getType1();
            if (type1 != null) {
                Iterator<Integer> iterator = type1.iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    // code 1 is skipped from the device list
                    if (next == null || next == 1)
                        continue;
                    SettingItem item = buildDeviceItem(next);
                    // Collapsed, size is checked before adding, so at most five rows are kept. For
                    // type1 of [1, 3, 5, 7, 9, 11, 13], code 1 is skipped, 3 to 11 are added, and
                    // the loop breaks at 13 with five rows. Expanded, all six remaining codes are
                    // kept.
                    if (expanded) {
                        personalItems.add(item);
                    } else {
                        if (personalItems.size() == 5) {
                            break;
                        } else {
                            personalItems.add(item);
                        }

                    }
                }
            }

            List<Integer> type2 = sideMenuSetting.getType2();
            if (type2 != null) {
                Iterator<Integer> iterator = type2.iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    // Null codes are skipped; every other type2 code becomes a row with no count
                    // limit, so duplicate codes give duplicate rows.
                    if (next != null) {
                        SettingItem item = buildPersonalItem(next);
                        appItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Looks up every view from the inflated layout and wires the header clicks. It must run before
     * initTracking, setupRecyclers or the update methods, since they all dereference these fields.
     */
    public final void bindViews(View view) {
        // A fresh UserNameProvider is made for each inflated view and is what updateUserInfo asks
        // for the display name.
        presenter = new UserNameProvider();
        bgColorView = view.findViewById(R.id.view_bg_color);
        closeIcon = view.findViewById(R.id.iv_close);
        personalIcon = view.findViewById(R.id.iv_personal_icon);
        personalName = view.findViewById(R.id.tv_personal_name);
        contentLayout = view.findViewById(R.id.layout_content);
        deviceIcon = view.findViewById(R.id.device_icon);
        deviceName = view.findViewById(R.id.tv_device_name);
        recyclerView = view.findViewById(R.id.recycler_view);
        pickUpIcon = view.findViewById(R.id.iv_pick_up);
        appRecyclerView = view.findViewById(R.id.recycler_view_app);
        noticeIcon = view.findViewById(R.id.iv_notice);
        faqIcon = view.findViewById(R.id.iv_faq);
        personalIcon.setOnClickListener(v -> onPersonalInfoClick(v));
        personalName.setOnClickListener(v -> onPersonalNameClick(v));
        deviceName.setOnClickListener(v -> onDeviceNameClick(v));
        faqIcon.setOnClickListener(v -> onFaqClick(v));
        noticeIcon.setOnClickListener(v -> onNoticeClick(v));
        pickUpIcon.setOnClickListener(v -> onPickUpClick(v));
    }
}
