/*
 * Edits one watch alarm or schedule entry. It loads an existing AlarmRecord from the launching
 * intent or builds a default one, then lets the user pick hour and minute, repeat cells, label and
 * icon. It then writes the record through DataManager and asks WatchController to sync alarms of
 * the same type. Label, icon and repeat are edited in child activities started for result with
 * request codes 103, 102 and 101, and onActivityResult folds their replies back into the shared
 * alarm field. The hour, minute and repeatList fields carry on-screen state between the pickers,
 * the repeat grid and saveAlarm, so the setup methods must run after alarm is set. Deletion is
 * posted as an AlarmDeleteEvent on the default EventBus, which the activity joins in onCreate and
 * leaves in onDestroy.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.util.DialogManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.db.entity.AlarmRecord;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.dial.manager.DialManager;
import app.device.WatchController;
import app.device.model.FeatureType;
import app.device.model.flags.DisplayFlags;
import app.device.manager.FeatureBits;
import app.device.manager.ModuleRepository;
import app.alarm.repeat.AlarmIcons;
import app.alarm.repeat.adapter.WeekRepeatAdapter;
import app.alarm.repeat.model.AlarmDeleteEvent;
import app.alarm.repeat.model.AlarmRepeatMsg;
import app.alarm.repeat.model.MessageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity is its own click listener, so the back, save, delete, label, icon and repeat rows
 * all route through onClick.
 */
public class WatchScheduleSettingActivity extends BaseActivity implements View.OnClickListener{

    public NumberPickerView hourPicker, minutePicker;
    public ImageView backImage, iconImage;
    public TextView saveText, titleText, labelText;
    public TextView iconHintText;
    public RelativeLayout deleteLayout, labelLayout, iconLayout;
    /**
     * Zero-padded text of the last value chosen on each picker, written only by the picker
     * listeners in setupPickers.
     */
    public String hourText = "00";
    public String minuteText = "00";
    /**
     * Set by the hour listener to the chosen hour times 60, so "09" gives 540.
     */
    public int hourInMinutes;
    public List<String> hourItems = new ArrayList<>();
    public List<String> minuteItems = new ArrayList<>();
    public AlarmRecord alarm;
    /**
     * hour and minute are picker indexes, which equal the numeric values because the item lists
     * run 00..23 and 00..59; saveAlarm turns them into seconds since midnight.
     */
    public int hour, minute, minuteValue;
    public WeekRepeatAdapter repeatAdapter;
    /**
     * One "0" or "1" string per character of the repeat string, rebuilt by setupRepeatList and
     * toggled in place by grid taps; buildRepeatString joins it back in list order.
     */
    public List<String> repeatList;
    public RecyclerView repeatRecycler;
    public SwitchButton repeatSwitch;
    /**
     * Read from the ALARM_TYPE extra, default 0; it drives label row visibility, the duplicate
     * search in saveAlarm and which alarm list is synced.
     */
    public int alarmType;
    public ConstraintLayout repeatLayout;
    /**
     * Starts as the alarm feature and is switched in onCreate; the chosen value's decimal string
     * is the key into the device module map.
     */
    public int moduleType = FeatureType.WATCH_ALARM.value();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rlay_delete:
                showDeleteDialog();
                break;
            case R.id.rlay_label:
                // 这里对标签进行传值
                Intent i = new Intent(this, WatchScheduleLableActivity.class);
                // The current type and label text go to the label screen so it opens with them;
                // its reply comes back under request code 103.
                i.putExtra("MessageType", alarm.getMessageType());
                i.putExtra("Message", labelText.getText().toString());
                startActivityForResult(i, 103);
                break;
            case R.id.rlay_icon:
                // 这里对标签的头像进行传值
                Intent intent3 = new Intent(this, WatchScheduleIconActivity.class);
                // The current icon index is sent so the icon screen can preselect it; the reply
                // comes back under request code 102.
                intent3.putExtra("index", alarm.getIconType());
                startActivityForResult(intent3, 102);
                break;
            case R.id.rlay_repeat:
                Intent repeatIntent = new Intent(this, WatchScheduleRepeatActivity.class);
                // The repeat string is rebuilt from repeatList, so ["1","0","0","0","0","0","1"]
                // is sent as "1000001"; the reply comes back under request code 101.
                repeatIntent.putExtra("Repeat", buildRepeatString());
                startActivityForResult(repeatIntent, 101);
                break;
            case R.id.tv_save:
                // saveAlarm runs to completion first, so the record is written and the sync
                // requested before the screen closes.
                saveAlarm();
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each reply is matched by request code, and a null data intent is ignored.
        if (requestCode == 101 && data != null) {
            String repeat = data.getStringExtra("REPEAT");
            // The switch is on unless every cell is "0"; "0000000" turns it off.
            repeatSwitch.setChecked(!repeat.equals("0000000"));
            alarm.setRepeat(repeat);
            // The grid is rebuilt from the returned string so repeatList, the grid and the record
            // agree.
            setupRepeatList(repeat);
        }
        if (requestCode == 102 && data != null) {
            //得到新Activity 关闭后返回的数据
            int icon = data.getIntExtra("ICON", 0);
            alarm.setIconType(icon);
            AlarmIcons alarmIcons = new AlarmIcons();
            iconImage.setVisibility(View.VISIBLE);
            iconHintText.setVisibility(View.GONE);
            // The returned index is used directly as an index into iconIds, so it must lie within
            // that array.
            iconImage.setImageResource(alarmIcons.iconIds[alarm.getIconType()]);
        } else if (requestCode == 103 && data != null) {
            // 这里得到数据后对应的事件
            int eventType = data.getIntExtra("MessageType", 0);
            String message = data.getStringExtra("Message");
            // The label is shown and stored on the record; saveAlarm later reads the message back
            // from this TextView.
            labelText.setText(message);
            alarm.setMessageType(eventType);
            alarm.setMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_schedule);
        // The guard matters because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hourPicker = findViewByIds(R.id.num_picker_hour);
        minutePicker = findViewByIds(R.id.num_picker_minute);
        titleText = findViewByIds(R.id.tv_title);
        saveText = findViewByIds(R.id.tv_save);
        backImage = findViewByIds(R.id.iv_back);

        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        deleteLayout = findViewByIds(R.id.rlay_delete);
        labelText = findViewByIds(R.id.tv_label);
        repeatRecycler = findViewByIds(R.id.recycler_view_repeat);
        repeatLayout = findViewByIds(R.id.rlay_repeat);
        repeatSwitch = findViewByIds(R.id.btn_repeat_switch);
        labelLayout = findViewByIds(R.id.rlay_label);
        iconLayout = findViewByIds(R.id.rlay_icon);
        iconImage = findViewByIds(R.id.iv_icon);
        iconHintText = findViewByIds(R.id.tv_select_icon_hint);

        saveText.setVisibility(View.VISIBLE);
        saveText.setText(getString(R.string.deviceFunc_alarm_save));
        alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);

        repeatLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);

        deleteLayout.setBackground(
                ShapeFactory.createShape(
                    0,
                        DisplayUtils.dp2px(22.0F, this),
                    0,
                    0,
                        SkinCompatResources.getColor(this, R.color.theme_color)
                ));

        // alarm stays null when the extra is missing or is not an AlarmRecord, which selects the
        // new-alarm branch below.
        loadAlarmFromIntent();
        if (alarm == null) {
            // The default label depends on the watch kind: the get-up text on a children's watch,
            // the wake-up text otherwise.
            String tips = DialManager.getInstance().isChildrenWatch() ? HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp) : HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp);
            alarm = new AlarmRecord(
                    DataManager.getInstance().getCurrentUserId(),
                    WatchController.getInstance().getDeviceId(),
                    "",
                    0L,
                    alarmType,
                    true,
                    "0000000",
                    tips,
                    "",
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    0L,
                    8);
            // A new alarm starts one minute after the current time, stored as seconds since
            // midnight.
            alarm.setReminderTime(getCurrentReminderTime());
            // Message type 1 shows the free text message; any other type shows the text
            // StringUtils gives for that type.
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(StringUtils.getMessageTypeText(alarm.getMessageType()));
            }
            // The delete row is hidden because a record built here has not been stored yet.
            deleteLayout.setVisibility(View.GONE);
        } else {
            if (alarm.getMessageType() == 1) {
                labelText.setText(alarm.getMessage());
            } else {
                labelText.setText(StringUtils.getMessageTypeText(alarm.getMessageType()));
            }
            deleteLayout.setVisibility(View.VISIBLE);
        }
        // Switch state and grid visibility both follow the repeat string, so "0000000" gives an
        // unchecked switch and a hidden grid.
        repeatSwitch.setChecked(!alarm.getRepeat().equals("0000000"));
        repeatRecycler.setVisibility(alarm.getRepeat().equals("0000000") ? View.GONE : View.VISIBLE);
        // Turning the switch on resets the repeat to all "0" and shows the grid; turning it off
        // only hides it. Both paths rebuild the grid from the record's repeat.
        repeatSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if(isChecked){
                    alarm.setRepeat("0000000");
                    // The static helpers give the anonymous listener access to the activity's
                    // fields.
                    getRepeatRecycler(WatchScheduleSettingActivity.this).setVisibility(View.VISIBLE);
                    refreshRepeat(WatchScheduleSettingActivity.this, alarm.getRepeat());
                } else {
                    getRepeatRecycler(WatchScheduleSettingActivity.this).setVisibility(View.GONE);
                    refreshRepeat(WatchScheduleSettingActivity.this, alarm.getRepeat());
                }
            }
        });
        // This must run before any grid tap or save, because buildRepeatString reads repeatList.
        setupRepeatList(alarm.getRepeat());
        // The chosen icon is shown only for a stored alarm (non-null id) of a non-zero type;
        // otherwise the hint text asks the user to choose one.
        if (alarm.getAlarmId() != null && alarm.getAlarmType() != 0) {
            iconImage.setVisibility(View.VISIBLE);
            AlarmIcons alarmIcons = new AlarmIcons();
            iconImage.setImageResource(alarmIcons.iconIds[alarm.getIconType()]);
            iconHintText.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.GONE);
            iconHintText.setVisibility(View.VISIBLE);
        }
        // setupPickers reads the reminder time, so it needs the alarm set above.
        setupPickers();

        hourPicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        minutePicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // Type 0 hides both the label and icon rows, and other types show only the label. The
        // module block below can override both.
        if (alarmType == 0) {
            labelLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
        }

        // region 设置功能匹配

        if (FeatureBits.isBit2Set(WatchController.getInstance().getModule())) {
            moduleType = FeatureType.SCHEDULE_SETTING.value();
            Map<String, String> map = ModuleRepository.getInstance().getDeviceModules();
            //gson解析json属性
            DisplayFlags displayFlags = new Gson().fromJson(map.get(String.valueOf(moduleType)), DisplayFlags.class);
            // A missing map entry makes Gson return null, so the rows keep the visibility chosen
            // above.
            if (displayFlags != null){
                iconLayout.setVisibility(displayFlags.isIcon() ? View.VISIBLE : View.GONE);
                labelLayout.setVisibility(displayFlags.isLabel() ? View.VISIBLE : View.GONE);
                repeatLayout.setVisibility(displayFlags.isRepeat() ? View.VISIBLE : View.GONE);
            }
        } else {
            moduleType = FeatureType.WATCH_ALARM.value();
        }

        // endregion
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate so the bus drops its reference when the
        // activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRepeat(AlarmRepeatMsg event) {
        // Only the record changes here; repeatList and the grid are not rebuilt, and saveAlarm
        // sets the repeat again from repeatList or to all zeros.
        alarm.setRepeat(event.getAlarmRepeat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLabel(MessageInfo event) {
    }
    // 判断名称是否在已保存的自定义日程列表中
    public final boolean isSavedDiySchedule(String diyName) {
        // The saved names are stored as a JSON array string in preferences, and an empty value
        // means no names, so the result is false.
        String mSaveDiyData = PrefsUtils.getString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");
        if (StringUtils.isEmpty(mSaveDiyData)) {
            return false;
        } else {
            try {
                // A string that does not parse as a JSON array is printed and the method returns
                // false.
                JSONArray jsonArray = new JSONArray(mSaveDiyData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    // String.equals matches only string elements, so a numeric element never
                    // counts as a match.
                    if (diyName.equals(o)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 发送删除事件并关闭页面
    public final void deleteAlarm() {
        // The actual removal is left to subscribers of AlarmDeleteEvent; this screen only posts
        // the id and closes.
        AlarmDeleteEvent event = new AlarmDeleteEvent();
        event.setAlarmId(alarm.getAlarmId());
        EventBus.getDefault().post(event);
        finish();
    }

    // 从Intent中读取要编辑的闹钟
    public final void loadAlarmFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A failed cast is caught and printed, leaving alarm null.
                alarm = (AlarmRecord) intent.getSerializableExtra("ALARM_OPERATION_VALUE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Long getCurrentReminderTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Seconds since midnight plus one minute; at 14:30 this gives 30*60 + 14*3600 + 60 =
        // 52260, which is 14:31.
        return (long) (minute * 60 + hour * 60 * 60 + 1 * 60);
    }

    //显示删除闹钟确认弹窗
    public void showDeleteDialog() {
        // The listener is set on the DialogManager singleton after the dialog is shown, and both
        // buttons dismiss every dialog it holds.
        DialogManager.getInstance().showCommonDialog(this,
                getString(R.string.dialog_deleteAlarm),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_delete));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                //确定要删除
                deleteType(0);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                //取消删除
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public void deleteType(int deleteType) {
        // Only type 0 leads to deletion; any other value does nothing.
        switch (deleteType) {
            case 0:
                deleteAlarm();
                break;
        }
    }

    // 这里对应设置重复
    public final String buildRepeatString() {
        // Characters are joined in list order, so an empty list yields "".
        String stringRepeat = "";
        for (String i : repeatList) {
            stringRepeat += i;
        }
        return stringRepeat;
    }

    // 根据消息内容获取对应的图标类型
    public final int getIconTypeForMessage(String message) {
        // Returns the icon index for the first preset name found in the message, or 1 when none
        // matches. The branches are tested in order, so a message holding two names takes the
        // earlier one. The preset names used depend on isChildrenWatch, and the same indexes map
        // to different names in the two branches.
        int position = 1;
        if (DialManager.getInstance().isChildrenWatch()) {
            // Each preset name is read from the app resources, so the match follows the current
            // app language.
            if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp))) {
                position = 8;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth))) {
                position = 3;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast))) {
                position = 4;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch))) {
                position = 6;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
                position = 7;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework))) {
                position = 5;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool))) {
                position = 10;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
                position = 11;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
                position = 9;
            } else {
                position = 1;
            }
        } else {
            if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp))) {
                position = 8;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast))) {
                position = 4;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork))) {
                position = 3;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch))) {
                position = 6;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports))) {
                position = 7;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting))) {
                position = 5;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome))) {
                position = 11;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed))) {
                position = 9;
            } else if (message.contains(HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime))) {
                position = 10;
            } else {
                position = 1;
            }
        }
        return position;
    }

    // 这里对应设置重复
    public final void setupRepeatList(String repeat) {
        // Every call builds a fresh list and adapter, so taps made on the old grid are dropped
        // when the grid is rebuilt.
        repeatList = new ArrayList<>();
        char[] repeats = repeat.toCharArray();
        for (int i = 0; i < repeats.length; i++) {
            repeatList.add(String.valueOf(repeats[i]));
        }
        repeatAdapter = new WeekRepeatAdapter(this, repeatList, new WeekRepeatAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // A position beyond the list is ignored.
                if (repeatList.size() > position) {
                    String current = repeatList.get(position);
                    // A cell is toggled by removing it and inserting the flipped value at the same
                    // index: "1" becomes "0", and any other value becomes "1".
                    repeatList.remove(position);
                    repeatAdapter.notifyDataSetChanged();
                    if (current.equals("1")) {
                        repeatList.add(position, "0");
                    } else {
                        repeatList.add(position, "1");
                    }
                    repeatAdapter.notifyDataSetChanged();
                }
            }
        });
        // Seven spans per row, so a seven-character repeat string fills exactly one row of cells.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(7, LinearLayoutManager.VERTICAL);
        repeatRecycler.setLayoutManager(gridLayoutManager);
        repeatRecycler.setItemAnimator(new DefaultItemAnimator());
        repeatRecycler.setAdapter(repeatAdapter);
    }

    // 这里设置闹钟选择器以及变量
    public final void setupPickers() {
        titleText.setText(getString(R.string.deviceFunc_alarm_title));
        saveText.setText(getString(R.string.deviceFunc_alarm_save));
        // The reminder time is split back into hour and minute; 52260 gives 52260 / 3600 = 14 and
        // 52260 % 3600 / 60 = 31.
        hour = (int) (alarm.getReminderTime() / 3600);
        minute = (int) (alarm.getReminderTime() % 3600 / 60);

        alarm.getMessage();

        // The labels are padded to two digits, so 0..9 become "00".."09" and a label's index
        // equals its number. The lists are appended to, so they hold one full set only when this
        // runs once.
        for (int i = 0; i < 60; i++) {
            if (i <= 9) {
                minuteItems.add("0" + i);

            } else {
                minuteItems.add(String.valueOf(i));
            }
        }
        for (int i = 0; i < 24; i++) {
            if (i <= 9) {
                hourItems.add("0" + i);
            } else {
                hourItems.add(String.valueOf(i));
            }
        }


        int length = hourItems.size();
        String[] values = new String[length];
        int length1 = minuteItems.size();
        String[] values1 = new String[length1];
        minutePicker.setDisplayedValues(minuteItems.toArray(values1));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(length1 - 1);
        // The picker value is an index into the labels, so minute selects its own label directly.
        minutePicker.setValue(minute);
        hourPicker.setDisplayedValues(hourItems.toArray(values));
        hourPicker.setMaxValue(length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);

        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                String[] displayedValues = minutePicker.getDisplayedValues();
                // The new index becomes the minute that saveAlarm writes; the label and its parsed
                // number are kept alongside it.
                minuteText = displayedValues[newVal];
                minute = newVal;
                if (!minuteText.startsWith("0")) {
                    minuteValue = Integer.parseInt(minuteText);
                } else {
                    // A leading zero is stripped before parsing, so "07" gives 7 and "00" gives 0.
                    minuteValue = Integer.parseInt(minuteText.substring(1));
                }
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                String[] displayedValues = hourPicker.getDisplayedValues();
                hourText = displayedValues[newVal];
                // The new index becomes the hour that saveAlarm writes.
                hour = newVal;
                if (!hourText.startsWith("0")) {
                    hourInMinutes = Integer.parseInt(hourText) * 60;
                } else {
                    hourInMinutes = Integer.parseInt(hourText.substring(1)) * 60;
                }
            }
        });
    }

    // 保存闹钟设置
    public final void saveAlarm() {
        // With the switch off, the stored repeat is all zeros whatever the grid shows.
        if (repeatSwitch.isChecked()) {
            String repeat = buildRepeatString();
            alarm.setRepeat(repeat);
        } else {
            alarm.setRepeat("0000000");
        }
        alarm.setAlarmType(alarmType);
        alarm.setMessage(labelText.getText().toString());
        // For example, hour 7 and minute 5 give 7*3600 + 5*60 = 25500 seconds.
        alarm.setReminderTime((long) (hour * 3600 + minute * 60));
        alarm.setUpdateTime(System.currentTimeMillis());
        alarm.setStatus(true);

        // For types other than 1, the first stored alarm of the same type with the same repeat and
        // time is taken as the match.
        if(alarmType != 1){
            List<AlarmRecord> alarmList = DataManager.getInstance().loadAlarms(alarmType);
            AlarmRecord sameRepeatAlarm = null;
            for(AlarmRecord it : alarmList){
                if(it.getRepeat().equals(alarm.getRepeat()) && it.getReminderTime().longValue() == alarm.getReminderTime().longValue()){
                    sameRepeatAlarm = it;
                    break;
                }
            }
            //如果alarm的ID为空，表示新建的，此时查询是否存在相同时间和重复的sameRepeatAlarm
            if(alarm.getAlarmId() == null){
                // A new alarm takes over the matching alarm's id instead of keeping none.
                if (sameRepeatAlarm != null) {
                    //存在，此时使用相同的主键
                    alarm.setAlarmId(sameRepeatAlarm.getAlarmId());
                }
            }else{
                //如果是编辑，先删除自己，再使用相同时间和重复的闹钟的主键
                DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                // The list was loaded before the delete, so an edited alarm whose time and repeat
                // did not change matches itself and keeps its own id.
                if(sameRepeatAlarm != null){
                    //存在，此时使用相同的主键
                    alarm.setAlarmId(sameRepeatAlarm.getAlarmId());
                }
            }
        }

        // A free-text type 1 entry whose message is not among the saved custom names gets the
        // preset index found in its text, or 1 when none matches. The "" + turns a null message
        // into "null" before the lookup.
        if (alarm.getMessageType() == 1 && alarm.getAlarmType() == 1 && !isSavedDiySchedule("" + alarm.getMessage())) {
            alarm.setMessageType(
                    getIconTypeForMessage(alarm.getMessage()));
        }
        // The record is saved before the sync is requested, so the sync runs after the write.
        DataManager.getInstance().saveAlarm(alarm);
        refreshAlarmList(alarm);
        Log.d("acmefit1", "saveAlarm: " + alarm);
        Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
    }

    public final void refreshAlarmList(AlarmRecord alarmRecord) {
        // Requests syncAlarms for this screen's alarmType.
        WatchController.getInstance().syncAlarms(alarmType);
    }

    /**
     * Each static helper takes the activity as its first argument so the anonymous listeners can
     * reach its members; every setter below returns the value it stored.
     */
    public static void refreshRepeat(WatchScheduleSettingActivity watchScheduleSettingActivity, String repeats) {
        watchScheduleSettingActivity.setupRepeatList(repeats);
    }

    public static RecyclerView getRepeatRecycler(WatchScheduleSettingActivity watchScheduleSettingActivity) {
        return watchScheduleSettingActivity.repeatRecycler;
    }

    public static String getMinuteText(WatchScheduleSettingActivity watchScheduleSettingActivity) {
        return watchScheduleSettingActivity.minuteText;
    }

    public static String setMinuteText(WatchScheduleSettingActivity watchScheduleSettingActivity, String minuteText) {
        return (watchScheduleSettingActivity.minuteText = minuteText);
    }

    public static int setMinute(WatchScheduleSettingActivity watchScheduleSettingActivity, int minute) {
        return (watchScheduleSettingActivity.minute = minute);
    }

    public static int setMinuteValue(WatchScheduleSettingActivity watchScheduleSettingActivity, int minuteValue) {
        return (watchScheduleSettingActivity.minuteValue = minuteValue);
    }

    public static String getHourText(WatchScheduleSettingActivity watchScheduleSettingActivity) {
        return watchScheduleSettingActivity.hourText;
    }

    public static String setHourText(WatchScheduleSettingActivity watchScheduleSettingActivity, String hourText) {
        return (watchScheduleSettingActivity.hourText = hourText);
    }

    public static int setHour(WatchScheduleSettingActivity watchScheduleSettingActivity, int hour) {
        return (watchScheduleSettingActivity.hour = hour);
    }

    public static int setHourInMinutes(WatchScheduleSettingActivity watchScheduleSettingActivity, int hourInMinutes) {
        return (watchScheduleSettingActivity.hourInMinutes = hourInMinutes);
    }
    /**
     * Runs deleteAlarm, which posts the delete event and closes this activity.
     */
    public static void callDeleteAlarm(WatchScheduleSettingActivity watchScheduleSettingActivity) {
        watchScheduleSettingActivity.deleteAlarm();
    }

}
