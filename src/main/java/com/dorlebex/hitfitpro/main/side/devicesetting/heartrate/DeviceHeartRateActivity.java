/*
 * Edits the watch's automatic heart-rate measurement, starting from the stored HeartRateEntity.
 * startMinute/endMinute hold the window in minutes and startIndex/endIndex hold the same window as
 * picker rows; each picker callback updates both pairs together and then refreshes the label.
 * Leaving the screen runs onDestroy, which saves the entity through SettingsManager and sends it
 * to the watch through WatchController.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.heartrate;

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
import app.contact.data.HeartRateEntity;
import app.device.WatchController;
import app.settings.SettingsManager;
import app.util.DateUtils;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 心率检测设置: switch and the time window of the watch's automatic heart-rate measurement, in
 * minutes of the day. The whole day is 0 - 1439 (the entity's default). Saved and sent to the
 * watch when the screen closes.
 */
public class DeviceHeartRateActivity extends BaseActivity implements View.OnClickListener {

    /** Last minute of the day, the end of an all-day window. */
    public static final int DAY_END = 24 * 60 - 1;

    public SwitchButton switchButton;
    public TextView timeRangeText;
    public ImageView backIcon;
    public TextView titleText;

    /**
     * Working copies of the setting; nothing is stored until save runs.
     */
    public boolean open;
    public int startMinute;
    public int endMinute;

    /**
     * Start rows run 00:00 - 23:30 as start / 30; end rows run 00:30 - 23:30 with a final 23:59
     * row, so end row 47 stands for the end of the day.
     */
    public int startIndex;
    public int endIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_device_heart_rate);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeRangeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.user_device_heartRate));

        backIcon.setOnClickListener(this);
        timeRangeText.setOnClickListener(this);

        HeartRateEntity entity = SettingsManager.getInstance().getSettings().getHeartRateEntity();
        open = entity.isOpen();
        startMinute = entity.getStart();
        endMinute = entity.getEnd();
        // Integer division picks the half hour at or before the start, e.g. 615 (10:15) selects
        // row 20 (10:00).
        startIndex = startMinute / 30;
        // 23:59 and 24:00 both fall on the last end row.
        endIndex = Math.min(47, Math.max(0, (endMinute + 1) / 30 - 1));

        updateTimeLabel();
        switchButton.setChecked(open);
        // The switch only updates the field; the watch sees the change when save runs.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                open = isChecked;
            }
        });
    }

    /**
     * Every way out, whether the back icon or system back, reaches onDestroy, so closing the
     * screen is what stores and sends the setting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        save();
    }

    public final void save() {
        // A window that starts after it ends is refused with a toast and is neither stored nor
        // sent.
        if (startMinute > endMinute) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }
        HeartRateEntity entity = new HeartRateEntity();
        entity.setOpen(open);
        entity.setStart(startMinute);
        entity.setEnd(endMinute);

        // The shared settings object is updated, handed back to SettingsManager and written out,
        // and only after that is the entity sent to the watch.
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        settings.setHeartRateEntity(entity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        WatchController.getInstance().syncHeartRate(entity);

        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void updateTimeLabel() {
        // The >= test lets an end of either 1439 or 1440 read as a whole day when the start is
        // midnight.
        if (startMinute == 0 && endMinute >= DAY_END) {
            timeRangeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeRangeText.setText(DateUtils.formatMinuteOfDay(startMinute) + " - " + DateUtils.formatMinuteOfDay(endMinute));
        }
    }

    public final void showTimePicker() {
        List<String> startList = new ArrayList<>();
        for (int i = 0; i < 48; i++) { // 00:00 - 23:30
            startList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        List<String> endList = new ArrayList<>();
        for (int i = 1; i < 48; i++) { // 00:30 - 23:30
            endList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        endList.add(DateUtils.formatMinuteOfDay(DAY_END)); // 23:59
        DialogManager.getInstance().showBottomDoubleAllDayDialog(this, startList, endList, startIndex, endIndex);
        // The listener is set on the shared DialogManager after the dialog is shown, replacing any
        // earlier listener.
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int leftPosition, int rightPosition) {
                // Rows map to start = left * 30 and end = (right + 1) * 30, so this refuses
                // exactly a start after the end: left 5 (02:30) with right 3 (end 02:00) is
                // refused, while left 4 with right 3 gives 02:00 - 02:00 and is accepted.
                if (leftPosition > rightPosition + 1) {
                    Toast.makeText(DeviceHeartRateActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                startMinute = leftPosition * 30;
                // End row 47 would give 1440; clamping turns it into 1439, which matches the 23:59
                // label.
                endMinute = Math.min(DAY_END, (rightPosition + 1) * 30);
                startIndex = leftPosition;
                endIndex = rightPosition;
                updateTimeLabel();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean allDay) {
                // Sets the whole-day window 0 - 1439 with rows 0 and 47, whatever flag is passed
                // in.
                startMinute = 0;
                endMinute = DAY_END;
                startIndex = 0;
                endIndex = 47;
                updateTimeLabel();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time_setting_value:
                showTimePicker();
                break;
        }
    }
}
