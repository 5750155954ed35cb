/*
 * Scans for Bluetooth watches, lists what it finds, connects to the one the user picks, and then
 * moves on to the next screen. onCreate wires the views, registers this activity with the shared
 * scan controller as its scan and connect listener, and starts a scan. Each onDeviceFound result
 * is filtered and handed to a DeviceFinder that has this activity as its callback; onCallBack then
 * refills the shared devices list behind the list adapter and the first-device card. A pick goes
 * through a confirm dialog, or through a bind-to-member flow when the "from" extra is "family",
 * into connectDevice, which starts the real connection after a delay. Connection outcomes arrive
 * as codes in onElegant, are posted to the handler, and lead to onConnected, to failure dialogs,
 * or to finishing with a result, all sharing selectedDevice and the reconnecting and
 * connectAttempts state.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.features.Features7Activity;

import app.lib.ble.control.ScanController;
import app.log.AppLogger;
import app.log.LogCategory;
import app.model.user.UserProfile;
import app.lib.ble.scan.BleScanCallback;
import app.session.AppSession;
import app.home.dashboard.PermissionPrompter;
import app.theme.debug.TestSettings;
import app.device.dfu.DeviceConnector;
import app.health2.UserType;
import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.util2.PrefsUtils;
import app.lib.core.data.scan.DeviceFinder;
import app.lib.core.data.scan.DeviceListAdapter;
import app.lib.core.data.scan.DeviceListCallback;
import app.lib.core.data.scan.DialShopHelper;
import app.lib.core.data.scan.GameSkinPresenter;
import app.ui.dialog.CustomDialog;
import app.device.WatchController;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;
import app.dial.manager.DialManager;
import app.firmware.FirmwareUpdater;
import app.skin.ThemeManager;
import app.tracking.AnalyticsEvents;
import app.util.AnimationFactory;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.assets.CloudConfig;
import app.http.HttpRequester;
import app.http.list.ListRequester;
import app.http.list.model.ListResponse;
import app.report.ReportApi;
import app.user.api.UserApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

public class ScanActivity extends BaseActivity implements BleScanCallback, View.OnClickListener, DeviceListCallback, DeviceListAdapter.ItemCallback
{
    /**
     * Backing list for deviceAdapter and for row clicks by position; onCallBack and refreshDevices
     * change its contents in place instead of replacing the list, so the adapter keeps seeing the
     * same instance.
     */
    public List<GameSkinPresenter> devices = new ArrayList<>();
    public DeviceFinder deviceFinder;
    public DeviceListAdapter deviceAdapter;
    public ListView deviceList;
    public ConstraintLayout firstDeviceLayout;
    public ConstraintLayout moreLayout;
    public ImageView backImage;
    /**
     * Taken from the first non-empty result and only while still null; refreshDevices does not
     * reset it, so the card keeps the first device ever found even after a rescan.
     */
    public GameSkinPresenter firstDevice;
    /**
     * The device the user chose. Every pick path and connectDevice set it; the delayed connect,
     * onConnected, uploadBleInfo, bindFamilyDevice and the unsupported-device report all read it
     * later.
     */
    public GameSkinPresenter selectedDevice;
    public TextView skipText;
    public TextView noDeviceText;
    public TextView deviceNameText;
    public TextView refreshText;
    public TextView noDeviceTopText;
    public TextView deviceMacText;
    /**
     * Read from the boolean "flag" extra. When true the skip text is shown and opens MainActivity
     * while this screen stays open; when false the skip text is hidden and a tap on it just
     * finishes.
     */
    public boolean skipAllowed = false;
    public ScanController bleManager;
    public Dialog familyBandDialog;
    public ConstraintLayout refreshLayout;
    public Dialog memberCheckDialog;
    public String memberId;
    public GifImageView gifView;
    /**
     * The "from" extra. The value "family" sends every pick to the member-binding dialog instead
     * of the connect confirmation, and onCreate then skips the restartDevice call.
     */
    public String fromSource;
    /**
     * Set only by reconnectFamilyDevice. While it is true, failure codes 8195 and 8193 end the
     * screen through onFamilyConnectFail instead of showing the usual failure dialogs.
     */
    public boolean reconnecting = false;
    /**
     * Increased before each user-confirmed connect, from the card tap or the dialog's action
     * button. connectRunTimeOut shows the plain retry prompt only while the count is 0 and shows
     * the help prompt otherwise.
     */
    public int connectAttempts = 0;
    /**
     * Holds name + "--" + mac for each device already given to deviceFinder; for example name "W1"
     * with mac "AA:BB" gives "W1--AA:BB". refreshDevices clears it so that the next scan can list
     * the same devices again.
     */
    public List<String> foundKeys = new ArrayList<>();

    /**
     * Item callback from the adapter. It routes the same way as a row click: family flow to the
     * bind dialog, otherwise to the connect confirmation, which is where the attempt gets counted.
     */
    @Override
    public void callBack(GameSkinPresenter data)
    {
        if (fromSource != null && fromSource.equals("family"))
        {
            selectedDevice = data;
            showFamilyBandDialog();
        }
        else
        {
            selectedDevice = data;
            showConnectTipDialog();
        }
    }

    /**
     * Kept in a field so that onElegant can remove a pending copy before posting it again; this
     * leaves at most one delayed onConnected waiting.
     */
    public Runnable connectedTask = new Runnable()
    {
        @Override
        public void run()
        {
            onConnected();

        }
    };
    /**
     * Replaced on each showConnectTipDialog call. The button listeners dismiss whatever dialog
     * this field holds at the moment of the click.
     */
    public Dialog connectTipDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code openNextPage uses when it starts RunBackgroundActivity. When
        // that screen returns, with any result code, open dialogs are closed and the app moves on
        // to MainActivity.
        if (requestCode == 1010)
        {
            DialogManager.getInstance().dismissAll();
            startActivity(new Intent(ScanActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCallBack(List<GameSkinPresenter> followers)
    {
        // Refilled in place because the adapter holds this exact list; the adapter is notified
        // before any of the visibility changes below.
        devices.clear();
        devices.addAll(followers);
        deviceAdapter.notifyDataSetChanged();
        // The summary card and the "more" button animate in only while the full list is still
        // hidden. Once "more" has shown the list, the adapter update alone is enough.
        if (devices != null && devices.size() > 0 && deviceList.getVisibility() == View.GONE)
        {
            if (firstDeviceLayout.getVisibility() == View.GONE)
            {
                AnimationFactory animationFactory = new AnimationFactory();
                Animation transYAnimation = animationFactory.createFadeIn();
                firstDeviceLayout.setAnimation(transYAnimation);
                firstDeviceLayout.setVisibility(View.VISIBLE);
            }
            // "more" appears only when there are at least two devices. With one device only the
            // card shows; when a second device arrives, "more" fades in on that callback.
            if (devices.size() > 1 && moreLayout.getVisibility() == View.GONE)
            {
                AnimationFactory animationFactory = new AnimationFactory();
                Animation transYAnimation = animationFactory.createFadeIn();
                moreLayout.setAnimation(transYAnimation);
                moreLayout.setVisibility(View.VISIBLE);
            }
            // The card text is set once. Later callbacks whose first entry is a different device
            // leave the name and mac on the card unchanged.
            if (firstDevice == null)
            {
                firstDevice = devices.get(0);
                if (firstDevice != null)
                {
                    deviceNameText.setText(firstDevice.getName());
                    deviceMacText.setText(firstDevice.getAddress());
                }
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Switches from the summary view to the full list. Card and "more" are hidden, the list
        // slides in, refresh and the top help link appear, and the bottom help link and the gif
        // are hidden.
        if (v.getId() == R.id.layout_more)
        {
            // Clears the fade-ins that onCallBack may have attached, so no animation is left on
            // views that are about to be hidden.
            firstDeviceLayout.clearAnimation();
            moreLayout.clearAnimation();
            firstDeviceLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            AnimationFactory animationFactory = new AnimationFactory();
            // slide in from -deviceList.getWidth() to deviceList.getWidth()
            deviceList.setAnimation(animationFactory.createTranslate(this, -deviceList.getWidth(),
                    deviceList.getWidth(), 0, 0));
            deviceList.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            noDeviceTopText.setVisibility(View.VISIBLE);
            noDeviceText.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick more ");
        }
        else if (v.getId() == R.id.iv_back)
        {
            finish();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick back ");
        }
        else if (v.getId() == R.id.layout_refresh)
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick refresh ");
            refreshDevices();
        }
        else if (v.getId() == R.id.first_device_layout)
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick device layout ");
            // Unlike a list row, a card tap outside the family flow connects at once with no
            // confirmation dialog. The family flow still goes through the bind dialog.
            if (firstDevice != null)
            {
                if (fromSource != null && fromSource.equals("family"))
                {
                    selectedDevice = firstDevice;
                    showFamilyBandDialog();
                }
                else
                {
                    selectedDevice = firstDevice;

                    // Counted before connecting, so a later 8193 timeout shows the help prompt
                    // rather than the retry prompt.
                    connectAttempts += 1;
                    connectDevice(firstDevice);
                    // Runs right after connectDevice returns. The real connect is posted 3 s
                    // later, so the scan controller is reset before startConnect runs.
                    AppSession.getAppContext().getScanController(this).reset();
                }
            }
        }
        else if (v.getId() == R.id.tv_skip)
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick skip ");
            if (skipAllowed)
            {
                // When skipping is allowed, main is opened without finish, so this screen stays on
                // the back stack.
                startActivity(new Intent(ScanActivity.this, MainActivity.class));
            }
            else
            {
                finish();
            }
        }
        else if (v.getId() == R.id.tv_device_no_found || v.getId() == R.id.tv_device_no_found_top)
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onclick hlep ");
            Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
            // Help opened from the "not found" links passes flag 1, while the failure paths pass
            // 0.
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_scan);
        deviceList = findViewByIds(R.id.lv_view);
        firstDeviceLayout = findViewByIds(R.id.first_device_layout);
        moreLayout = findViewByIds(R.id.layout_more);
        deviceNameText = findViewByIds(R.id.tv_device_name);
        refreshText = findViewByIds(R.id.tv_refresh);
        deviceMacText = findViewByIds(R.id.tv_device_mac);
        skipText = findViewByIds(R.id.tv_skip);
        noDeviceTopText = findViewByIds(R.id.tv_device_no_found_top);
        noDeviceText = findViewByIds(R.id.tv_device_no_found);
        backImage = findViewByIds(R.id.iv_back);
        refreshLayout = findViewByIds(R.id.layout_refresh);
        gifView = findViewByIds(R.id.gif_view);
        // Sets the color for image resources.
        backImage.setColorFilter(SkinCompatResources.getColor(ScanActivity.this,
                R.color.theme_text_color));
        firstDeviceLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        skipText.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        noDeviceText.setOnClickListener(this);
        noDeviceTopText.setOnClickListener(this);
        // The animated gif is hidden for the theme style that equals UserType.FIVE.
        if (ThemeManager.getInstance().getStyle() == UserType.FIVE.value())
        {
            gifView.setVisibility(View.GONE);
        }
        deviceList.setBackgroundColor(SkinCompatResources.getColor(ScanActivity.this,
                R.color.theme_bg_color));
        // All three extras are read once here. A missing "from" or "member" leaves the field null,
        // and the null checks elsewhere handle that.
        skipAllowed = getIntent().getBooleanExtra("flag", false);
        fromSource = getIntent().getStringExtra("from");
        memberId = getIntent().getStringExtra("member");
        // Saved at start so that onFamilyConnectFail can write this user back after
        // reconnectFamilyDevice has switched CURRENT_MEMBER_USER_ID to the member.
        currentUserId = DataManager.getInstance().getCurrentUserId();
        // The same shared controller is fetched again later by the card tap, the connect dialog
        // and onDestroy. Here this activity is attached as scan and connect listener before the
        // scan starts.
        bleManager = AppSession.getAppContext().getScanController(this);
        bleManager.attach(ScanActivity.this);
        bleManager.setConnectListener(ScanActivity.this);
        bleManager.startScan(ScanActivity.this);
        deviceFinder = new DeviceFinder();
        deviceFinder.setCallback(ScanActivity.this);
        deviceAdapter = new DeviceListAdapter(devices, this, ScanActivity.this);
        deviceList.setAdapter(deviceAdapter);
        // Row clicks read devices by position, so the list must stay in step with what the adapter
        // shows, as it does because both use the same instance.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (fromSource != null && fromSource.equals("family"))
                {
                    selectedDevice = devices.get(position);
                    showFamilyBandDialog();
                }
                else
                {
                    selectedDevice = devices.get(position);
                    AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", " connect device 1 ");
                    showConnectTipDialog();
                }
            }
        });
        firstDeviceLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, ScanActivity.this),
                DisplayUtils.dp2px(10, ScanActivity.this), 0, SkinCompatResources.getColor(ScanActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(ScanActivity.this, R.color.dialog_bg)));
        refreshText.setBackground(ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22, ScanActivity.this),
                0, 0, SkinCompatResources.getColor(ScanActivity.this, R.color.theme_color)));
        moreLayout.setBackground(ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22, ScanActivity.this),
                0, 0, SkinCompatResources.getColor(ScanActivity.this, R.color.theme_color)));
        // Starting state: only the bottom "not found" link, plus the gif unless hidden, is visible
        // until onCallBack receives devices.
        deviceList.setVisibility(View.GONE);
        firstDeviceLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        if (!skipAllowed)
        {
            skipText.setVisibility(View.GONE);
        }
        else
        {
            skipText.setVisibility(View.VISIBLE);
        }
        refreshLayout.setVisibility(View.GONE);
        noDeviceTopText.setVisibility(View.GONE);
        noDeviceText.setVisibility(View.VISIBLE);
        // Paint.setFlags replaces all paint flags with the underline flag alone, so anti-aliasing
        // is switched back on after each call.
        noDeviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noDeviceText.getPaint().setAntiAlias(true);
        noDeviceTopText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noDeviceTopText.getPaint().setAntiAlias(true);
        AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "onCreate() ");

        // Asks for location permission; the scan itself already started above. The permission
        // results come back through onRequestPermissionsResult, which restarts the scan.
        startBleScan();

        sendFirebase(AnalyticsEvents.SCAN_PAGE);

        // restartDevice is called for every entry except the family flow.
        if(fromSource == null || !fromSource.equals("family")){
            WatchController.getInstance().restartDevice(null);
        }
        DeviceConfigManager.getInstance().requestConfig(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The shared controller is reset and released, and every DialogManager dialog is
        // dismissed, so nothing from this screen stays open after it is destroyed.
        AppSession.getAppContext().getScanController(this).reset();
        AppSession.getAppContext().getScanController(this).release();
        DialogManager.getInstance().dismissAll();
    }

    @Override
    public void onDeviceFound(int rssi, BluetoothDevice device)
    {
        String name = device.getName();
        String mac = device.getAddress();
        // Advertisements without a name are dropped, so a device must broadcast a name to be
        // listed at all.
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // Duplicate check on the name-and-mac key. The same mac seen under a different name counts
        // as a new key and can be listed again.
        if (this.foundKeys.contains(name + "--" + mac))
        {
            return;
        }

        // Devices already bound to the stored user, matched by mac, are skipped. They are not
        // added to foundKeys either, so the binding lookup runs again for each of their
        // advertisements.
        if (isNewDevice(name, mac))
        {
            GameSkinPresenter d = new GameSkinPresenter(mac, name, rssi);
            deviceFinder.addDevice(d);
            this.foundKeys.add(name + "--" + mac);
        }
    }

    @Override
    public void onElegant(int what, Object data)
    {
        super.onElegant(what, data);
        // Every code is handled in a Runnable posted to handler rather than inline, so the
        // handling runs in order with connectedTask on that handler.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Code 32 counts as connected. If dataReceived is set, onConnected runs at once;
                // otherwise it runs after 3 s. Removing the task first means that a repeated 32
                // restarts the 3 s wait instead of queuing a second onConnected.
                if (what == 32)
                {
                    //connect
                    if (dataReceived)
                    {
                        onConnected();
                    }
                    else
                    {
                        handler.removeCallbacks(connectedTask);
                        handler.postDelayed(connectedTask, 3000);
                    }
                }
                else if (what == 8195)
                {
                    // 8195 is ignored once activityRun is false, so no dialog opens for a screen
                    // that has stopped running. In the family reconnect it ends the screen;
                    // otherwise it shows the failure dialog.
                    if (!activityRun)
                    {
                        return;
                    }
                    if (reconnecting)
                    {
                        onFamilyConnectFail();
                    }
                    else
                    {
                        showConnectFailDialog();
                    }
                    sendFirebase(AnalyticsEvents.CONNECT_DEVICE_FAIL);
                }
                else if (what == 8193)
                {
                    // Unlike 8195, 8193 has no activityRun check. Outside the family reconnect it
                    // goes to connectRunTimeOut and its attempt-count branches.
                    if (reconnecting)
                    {
                        onFamilyConnectFail();
                    }
                    else
                    {
                        connectRunTimeOut();
                    }
                    sendFirebase(AnalyticsEvents.CONNECT_DEVICE_FAIL);
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NotNull String[] permissions,
                                           @NotNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After either request code, the scan restarts 2 s later. activityRun is checked first
        // because the screen may have closed in the meantime, and any exception from the refresh
        // is caught and printed.
        if (requestCode == 1001 || requestCode == 2001)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!activityRun)
                    {
                        return;
                    }
                    try
                    {
                        refreshDevices();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // showFeatures is set when onConnected opened Features7Activity. Coming back from it
        // continues here to openNextPage.
        if (showFeatures)
        {
            openNextPage();
        }
        // GPS and Bluetooth are checked on every resume, so turning them on in settings and coming
        // back updates the prompts. If Bluetooth is off, its check dismisses the GPS dialog shown
        // just before.
        checkGpsEnabled();
        checkBluetoothEnabled();
    }

    /**
     * Filled in onCreate from DataManager and read by onFamilyConnectFail.
     */
    public String currentUserId;

    public void uploadBleInfo()
    {
        try
        {
            // The current user's web id. Without one, no bind request is sent.
            String webId = DataManager.getInstance().getWebIdByUserId("" + DataManager.getInstance().getCurrentUserId());
            if (StringUtils.isEmpty(webId))
            {
                return;
            }
            // Integer.parseInt throws on a non-numeric web id, and the exception is caught below.
            // The request carries the project id for the device name, the web id, the mac and the
            // country code. Success is ignored and an error only dismisses the loading dialog.
            new UserApi().bindDevice(WatchController.getInstance().getProjectIdOf(selectedDevice.getName()), Integer.parseInt(webId),
                    selectedDevice.getAddress(),
                    StringUtils.getCountryCode(ScanActivity.this), HitFitApplication.getInstance(), new HttpRequester.ResultCallback()
                    {
                        @Override
                        public <T> void onSuccess(T result)
                        {
                        }

                        @Override
                        public <T> void onError(T result)
                        {
                            dismissLoadDialog();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void checkGpsEnabled()
    {
        boolean gpsEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // When the GPS provider is off, a tip dialog opens; confirming it opens the system
        // location settings. The listener is set on the DialogManager singleton right after the
        // dialog is shown.
        if (!gpsEnabled)
        {
            DialogManager.getInstance().showTipDialogWithAction(ScanActivity.this,
                    getString(R.string.scan_gpsOffTip));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener()
            {
                @Override
                public void onConfirm()
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " gps no open ");
        }
    }

    public void checkBluetoothEnabled()
    {
        if (!isBluetoothEnable())
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", " ble no open ");
            // Closes any open dialog first so that the Bluetooth prompt takes its place. The
            // confirm button asks the system to enable Bluetooth, and cancel just closes the
            // dialog.
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showCommonDialog(ScanActivity.this,
                    getString(R.string.scan_blueToothClose),
                    getString(R.string.scan_later),
                    getString(R.string.scan_ok));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener()
            {
                @Override
                public void onConfirm()
                {
                    DialogManager.getInstance().dismissAll();
                    try
                    {
                        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enable);
                        // After the enable request, Bluetooth is polled every 6 s through
                        // bluetoothCheckTask, which triggers a refresh once the adapter is on.
                        scheduleBluetoothCheck();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel()
                {
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }

    public boolean isBluetoothEnable()
    {
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case is reported
        // as not enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
        {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public final void showConnectFailDialog()
    {
        DialogManager.getInstance().showConnectFailDialog(ScanActivity.this,
                getString(R.string.dialog_connectFailTitle),
                getString(R.string.dialog_connectFailTips),
                getString(R.string.dialog_help),
                getString(R.string.dialog_cancel), 220);
        // Each listener callback stores today's date under CONNECT_ERROR_TIME when the box is
        // checked. onConnectCancelled also opens the help screen with flag 0, whether or not the
        // box is checked.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener()
        {
            @Override
            public void onConnectCancelled(boolean checked)
            {
                Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                if (checked)
                {
                    PrefsUtils.putString2(ScanActivity.this, "CONNECT_ERROR_TIME",
                            DateUtils.getTodayDate());
                }
            }

            @Override
            public void onSelectionChanged(boolean checked)
            {
                if (checked)
                {
                    PrefsUtils.putString2(ScanActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                }
            }

            @Override
            public void onSelectionConfirmed(boolean checked)
            {
                if (checked)
                {
                    PrefsUtils.putString2(ScanActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                }
            }
        });

    }

    public final void onFamilyConnectFail()
    {
        // Stops sync, writes back the user id saved in onCreate in place of the member id set by
        // reconnectFamilyDevice, then returns result code 1 to the caller and finishes.
        AppSession.getAppContext().getDeviceManager().stopSync();
        Log.d("devtrace", "connectFamilyDeviceFail: ** ");
        PrefsUtils.putString2(HitFitApplication.getInstance(),
                "CURRENT_MEMBER_USER_ID", currentUserId);
        setResult(1);
        finish();
    }

    public final void onConnected()
    {

        Log.d("devtrace", "run:   connected ***** 3 ");
        AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " onElegant  connected ");
        // Uses a new main-looper handler instead of the field. The post-connect work runs 500 ms
        // later, while the success event is sent at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                //connect ok
                HitFitApplication.getInstance().setFirebaseTopic();
                DialManager.getInstance().fetchDialShopList(null);
                dismissLoadDialog();
                // The battery level is read on a separate thread and then saved under
                // MY_WATCH_ELECTRIC_QUANTITY.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The watch's battery level is read and stored on a background thread,
                        // off the main thread.
                        int uerId = AppSession.getAppContext().getDeviceManager().getBatteryLevel();
                        PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY,
                                uerId);
                    }
                }).start();

                // Dial sync and the bind upload both need the chosen device, so they are skipped
                // when none is set.
                if (selectedDevice != null)
                {
                    syncDialShopList(selectedDevice.getAddress());
                    uploadBleInfo();
                }

                getAd();

                // show module UI
                if (PrefsUtils.getBoolean2(HitFitApplication.getInstance(),
                        "SHOW_MODULES", true) && CloudConfig.getInstance().getProtocolVersion() == 5 &&
                        !StringUtils.isEmpty(WatchController.getInstance().getDeviceName()) &&
                        WatchController.getInstance().getDeviceName().contains("KURIO_"))
                {
                    showFeatures = true;
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(),
                            "SHOW_MODULES", false);
                    Intent intent = new Intent(ScanActivity.this,
                            Features7Activity.class);
                    startActivity(intent);
                    return;
                }
                openNextPage();
            }
        }, 500);
        sendFirebase(AnalyticsEvents.CONNECT_DEVICE_SUCCESS);
    }

    public final void onDataCallback(String mac)
    {
        // Cleared at the start of each connect, so a code 32 that arrives before anything sets
        // this flag again waits 3 s through connectedTask.
        dataReceived = false;

        Log.d("devtrace", "onDataCallback: ********  1 ");

    }

    public boolean dataReceived;

    public final String getMemberLastName(String memberId)
    {
        // Falls back to an empty string when no such member exists, so the check dialog then shows
        // an empty name.
        UserInfo userInfo = DataManager.getInstance().getUserById(memberId);
        if (userInfo != null)
        {
            return userInfo.getLastName();
        }
        return "";
    }

    private Dialog getConnectTipDialog()
    {
        return connectTipDialog;
    }

    public final void startBleScan()
    {
        // Only asks for location permission; results arrive in onRequestPermissionsResult.
        PermissionPrompter permissionPrompter = new PermissionPrompter();
        permissionPrompter.requestLocationPermission(this);
    }

    public final void reconnectFamilyDevice()
    {
        AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", "reConnectByFamilyDevice() ");
        // reconnecting is set before anything else so that any failure from this connect goes to
        // onFamilyConnectFail. CURRENT_MEMBER_USER_ID becomes the member id, or an empty string
        // when memberId is null.
        reconnecting = true;
        PrefsUtils.putString2(HitFitApplication.getInstance(),
                "CURRENT_MEMBER_USER_ID", memberId == null ? "" : memberId);
        AppSession.getAppContext().getDeviceManager().stopSync();
        Log.d("devtrace", "reConnectByFamilyDevice: **  " + memberId);
        Log.d("devtrace", "reConnectByFamilyDevice: ****  " + DataManager.getInstance().getCurrentUserId());
        DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
        // With no bound device the app opens main without finishing this screen, and reconnecting
        // stays true.
        if (deviceInfo == null)
        {
            Intent intent = new Intent(ScanActivity.this,
                    MainActivity.class);
            startActivity(intent);
            return;
        }
        Log.d("devtrace", "reConnectByFamilyDevice: " + deviceInfo.getDeviceName() +
                "  " + deviceInfo.getUserId());

        // Builds a presenter from the stored record, with the device id as the address and rssi
        // fixed at 1. Unlike the user-confirmed paths, this does not increase connectAttempts.
        GameSkinPresenter deviceInfo1 = new GameSkinPresenter();
        deviceInfo1.setName(deviceInfo.getDeviceName());
        deviceInfo1.setAddress(deviceInfo.getDeviceId());
        deviceInfo1.setRssi(1);
        connectDevice(deviceInfo1);
    }

    public final void refreshDevices()
    {
        // Resets the finder, the list and the duplicate keys, then starts a new scan. firstDevice
        // and the card and list visibility are left as they are.
        deviceFinder.reset();
        devices.clear();
        foundKeys.clear();
        deviceAdapter.notifyDataSetChanged();
        bleManager.startScan(ScanActivity.this);
        AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " refresh  ");
    }

    public final void bindFamilyDevice(String memberId)
    {
        if (selectedDevice != null)
        {
            // Reuses the stored record for this mac and member, or creates one. Either way it is
            // marked bound and saved. Nothing happens when no device is selected.
            DeviceInfo deviceInfo = DataManager.getInstance().getDevice(selectedDevice.getAddress(), memberId);
            if (deviceInfo == null)
            {
                deviceInfo = new DeviceInfo(selectedDevice.getAddress(), memberId,
                        selectedDevice.getName(),
                        "SampleWatch", "", true, null, null,
                        "", 0L, 0L, 0L);
            }
            deviceInfo.setBindStatus(true);
            DataManager.getInstance().saveDevice(deviceInfo);
        }
    }

    public final void connectDevice(GameSkinPresenter device)
    {
        selectedDevice = device;
        String name = device.getName();
        // A test override may replace the name, and the new name is written into the presenter
        // itself. That same object may also be an entry in devices.
        String deviceName = TestSettings.getInstance().resolveOverride(name);
        selectedDevice.setName(deviceName);

        // The result of bindDevice for the resolved name decides whether the device is treated as
        // supported.
        boolean supportWatch = WatchController.getInstance().bindDevice(selectedDevice.getName());

        checkDeviceAuthorized(supportWatch);
    }

    public boolean showFeatures = false;

    private void checkDeviceAuthorized(boolean isSupported)
    {
        // Clears dataReceived before the connect begins.
        onDataCallback(selectedDevice.getName());
        try
        {
            // The log line is wrapped in try so that a failure while building it cannot stop the
            // connect.
            AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", "setSDKAndConnect: " + isSupported + " name " +
                    selectedDevice.getName() + " mac " + selectedDevice.getAddress() + " " +
                    "SDK_TYPE " + AppSession.getAppContext().getDeviceType() +
                    "  isBluetoothEnable(): " + isBluetoothEnable());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (isSupported)
        {
            showLoadingDialog();
            Log.d("ScanActivity", "setSDKAndConnect: " + isSupported);

            // The connect starts 3000 ms later, after the loading dialog is shown. selectedDevice
            // is checked again because it may have been cleared during the wait.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (selectedDevice == null)
                    {
                        return;
                    }
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getRemoteDevice accepts only upper-case hex addresses and throws on others,
                    // so the mac is upper-cased first; for example "aa:bb:cc:dd:ee:ff" becomes
                    // "AA:BB:CC:DD:EE:FF".
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(selectedDevice.getAddress().toUpperCase());

                    if (device != null)
                    {
                        UserProfile userProfile = AppSession.getAppContext().getUserProfile();
                        // If there is no profile yet, syncDeviceInfo is called and the profile is
                        // read again before it is filled in.
                        if (userProfile == null)
                        {
                            WatchController.getInstance().syncDeviceInfo();
                            userProfile = AppSession.getAppContext().getUserProfile();
                        }
                        userProfile.setDeviceAddress(selectedDevice.getAddress());
                        userProfile.setDeviceName(selectedDevice.getName());
                        userProfile.setUserId(DataManager.getInstance().getCurrentUserId());

                        UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                        if (userInfo != null)
                        {
                            userProfile.setHeight(userInfo.getHeight());
                            userProfile.setWeight(userInfo.getWeight());

                            // Calendar.MONTH counts from 0, so 1 is added: a birthday in March
                            // gives 2, which is stored as 3.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(userInfo.getBirthday().getTime());
                            userProfile.setBirthDay(calendar.get(Calendar.DATE));
                            userProfile.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
                            userProfile.setBirthYear(calendar.get(Calendar.YEAR));
                        }
                        AppSession.getAppContext().setUserProfile(userProfile);
                        AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", "setSDKAndConnect: 1 " + device.getName());
                        DeviceConnector.getInstance().startConnect(device);
                    }
                }
            }, 3000);
        }
        else
        {
            // For an unsupported device a dialog opens, and its confirm button sends a report with
            // the device name and mac under the user's web id. Without a current user or a web id,
            // nothing is sent.
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", " not authorized ");
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showCommonDialogWithHeight(ScanActivity.this, getString(R.string.scan_notSupport),
                    getString(R.string.scan_cancel),
                    getString(R.string.scan_authorization), R.dimen.common_dialog_height2);
            DialogManager.getInstance().setListener(new DialogManager.DialogListener()
            {
                @Override
                public void onConfirm()
                {
                    DialogManager.getInstance().dismissAll();
                    UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                    if (userInfo == null)
                    {
                        return;
                    }
                    String webId = userInfo.getWebId();
                    if (StringUtils.isEmpty(webId))
                    {
                        return;
                    }

                    if (selectedDevice != null)
                    {
                        String content = "{\"bluetooth\":" + selectedDevice.getName() + ", \"mac\":\"" + selectedDevice.getAddress() + "\"}";
                        new ReportApi().submitReport(ScanActivity.this, webId, content, userInfo.getAccount(), "device not support",
                                "ScanActivity", new HttpRequester.ResultCallback()
                                {
                                    @Override
                                    public <T> void onSuccess(T result)
                                    {
                                        Log.d(TAG, "onSuccess: ");
                                    }

                                    @Override
                                    public <T> void onError(T result)
                                    {
                                        Log.d(TAG, "onFail: ");
                                    }
                                });
                    }

                }

                @Override
                public void onCancel()
                {

                }
            });
        }
    }

    public final boolean isNewDevice(String name, String mac)
    {
        // Checks the devices bound to the stored user id. Entries with an empty device id are
        // skipped, and a match needs the exact mac string, so case differences count as no match.
        List<DeviceInfo> boundDevices = DataManager.getInstance().listBoundDevicesForUser(DataManager.getInstance().getStoredUserId());
        if (boundDevices != null)
        {
            for (DeviceInfo boundDevice : boundDevices)
            {
                if (StringUtils.isEmpty(boundDevice.getDeviceId()))
                {
                    continue;
                }

                if (boundDevice.getDeviceId().equals(mac))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public final void showConnectTipDialog()
    {
        // Does nothing when no device is chosen, since the message shows the device name.
        if (selectedDevice == null)
        {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // 设置自定义的对话框的主题样式
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        // 设置点击外部不能取消
        builder.setCancelable(false);
        // 设置自定义的XML界面
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.scan_willConnecting) + "\n" + selectedDevice.getName());
        builder.setTextViewText(R.id.tv_action, getString(R.string.dialog_action));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1, this),
                DisplayUtils.dp2px(22, this), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0,
                DisplayUtils.dp2px(22, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        builder.setTextViewText(R.id.tv_cancel, getString(R.string.dialog_cancel));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The action button counts the attempt, closes this dialog, starts the connect and
                // resets the scan controller, in the same order as the card tap.
                connectAttempts += 1;
                getConnectTipDialog().dismiss();
                connectDevice(selectedDevice);
                AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", " showConnectTip connect start ");
                AppSession.getAppContext().getScanController(ScanActivity.this).reset();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getConnectTipDialog().dismiss();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getConnectTipDialog().dismiss();
            }
        });
        connectTipDialog = builder.create();
        if (!connectTipDialog.isShowing())
        {
            connectTipDialog.show();
        }

    }

    private Dialog getMemberCheckDialog()
    {
        return memberCheckDialog;
    }

    private Dialog getFamilyDialog()
    {
        return familyBandDialog;
    }

    public final void showFamilyBandDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // 设置自定义的对话框的主题样式
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        // 设置点击外部不能取消
        builder.setCancelable(false);
        // 设置自定义的XML界面
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.connect_familyBandTip));
        builder.setTextViewText(R.id.tv_action, getString(R.string.scan_yes));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.scan_cancel));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Confirming binds the selected device to memberId, then asks whether to check on
                // the member.
                getFamilyDialog().dismiss();
                bindFamilyDevice(memberId);
                Log.d("devtrace", "onClick: *** 1 ");
                showMemberCheckDialog();


            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getFamilyDialog().dismiss();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getFamilyDialog().dismiss();
            }
        });
        familyBandDialog = builder.create();
        if (!familyBandDialog.isShowing())
        {
            familyBandDialog.show();
        }
    }

    public final void showMemberCheckDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // 设置自定义的对话框的主题样式
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);
        builder.setHeightRes(R.dimen.common_dialog_width);
        // 设置点击外部不能取消
        builder.setCancelable(false);
        // 设置自定义的XML界面
        builder.setLayout(R.layout.common_dialog);
        // The message includes the member's last name, or an empty string when the member is not
        // found.
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.scan_checkMemberContent, getMemberLastName(memberId)));
        builder.setTextViewText(R.id.tv_action, getString(R.string.scan_checkLater));
        builder.setTextViewText(R.id.tv_cancel, getString(R.string.scan_checkMemberOK));
        // The button labelled with scan_checkLater returns result 1 with "data" = "finish" and
        // closes this screen. The one labelled scan_checkMemberOK reconnects the bound device for
        // the member.
        builder.setClickListener(R.id.tv_action, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getMemberCheckDialog().dismiss();
                Intent intent = new Intent();
                intent.putExtra("data", "finish");
                setResult(1, intent);
                finish();
            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("devtrace", "onClick: **** 12 ");
                getMemberCheckDialog().dismiss();
                reconnectFamilyDevice();
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getMemberCheckDialog().dismiss();
            }
        });
        memberCheckDialog = builder.create();
        if (!memberCheckDialog.isShowing())
        {
            memberCheckDialog.show();
        }
    }


    public void connectRunTimeOut()
    {
        AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "runTimeOut ");
        // While connectAttempts is 0, a retry prompt opens whose confirm only closes it. Otherwise
        // a help prompt opens that leads to the help screen with flag 0, and FirmwareUpdater is
        // called with the profile's device address.
        if (connectAttempts < 1)
        {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showCommonDialog(ScanActivity.this,
                    getString(R.string.scan_tryAgain),
                    getString(R.string.scan_cancel),
                    getString(R.string.scan_tryConnect));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener()
            {
                @Override
                public void onConfirm()
                {
                    DialogManager.getInstance().dismissAll();
                    AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "connect error timed out ");
                }
            });
        }
        else
        {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showCommonDialog(ScanActivity.this,
                    getString(R.string.dialog_connectFailTips),
                    getString(R.string.scan_cancel),
                    getString(R.string.dialog_help));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener()
            {
                @Override
                public void onConfirm()
                {
                    AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "connect error timed out  " + connectAttempts);
                    DialogManager.getInstance().dismissAll();
                    Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
            });
            new FirmwareUpdater()
                    .uploadFirmware(0,
                            AppSession.getAppContext().getUserProfile().getDeviceAddress(), "", "",
                            this, 1, 0);
        }
    }

    public final void openNextPage()
    {
        // Cleared so that onResume does not call this again.
        showFeatures = false;
        // FIRST_CONNECT_SUCCESS defaults to true. On the first success both flags are cleared and
        // RunBackgroundActivity opens with code 1010, and onActivityResult then goes on to main.
        // Later successes open main directly and finish.
        if (PrefsUtils.getBoolean2(ScanActivity.this, "FIRST_CONNECT_SUCCESS", true))
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "connected ");
            PrefsUtils.putBoolean2(ScanActivity.this, "FIRST_CONNECT_SUCCESS", false);
            PrefsUtils.putBoolean2(ScanActivity.this, "FIRST_INTO_MAIN", false);
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "go run back ");
            Intent intent = new Intent(ScanActivity.this, RunBackgroundActivity.class);
            startActivityForResult(intent, 1010);
        }
        else
        {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_ScanActivity", "go main ");
            startActivity(new Intent(ScanActivity.this, MainActivity.class));
            finish();
        }
    }

    public void getAd()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs off the main thread. When there is no bound web info, projectId becomes -1
                // and no request is made.
                DeviceWebInfo watch = WatchController.getInstance().getBoundDeviceWebInfo();
                int projectId;
                if (watch != null)
                {
                    projectId = watch.getProjectId();
                }
                else
                {
                    projectId = -1;
                }

                if (projectId == -1)
                {
                    return;
                }
                new ListRequester().getList(projectId, new HttpRequester.ResultCallback()
                {
                    @Override
                    public <T> void onSuccess(T result)
                    {
                        // Saves the first item as JSON under ad_config. An empty or null response
                        // writes an empty string instead, and an error keeps the previous value.
                        ListResponse adConfigResponse = (ListResponse) result;
                        if (adConfigResponse != null && adConfigResponse.getData2() != null
                                && adConfigResponse.getData2().size() > 0)
                        {
                            ListResponse.ListItem resourceItem = adConfigResponse.getData2().get(0);
                            Gson g = new Gson();
                            PrefsUtils.putString2(ScanActivity.this, "ad_config",
                                    g.toJson(resourceItem));
                        }
                        else
                        {
                            PrefsUtils.putString2(ScanActivity.this, "ad_config", "");
                        }
                    }

                    @Override
                    public <T> void onError(T result)
                    {
                        Log.d(TAG, "onFail: ");
                    }
                });
            }
        }).start();
    }

    public Runnable bluetoothCheckTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Once Bluetooth is on, this taps refresh, which goes through onClick to
            // refreshDevices. Otherwise it schedules itself again, so polling continues every 6 s.
            if (isBluetoothEnable())
            {
                refreshLayout.performClick();
                Log.d("scan0925bto", "refresh p");
            }
            else
            {
                scheduleBluetoothCheck();
            }
        }
    };

    public void scheduleBluetoothCheck()
    {
        // Removes any pending copy before posting, so only one check is ever queued.
        handler.removeCallbacks(bluetoothCheckTask);
        handler.postDelayed(bluetoothCheckTask, 6 * 1000);
    }

    public final void syncDialShopList(String mac)
    {
        DialShopHelper dialShopHelper = new DialShopHelper();
        // When no dial list is cached for this mac, the watch's alarms and sleep data are cleared
        // and the stored dial list is set to null. The list is then cached for the mac in every
        // case.
        if (!dialShopHelper.hasCachedList(mac))
        {
            //clean
            WatchController.getInstance().clearAlarmsAndSleep();
            PrefsUtils.putObject(HitFitApplication.getInstance(), "DIAL_SHOP_LIST3", null);
        }
        new DialShopHelper().cacheDialShops(mac);
    }
}
