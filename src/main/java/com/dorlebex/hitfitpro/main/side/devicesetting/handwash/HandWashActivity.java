/*
 * Edits the hand-wash reminder: whether it is on, the interval between reminders, and the daily
 * time window. Stored values are loaded into fields and mapped to picker positions in 30-minute
 * steps. The switch and the bottom-sheet pickers change only these fields and the labels. The save
 * button is hidden, so saving happens in onDestroy, where saveSettings builds a new entity,
 * persists it and syncs it to the watch.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.handwash;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.device.WatchController;
import app.settings.SettingsManager;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.HandWashEntity;
import app.util.DateUtils;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HandWashActivity extends BaseActivity implements View.OnClickListener {


    public SwitchButton switchButton;
    public TextView tv_time_setting_value;
    public TextView tv_intervals_value;
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_save;
    /**
     * Chosen in 30-minute steps from 30 to 600.
     */
    public int intervalMinutes;
    /**
     * Window start and end are minutes of the day; both 0 means all day.
     */
    public int startMinute;
    public int endMinute;
    public boolean isOpen;
    /**
     * Picker indexes: the start list runs from 00:00 to 23:30, so its index is startMinute / 30.
     * The end list runs from 00:30 to 24:00, so its index is endMinute / 30 - 1.
     */
    public int startPosition;
    public int endPosition;
    public int selectPosition = 0;

    /**
     * Static helpers used by the dialog listeners to reach this instance.
     */
    public static void refreshTime(HandWashActivity activity) {
        activity.updateTimeText();
    }

    public static TextView getIntervalsView(HandWashActivity activity) {
        return activity.tv_intervals_value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_hand_wash);
        switchButton = findViewByIds(R.id.switch_btn);
        tv_time_setting_value = findViewByIds(R.id.tv_time_setting_value);
        tv_intervals_value = findViewByIds(R.id.tv_intervals_value);
        iv_back = findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tv_title = findViewByIds(R.id.tv_title);
        tv_save = findViewByIds(R.id.tv_save);
        // With Save hidden, its click branch is unreachable from the UI, and onDestroy does the
        // saving.
        tv_save.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.deviceFunc_washHand_title));
        tv_save.setText(getString(R.string.deviceFunc_washHand_save));
        tv_intervals_value.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_time_setting_value.setOnClickListener(this);
        initData();
    }

    private void initData() {
        HandWashEntity handWashEntity = SettingsManager.getInstance().getSettings().getHandWashEntity();
        intervalMinutes = handWashEntity.getIntervals();
        startMinute = handWashEntity.getStart();
        endMinute = handWashEntity.getEnd();
        isOpen = handWashEntity.isOpen();
        // Example: start 480 (08:00) gives index 16; end 1080 (18:00) gives 35, the 36th end
        // entry, which is 1080. An end of 0 would give -1, so it is clamped to 0.
        startPosition = startMinute / 30;
        endPosition = endMinute / 30 - 1;
        if ( endPosition<0 ){
            endPosition = 0 ;
        }
        updateTimeText();
        tv_intervals_value.setText(intervalMinutes + getString(R.string.unit_min));
        switchButton.setChecked(isOpen);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                isOpen = isChecked;
            }
        });
    }

    public final void updateTimeText() {
        // Start 0 with end 0 is the all-day marker that onSelectionChanged writes.
        if (startMinute == 0 && endMinute == 0) {
            tv_time_setting_value.setText(getString(R.string.deviceFunc_allDay));
        } else {
            tv_time_setting_value.setText(DateUtils.formatMinuteOfDay(startMinute) + " - " + DateUtils.formatMinuteOfDay(endMinute));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_intervals_value) {
            showIntervalPicker();
        } else if (viewId == R.id.tv_time_setting_value) {
            showTimePicker();
        } else if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_save) {
            saveSettings();
        }
    }

    public final void showIntervalPicker() {
        List<String> intervalTimes = new ArrayList<>();
        // 20 entries, from 30 up to 600 minutes.
        for (int i = 0; i < 20; i++) {
            intervalTimes.add(String.valueOf((i + 1) * 30));
        }
        // Example: 90 minutes selects index 2.
        selectPosition = intervalMinutes / 30 - 1;
        DialogManager.getInstance().showBottomSingleUnitDialog(HandWashActivity.this, intervalTimes, selectPosition, getString(R.string.unit_min));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onSingleValueChanged(int position) {
                selectPosition = position;
            }

            @Override
            public void onConfirm() {
                // Index 2 maps back to (2 + 1) * 30 = 90 minutes.
                intervalMinutes = (selectPosition + 1) * 30;
                getIntervalsView(HandWashActivity.this).setText(intervalMinutes + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void showTimePicker() {
        List<String> startTimes = new ArrayList<>();
        // 48 start times from minute 0 to 1410, and 48 end times from 30 to 1440, so end index e
        // means (e + 1) * 30.
        for (int i = 0; i < 48; i++) {
            startTimes.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        List<String> endTimes = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            endTimes.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        DialogManager.getInstance().showBottomDoubleAllDayDialog(HandWashActivity.this, startTimes, endTimes, startPosition, endPosition);
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int startHour, int endHour) {
                // Despite their names, both values are list indexes. A start index above end index
                // + 1 is rejected. Start 10 (05:00) with end 8 (04:30) is refused, while start 9
                // with end 8 gives 270 to 270 and is accepted.
                if (startHour > endHour + 1) {
                    Toast.makeText(HandWashActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: indexes 16 and 35 give 480 and 1080 minutes.
                startMinute = startHour * 30;
                endMinute = (endHour + 1) * 30;
                startPosition = startHour;
                endPosition = endHour;
                refreshTime(HandWashActivity.this);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean isAllDay) {
                // Any call clears the window to the all-day marker, whatever isAllDay holds.
                startMinute = 0;
                endMinute = 0;
                startPosition = 0;
                endPosition = 0;
                refreshTime(HandWashActivity.this);
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public final void saveSettings() {
        // The time picker cannot produce this, because it keeps start ≤ end, so only stored values
        // reach the error toast. In that case nothing is saved or synced.
        if (startMinute > endMinute) {
            Toast.makeText(HandWashActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();

        } else {
            // A fresh entity replaces the stored one, carrying all four fields.
            HandWashEntity handWashEntity = new HandWashEntity();
            handWashEntity.setEnd(endMinute);
            handWashEntity.setStart(startMinute);
            handWashEntity.setIntervals(intervalMinutes);
            handWashEntity.setOpen(isOpen);
            DeviceSettingEntity deviceSettingEntity = SettingsManager.getInstance().getSettings();
            deviceSettingEntity.setHandWashEntity(handWashEntity);
            SettingsManager.getInstance().setSettings(deviceSettingEntity);
            SettingsManager.getInstance().saveSettings();
            WatchController.getInstance().syncHandWash(handWashEntity);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, including back presses and Android recreations such as
        // rotation, so leaving the screen always persists the current fields and syncs them to the
        // watch.
        saveSettings();
    }

}
