/*
 * Edits the watch's drink reminder: a time window in minutes of the day, a reminder interval in
 * minutes and an on/off flag, all read from SettingsManager in onCreate. The two pickers and the
 * switch update only this activity's fields. startIndex and endIndex mirror the window as wheel
 * positions, so the time picker reopens on the current range. save() is called from onDestroy. It
 * checks the window, writes a new entity into the settings, persists them, sends the entity to the
 * watch through WatchController and finishes.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.drinking;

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
import app.contact.data.DrinkEntity;
import app.util.DateUtils;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 喝水提醒设置
 */
public class DrinkingWaterActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton switchButton;
    public TextView timeRangeText;
    public TextView intervalsText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    /**
     * Reminder interval in minutes. The picker offers only multiples of 30, from 30 to 180.
     */
    public int intervals;
    public boolean open;
    public int startMinute;
    public int endMinute;

    /**
     * These are wheel positions for the window: startIndex is startMinute/30, and endIndex is
     * endMinute/30 - 1 because the end list starts at minute 30.
     */
    public int startIndex;
    public int endIndex;

    /**
     * This holds the interval wheel position while the dialog is open. It is turned into minutes
     * only on confirm.
     */
    public int intervalIndex = 0; // 当前时间间隔索引

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_drinking_water);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeRangeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        intervalsText = (TextView) findViewByIds(R.id.tv_intervals_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        saveText.setVisibility(View.VISIBLE);


        titleText.setText(getString(R.string.deviceFunc_drinkWater_title));
        intervalsText.setOnClickListener(this);
        timeRangeText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveText.setText(getString(R.string.deviceFunc_drinkWater_save));
        saveText.setOnClickListener(this);
        // This later call wins, so the save view is hidden and saving goes through onDestroy.
        saveText.setVisibility(View.GONE);

        DrinkEntity drinkEntity  = SettingsManager.getInstance().getSettings().getDrinkEntity();
        intervals = drinkEntity.getIntervals();
        startMinute = drinkEntity.getStart();
        endMinute = drinkEntity.getEnd();
        open = drinkEntity.isOpen();

        // For a window from 480 to 1320, the positions are 16 and 43. An end of 0 gives -1, which
        // is clamped to 0, so an all-day window opens at the first entries.
        startIndex = startMinute/30;
        endIndex = endMinute /30 - 1;
        if (endIndex < 0) endIndex = 0;


        updateTimeLabel();
        // The label shows the raw minute count followed by the unit string.
        intervalsText.setText(intervals + getString(R.string.unit_min));


        // 设置开关初始状态
        switchButton.setChecked(open);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isSwitchOpen) {
                open = isSwitchOpen;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here persists the fields on every exit, including the back icon, unless the
        // window check fails.
        save();
    }

    public final void save() {
        // Only a start strictly after the end is rejected. In that case the error toast shows, and
        // neither the settings nor the watch are updated.
        if (startMinute > endMinute) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        DrinkEntity drinkEntity = new DrinkEntity();
        drinkEntity.setEnd(endMinute);
        drinkEntity.setStart(startMinute);
        drinkEntity.setIntervals(intervals);
        drinkEntity.setOpen(open);

        // 保存喝水提醒
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        // The fresh entity replaces the old one on the settings object, which is then set back and
        // persisted, in that order.
        settings.setDrinkEntity(drinkEntity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        // 下发到设备
        WatchController.getInstance().syncDrinkReminder(drinkEntity);

        // The application context keeps the toast independent of this finishing activity.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();
    }


    public final void updateTimeLabel() {
        // 起止均为 0 表示全天
        if (startMinute == 0 && endMinute == 0) {
            timeRangeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeRangeText.setText(DateUtils.formatMinuteOfDay(startMinute) + " - " + DateUtils.formatMinuteOfDay(endMinute));
        }
    }

    public final void showIntervalPicker(){

        List<String> list = new ArrayList<>();

        // There are six options; position p stands for (p+1)*30 minutes, so position 5 is 180.
        for (int i = 0; i < 6; i++) { // 30 - 180 分钟
            list.add(String.valueOf((i  + 1) * 30) );
        }

        // This expects intervals to be a multiple of 30 between 30 and 180. For example, 90 gives
        // position 2.
        intervalIndex = intervals / 30 - 1;

        DialogManager.getInstance().showBottomSingleUnitDialog(this,
                list,
                intervalIndex,
                getString(R.string.unit_min)
        );

        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                // The last wheel position is converted back: position 3 becomes 120 minutes.
                intervals = (intervalIndex + 1) * 30;
                intervalsText.setText(intervals + getString(R.string.unit_min)) ;
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {

                // Cancel leaves intervals unchanged. intervalIndex may hold a scrolled position,
                // but it is recomputed from intervals on the next open.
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
        // Start entry i is minute i*30, and end entry i is minute (i+1)*30, up to 1440.
        for (int i = 0; i < 48; i++) { // 00:00 - 23:30
            startList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        List<String> endList = new ArrayList<>();
        for (int i = 1; i <= 48; i++) { // 00:30 - 24:00
            endList.add(DateUtils.formatMinuteOfDay(i * 30));
        }

        // The wheels open at the stored positions, so the current window is preselected.
        DialogManager.getInstance().showBottomDoubleAllDayDialog(this, startList, endList, startIndex, endIndex);

        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int leftPosition, int rightPosition) {
                // A left position one past the right one is allowed and yields an equal start and
                // end. For example, left 4 and right 3 give 120 and 120.
                if (leftPosition > rightPosition + 1) {
                    Toast.makeText(DrinkingWaterActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                startMinute = leftPosition * 30;
                endMinute = (rightPosition + 1) * 30;
                // The positions are kept so the next opening of the picker lands on this window.
                startIndex = leftPosition;
                endIndex = rightPosition;
                updateTimeLabel();

                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean open) {
                // All day is stored as 0 and 0, and both wheel positions go back to the first
                // entry; the boolean argument is not read.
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
        // The back icon only finishes the activity; onDestroy then saves.
        switch (view.getId()) {
            case R.id.tv_intervals_value:
                showIntervalPicker();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time_setting_value:
                showTimePicker();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }
}
