/*
 * Edits the watch's do-not-disturb window, held as a start and an end in minutes of the day plus
 * an on/off flag, all loaded from SettingsManager in onCreate. The switch listener and the time
 * picker change only this activity's fields. Nothing is written until save() runs, which onDestroy
 * calls. save() rejects a start later than the end; otherwise it stores a new entity, persists the
 * settings, pushes the entity to the watch through WatchController and finishes the activity.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.disturb;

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
import app.contact.data.DisturbEntity;
import app.util.DateUtils;
import app.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 勿扰时间设置
 */
public class NoDisturbActivity extends BaseActivity implements View.OnClickListener {


    public SwitchButton switchButton;
    public TextView timeRangeText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    public boolean open;

    /**
     * The picker only produces multiples of 30 here: 0 to 1410 for the start and 30 to 1440 for
     * the end.
     */
    public int startMinute; // 一天中的分钟数
    public int endMinute; // 一天中的分钟数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_no_disturb);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeRangeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        // The save view stays hidden, so saving in practice happens through onDestroy.
        saveText.setVisibility(View.GONE);

        titleText.setText(getString(R.string.user_device_notDisturb));

        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        timeRangeText.setOnClickListener(this);
        saveText.setText(getString(R.string.user_gender_save));

        // Seeding the fields from the stored entity means that leaving without changes writes the
        // same start, end and flag back.
        DisturbEntity disturbEntity  = SettingsManager.getInstance().getSettings().getDisturbEntity();

        startMinute = disturbEntity.getStart();
        endMinute = disturbEntity.getEnd();
        open = disturbEntity.isOpen();

        updateTimeLabel();

        // 设置开关初始状态
        switchButton.setChecked(open);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isSwitchOpen) {
                // Only the field changes here; the watch gets the new state when save() runs.
                open = isSwitchOpen;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because of this call, every exit, including the back icon, persists the current fields
        // unless save() rejects the range.
        save();
    }

    public final void save() {
        // Equal start and end pass this check. Only a start strictly after the end shows the
        // error, and then the stored settings and the watch are left unchanged.
        if (startMinute > endMinute) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        DisturbEntity disturbEntity = new DisturbEntity();
        disturbEntity.setEnd(endMinute);
        disturbEntity.setStart(startMinute);
        disturbEntity.setOpen(open);

        // 保存勿扰时间
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        // The new entity replaces the old one on the settings object, which is handed back and
        // then persisted.
        settings.setDisturbEntity(disturbEntity);
        SettingsManager.getInstance().setSettings(settings);
        SettingsManager.getInstance().saveSettings();
        // 下发到设备
        WatchController.getInstance().syncScheduleWindow(disturbEntity);

        // The toast uses the application context, so it does not depend on this activity, which
        // finishes right after.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();
    }


    public final void updateTimeLabel() {
        // 勿扰时间默认处理
        if (startMinute == 0 && endMinute == 0) {
            timeRangeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeRangeText.setText(DateUtils.formatMinuteOfDay(startMinute) + " - " + DateUtils.formatMinuteOfDay(endMinute));
        }
    }

    public final void showTimePicker() {
        List<String> startList = new ArrayList<>();
        // Entry i is minute i*30. The end list is shifted by one slot, so its entry i is minute
        // (i+1)*30.
        for (int i = 0; i < 48; i++) { // 00:00 - 23:30
            startList.add(DateUtils.formatMinuteOfDay(i * 30));
        }
        List<String> endList = new ArrayList<>();
        for (int i = 1; i <= 48; i++) { // 00:30 - 24:00
            endList.add(DateUtils.formatMinuteOfDay(i * 30));
        }

        // Both wheels open at position 0, which is minute 0 for the start and minute 30 for the
        // end, not at the current range.
        DialogManager.getInstance().showBottomDoubleAllDayDialog(this, startList, endList, 0, 0);

        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onPairConfirmed(int leftPosition, int rightPosition) {
                // leftPosition may equal rightPosition + 1, which gives an equal start and end.
                // For example, left 2 and right 5 give start 60 and end 180, while left 7 and
                // right 5 are rejected.
                if (leftPosition > rightPosition + 1) {
                    Toast.makeText(NoDisturbActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                startMinute = leftPosition * 30;
                endMinute = (rightPosition + 1) * 30;
                updateTimeLabel();

                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectionChanged(boolean open) {
                // The all-day choice clears both values to 0, so the label reads all day; the
                // boolean argument is not used.
                startMinute = 0;
                endMinute = 0;
                updateTimeLabel();

                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon only finishes the activity; the save itself then happens in onDestroy.
        switch (view.getId()) {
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
