/*
 * Help screen for connection trouble. Its buttons turn Bluetooth on, cycle Bluetooth off and back
 * on, open feedback, and fix location access. onResume and onStop drive two flags, stopped and
 * enableRequested. Both the resume check and bluetoothCheckTask read these flags before launching
 * the system Bluetooth enable request. The rescan button turns the adapter off and posts
 * bluetoothCheckTask two seconds later; if the page is still visible, that task asks to turn
 * Bluetooth back on. refreshLocationStatus runs on every resume and decides whether the location
 * row shows and what tapping it opens.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.NewFeedBackActivity;

import app.log.AppLogger;
import app.log.LogCategory;
import app.common.prefs.PermissionPrefs;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class ConnectHelpActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView proceedButton;
    public TextView bluetoothEnableButton;
    public TextView rescanButton;
    public TextView locationSettingView;
    /**
     * 0 when location is usable, 1 when fine-location permission is missing, 2 when the GPS
     * provider is off; written by refreshLocationStatus and read by the location row's click.
     */
    public int locationState;
    /**
     * True between onStop and the next onResume; keeps bluetoothCheckTask and the rescan button
     * from acting while the page is hidden.
     */
    public boolean stopped;
    /**
     * Set just before each enable request is launched and cleared only in onStop, so it stays true
     * across the pause and resume that the system dialog causes.
     */
    private boolean enableRequested;


    /**
     * Posted by the rescan button. While the page is hidden and Bluetooth is on, it reposts itself
     * every 1.5 seconds. Once the page is visible with Bluetooth off, it opens the system enable
     * request. Example: rescan turns Bluetooth off, and two seconds later, with the page still
     * visible, the request appears.
     */
    public Runnable bluetoothCheckTask = new Runnable() {
        @Override
        public void run() {
            if (stopped && isBluetoothEnable()){
                handler.removeCallbacks(bluetoothCheckTask);
                handler.postDelayed(bluetoothCheckTask, 1500);
            }
            if (!stopped && !isBluetoothEnable()) {
                // startActivity throws if no activity handles the enable action; the exception is
                // only printed.
                try {
                    enableRequested = true;
                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enabler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_help_connect);
        titleView = findViewByIds(R.id.tv_title);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        proceedButton = findViewByIds(R.id.tv_proceed);
        TextView itemTitle1 = findViewByIds(R.id.tv_text_title);
        TextView itemTip1 = findViewByIds(R.id.tv_text1_tip);
        View line1 = findViewByIds(R.id.line1);
        bluetoothEnableButton = findViewByIds(R.id.tv_btn_save_1);
        rescanButton = findViewByIds(R.id.tv_btn_save_4);
        locationSettingView = findViewByIds(R.id.tv_location_setting);

        titleView.setText(R.string.connectHelp_noConnectedTitle);
        Drawable bg = ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color));
        proceedButton.setBackground(bg);

        // All five clickable views share onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        bluetoothEnableButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        locationSettingView.setOnClickListener(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the location row updates after the user comes back from the
        // permission dialog or the location settings.
        refreshLocationStatus();
        stopped = false;

        // Drops any rescan check still queued from before the page was hidden.
        handler.removeCallbacks(bluetoothCheckTask);
        // Each time the page returns from being hidden with Bluetooth off, the enable dialog is
        // shown again; the dialog itself only pauses the page, so declining it does not reopen it.
        if (!isBluetoothEnable() && !enableRequested) {
            try {
                enableRequested = true;
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enabler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Clearing the flag here lets the next onResume launch the enable request again if
        // Bluetooth is still off.
        enableRequested = false;
    }
    public final void refreshLocationStatus() {
        // The checks run in order and the later one wins. With permission denied and GPS off, the
        // state ends as 2, so a tap opens location settings first; once GPS is on, the next resume
        // yields 1.
        locationState = 0;
        /*权限判定*/
        if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationState = 1;
        }
        /*GPS状态*/
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "ScanActivity", " gps no open ");
            locationState = 2;
        }
        if (locationState != 0) {
            locationSettingView.setVisibility(View.VISIBLE);
        } else {
            locationSettingView.setVisibility(View.GONE);
        }
    }

    /*BT已被启用*/
    public boolean isBluetoothEnable() {
        // Returns false on devices without a Bluetooth adapter, where getDefaultAdapter returns
        // null.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }
    public boolean closeBluetoothEnable() {
        // Returns the result of BluetoothAdapter.disable(), or false when there is no adapter; the
        // rescan button does not read the result.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.disable();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_btn_save_1) {
            try {
                enableRequested = true;
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enabler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.tv_btn_save_4) {
            // Only while the page is visible: turns Bluetooth off, replaces any queued check, and
            // after two seconds lets bluetoothCheckTask ask to turn Bluetooth on again.
            if (!stopped) {
                closeBluetoothEnable();
                handler.removeCallbacks(bluetoothCheckTask);
                handler.postDelayed(bluetoothCheckTask, 2* 1000L);
            }
        } else if (v.getId() == R.id.tv_proceed) {
            this.startActivity(new Intent(this, NewFeedBackActivity.class));
        } else if (v.getId() == R.id.tv_location_setting) {
            if (locationState == 1 /*无权限*/) {
                /*检查点击后权限请求状态 如果该标识为true 则表示使用者点击了不再提示 此时应该手动引导其打开权限*/
                boolean rejectState = PermissionPrefs.getBoolean(this, "LOCAL_PERMISSION_REJECT", false);
                if (rejectState) {
                    // 带您去设置页面
                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI built from getPackageName() points the details screen at
                    // this app.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                } else {
                    // Request code 1002 tags this request in the permission result; the row itself
                    // is rechecked in onResume after the dialog closes.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                }
            } else {
                /*打开GPS*/
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
    }

}
