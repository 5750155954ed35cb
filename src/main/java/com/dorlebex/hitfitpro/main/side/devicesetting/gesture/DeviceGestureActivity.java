/*
 * Lets the user switch gesture control on or off. The switch only updates a pending flag that is
 * seeded from the stored settings. Save writes that flag into the shared settings entity, persists
 * it, sends the settings to the watch, shows a success toast and closes the screen. Back closes
 * without saving.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.device.WatchController;
import app.settings.SettingsManager;
import app.contact.data.DeviceSettingEntity;

import skin.support.content.res.SkinCompatResources;

public class DeviceGestureActivity extends BaseActivity implements View.OnClickListener {


    public TextView tv_save;
    public TextView tv_title;
    public ImageView iv_back;
    public SwitchButton switchButton;
    /**
     * The pending choice; it reaches the stored settings only when Save is tapped.
     */
    public boolean isOpenGesture;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_gesture_setting);
        tv_save = findViewByIds(R.id.tv_save);
        tv_title = findViewByIds(R.id.tv_title);
        iv_back = findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        switchButton = findViewByIds(R.id.swbtn_turn);

        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        initView();
    }

    public final void initView() {
        tv_title.setText(getString(R.string.user_device_gestureControl));
        tv_save.setText(getString(R.string.user_gender_save));
        DeviceSettingEntity deviceSettingEntity =  SettingsManager.getInstance().getSettings();
        // Seeded from the stored settings so that saving without touching the switch keeps the
        // current value.
        isOpenGesture = deviceSettingEntity.isGestureControl();
        switchButton.setChecked(deviceSettingEntity.isGestureControl());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                isOpenGesture = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            saveGesture();
            finish();
        }
    }

    public final void saveGesture() {
        DeviceSettingEntity deviceSettingEntity =  SettingsManager.getInstance().getSettings();
        // The flag is set on the shared settings entity, which is then stored and persisted in
        // that order.
        deviceSettingEntity.setGestureControl(isOpenGesture);
        SettingsManager.getInstance().setSettings(deviceSettingEntity);
        SettingsManager.getInstance().saveSettings();
        // The whole settings entity, gesture flag included, goes to the watch through
        // syncNotifications.
        WatchController.getInstance().syncNotifications(deviceSettingEntity);

        // The application context is used so the toast still shows after finish() closes this
        // screen.
        Toast.makeText(HitFitApplication.getInstance(),HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }


}
