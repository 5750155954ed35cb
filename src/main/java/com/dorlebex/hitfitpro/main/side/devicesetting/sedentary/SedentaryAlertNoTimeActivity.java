/*
 * Edits the sedentary reminder for a watch that takes no time window. While the screen is open,
 * the on/off switch and the reminder interval are held in fields. Closing the screen writes them
 * into the stored settings, saves them and sends them to the watch. The interval picker offers six
 * steps of 30 minutes and converts between minutes and list position in both directions.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.sedentary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.contact.data.DeviceSettingEntity;
import app.contact.data.SedentaryEntity;
import app.device.WatchController;
import app.settings.SettingsManager;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 久坐提醒设置 for watches of SDK type 1, which take no time window: only the switch and the
 * interval (30 - 180 minutes) are edited; the stored window and lunch-break flag are sent as they
 * are. Saved when the screen closes.
 */
public class SedentaryAlertNoTimeActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton switchButton;
    public TextView intervalsText;
    public ImageView backIcon;
    public TextView titleText;

    /**
     * Working copies of the switch state and the interval; nothing is stored until save() runs.
     */
    public boolean open;
    public int interval;
    /**
     * Picker position, 0 to 5 while the picker is shown; it follows the wheel and becomes minutes
     * only on confirm.
     */
    public int intervalIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no_time);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        intervalsText = (TextView) findViewByIds(R.id.tv_intervals_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.user_device_sedentary));

        backIcon.setOnClickListener(this);
        intervalsText.setOnClickListener(this);

        // Start from the stored values, so the switch and the interval text match what was last
        // saved.
        SedentaryEntity entity = SettingsManager.getInstance().getSettings().getSedentaryEntity();
        open = entity.isOpen();
        interval = entity.getInterval();
        intervalsText.setText(interval + getString(R.string.unit_min));

        // The state is set before the listener is attached, so this first setChecked reports
        // nothing and leaves open as read.
        switchButton.setChecked(open);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                open = isChecked;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A close by the back icon also ends here, so the edits made on the screen are saved and
        // synced.
        save();
    }

    public final void save() {
        // Only the switch and the interval are overwritten; every other value the stored entity
        // holds is kept and sent with them.
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        SedentaryEntity entity = settings.getSedentaryEntity();
        entity.setOpen(open);
        entity.setInterval(interval);
        settings.setSedentaryEntity(entity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        // The watch gets the same entity that was just saved, after the save.
        WatchController.getInstance().syncSedentaryReminder(entity);

        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void showIntervalPicker() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) { // 30 - 180 分钟
            list.add(String.valueOf((i + 1) * 30));
        }
        // Minutes to position: 90 gives 90 / 30 - 1 = 2; any value under 60, such as 45, gives 0
        // and so the 30 row.
        intervalIndex = Math.max(0, interval / 30 - 1);
        DialogManager.getInstance().showBottomSingleUnitDialog(this, list, intervalIndex, getString(R.string.unit_min));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                // Position to minutes: row 2 gives (2 + 1) * 30 = 90.
                interval = (intervalIndex + 1) * 30;
                intervalsText.setText(interval + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Cancel leaves interval as it was; a wheel move made before cancelling has no
                // effect, because the next opening recomputes intervalIndex from interval.
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleValueChanged(int position) {
                intervalIndex = position;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_intervals_value:
                showIntervalPicker();
                break;
        }
    }
}
