/*
 * Edits the sedentary reminder for these watches: on/off, a window in minutes with matching picker
 * rows, and an interval chosen from 30 to 600 minutes. The picker callbacks set on the shared
 * DialogManager keep the minute and row fields in step and refresh the labels. Leaving the screen
 * runs onDestroy, which stores the entity through SettingsManager and sends it to the watch
 * through WatchController.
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
import app.util.DateUtils;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 久坐提醒设置 for watches of SDK types 2 and 3, the twin of DrinkingWaterNoIntervalsActivity: switch,
 * time window and a longer interval list (30 - 600 minutes). The watch keeps no lunch-break
 * pause here, so the stored flag is carried over unchanged. Saved when the screen closes.
 */
public class SedentaryAlertNoIntervalsActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton switchButton;
    public TextView timeRangeText;
    public TextView intervalsText;
    public ImageView backIcon;
    public TextView titleText;

    public boolean open;
    /**
     * Read from storage and written back as it was; this screen has no control for it.
     */
    public boolean lunchBreak;
    public int interval;
    public int startMinute;
    public int endMinute;

    /**
     * Start row = start / 30; end row = end / 30 - 1, on end rows that run 00:30 - 24:00.
     */
    public int startIndex;
    public int endIndex;
    public int intervalIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeRangeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        intervalsText = (TextView) findViewByIds(R.id.tv_intervals_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.user_device_sedentary));

        backIcon.setOnClickListener(this);
        timeRangeText.setOnClickListener(this);
        intervalsText.setOnClickListener(this);

        SedentaryEntity entity = SettingsManager.getInstance().getSettings().getSedentaryEntity();
        open = entity.isOpen();
        lunchBreak = entity.isLunchBreak();
        interval = entity.getInterval();
        startMinute = entity.getStartTime();
        endMinute = entity.getEndTime();

        startIndex = startMinute / 30;
        endIndex = endMinute / 30 - 1;
        // A stored end of 0, the all-day marker, would give row -1; it is clamped to the first end
        // row.
        if (endIndex < 0) endIndex = 0;

        updateTimeLabel();
        intervalsText.setText(interval + getString(R.string.unit_min));

        switchButton.setChecked(open);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                open = isChecked;
            }
        });
    }

    /**
     * Any exit reaches onDestroy, so closing the screen is what stores and sends the setting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        save();
    }

    public final void save() {
        // A start after the end is refused with a toast and nothing is stored or sent.
        if (startMinute > endMinute) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }
        SedentaryEntity entity = new SedentaryEntity();
        entity.setOpen(open);
        entity.setLunchBreak(lunchBreak);
        entity.setInterval(interval);
        entity.setStartTime(startMinute);
        entity.setEndTime(endMinute);

        // The settings are updated, handed back to SettingsManager and persisted before the entity
        // is sent to the watch.
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        settings.setSedentaryEntity(entity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        WatchController.getInstance().syncSedentaryReminder(entity);

        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void updateTimeLabel() {
        // 0 - 0 marks all day; a picked window ends at 00:30 or later, so it never looks like all
        // day.
        if (startMinute == 0 && endMinute == 0) {
            timeRangeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeRangeText.setText(DateUtils.formatMinuteOfDay(startMinute) + " - " + DateUtils.formatMinuteOfDay(endMinute));
        }
    }

    public final void showIntervalPicker() {
        List<String> list = new ArrayList<>();
        // Twenty rows, where row n means (n + 1) * 30 minutes.
        for (int i = 0; i < 20; i++) { // 30 - 600 分钟
            list.add(String.valueOf((i + 1) * 30));
        }
        // Recomputed from the saved interval on each opening, so a cancelled scroll is forgotten;
        // e.g. 600 minutes opens on row 19, the last row.
        intervalIndex = Math.max(0, interval / 30 - 1);
        DialogManager.getInstance().showBottomSingleUnitDialog(this, list, intervalIndex, getString(R.string.unit_min));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                // Uses the row last reported by onSingleValueChanged, or the opening row if the
                // user did not scroll.
                interval = (intervalIndex + 1) * 30;
                intervalsText.setText(interval + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Cancelling keeps the previous interval.
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleValueChanged(int position) {
                intervalIndex = position;
            }
        });
    }

    public final void showTimePicker() {
        List<String> startList = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            startList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        List<String> endList = new ArrayList<>();
        // Row 47 means 24:00, an end of 1440.
        for (int i = 1; i <= 48; i++) {
            endList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        DialogManager.getInstance().showBottomDoubleAllDayDialog(this, startList, endList, startIndex, endIndex);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int leftPosition, int rightPosition) {
                // Rows map to start = left * 30 and end = (right + 1) * 30, so only a start after
                // the end is refused; e.g. left 5 with right 3 (02:30 against 02:00) is refused.
                if (leftPosition > rightPosition + 1) {
                    Toast.makeText(SedentaryAlertNoIntervalsActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                startMinute = leftPosition * 30;
                // E.g. right 47 gives an end of 1440, stored as it is.
                endMinute = (rightPosition + 1) * 30;
                startIndex = leftPosition;
                endIndex = rightPosition;
                updateTimeLabel();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean allDay) {
                // Stores the all-day marker 0 - 0 and resets both rows to 0, whatever flag is
                // passed in.
                startMinute = 0;
                endMinute = 0;
                startIndex = 0;
                endIndex = 0;
                updateTimeLabel();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon only finishes; saving then happens in onDestroy.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time_setting_value:
                showTimePicker();
                break;
            case R.id.tv_intervals_value:
                showIntervalPicker();
                break;
        }
    }
}
