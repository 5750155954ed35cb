/*
 * Lists the watch's stored alarm or schedule records for the current device and lets the user
 * open, toggle, delete or add one, pushing each change to the watch. onCreate picks the record
 * type and limit from the watch module and builds the list view and adapter over the shared alarms
 * list. It then fills that list from the local database and starts a background sync with the
 * watch. Later edits change alarms in place, save or delete through DataManager and call
 * syncAlarms for the type. Adapter callbacks, the EventBus delete event and the delete dialog all
 * work on the same alarms list and selectedPosition.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.garmetor.wristband2.WristbandApplication;

import app.data.DataManager;
import app.db.entity.AlarmRecord;
import app.alarm.repeat.adapter.ScheduleAdapter;
import app.alarm.repeat.model.AlarmDeleteEvent;
import app.alarm.model.AlarmEntity;
import app.settings.SettingsManager;
import app.contact.data.DeviceSettingEntity;
import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.device.ResultListener;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleListActivity extends BaseActivity implements ScheduleAdapter.ScheduleListener, View.OnClickListener {
    public DeleteRecyclerView recyclerView;
    public TextView titleView;
    public ImageView backButton, addButton;
    public ScheduleAdapter adapter;
    /**
     * Shared with the adapter, so every reload clears and refills this same object instead of
     * replacing it; the adapter keeps reading this instance.
     */
    public ArrayList<AlarmRecord> alarms = new ArrayList<>();
    public SwitchButton scheduleSwitch;
    public RelativeLayout switchLayout;
    public TextView scheduleTipView;
    /**
     * Limit on how many records can exist before adding is refused: set to 10 when isBit2Set holds
     * for the module, otherwise 5.
     */
    public int maxCount = 10;
    /**
     * Record type, 1 or 0, passed to listAlarmsByType, syncAlarms and the setting screen so each
     * works on the same kind of record.
     */
    public int alarmType;
    /**
     * Latest database read for the device and type; reassigned on every reload.
     */
    public List<AlarmRecord> dbAlarms = new ArrayList<>();

    /**
     * True only in the 5-entry mode; chooses the alarm tip over the schedule tip when the limit is
     * reached.
     */
    public boolean alarmMode;

    public LinearLayout lockLayout;
    /**
     * List index saved by delete() and consumed by deleteType(0) once the dialog is confirmed; -1
     * until a delete is requested.
     */
    public int selectedPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_schedule);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (DeleteRecyclerView) findViewByIds(R.id.srlv_schedule);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addButton = (ImageView) findViewByIds(R.id.iv_add);
        addButton.setImageDrawable(getDrawable(new GlideImageLoader().getDrawableId("add_icon",this)));
        addButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        switchLayout = (RelativeLayout) findViewByIds(R.id.rly_schedule_switch);
        scheduleTipView = (TextView) findViewByIds(R.id.tv_scheduleTip);
        scheduleSwitch = (SwitchButton) findViewByIds(R.id.swbtn_closeSchdule);
        lockLayout = (LinearLayout) findViewByIds(R.id.layout_lock);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The same module check also sets maxCount, alarmMode and the lock layout below, so type 1
        // always goes with limit 10 and a visible lock layout.
        alarmType = FeatureBits.isBit2Set(WatchController.getInstance().getModule()) ? 1 : 0;
        if (FeatureBits.isBit2Set(WatchController.getInstance().getModule())) {
            maxCount = 10;
            alarmMode = false;
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            maxCount = 5;
            alarmMode = true;
            lockLayout.setVisibility(View.GONE);
        }
        // setupViews must run first: refreshAlarms calls adapter.notifyDataSetChanged, and adapter
        // is only created there.
        setupViews();
        refreshAlarms();
        loadWatchAlarms();
    }

    /**
     * Clears the list, shows the loading dialog and works on a new thread. That thread either asks
     * the watch to sync schedules or goes straight to a database reload. Every UI change is posted
     * through handler so it runs on the main thread.
     */
    public final void loadWatchAlarms() {
        alarms.clear();
        showLoadingDialog();
        Log.d("test_log", "getWatchConfig: 1  ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("test_log", "getWatchAlarm: start ");
                    // The watch sync is attempted only when connection state is 2, device type is
                    // 4 and the wristband version reports isExtSchedule; otherwise the
                    // database-only branch below runs.
                    if (AppSession.getAppContext().getDeviceManager().getConnectionState() == 2
                            && AppSession.getAppContext().getDeviceType() == 4
                            && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtSchedule()
                    ) {
                        WatchController.getInstance().syncSchedules(new ResultListener() {
                            @Override
                            public void onResult(int result, Object object) {
                                // Any result other than 1 closes the loading dialog and shows the
                                // stored records.
                                if (result == 1) {
                                    // On result 1 the records are re-read from the database. The
                                    // adapter is redrawn only if they differ from what the list
                                    // holds when this runs. This branch does not sort.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadDialog();
                                            String deviceId = WatchController.getInstance().getDeviceId();
                                            dbAlarms = DataManager.getInstance().
                                                    listAlarmsByType(deviceId, alarmType);
                                            boolean flag = hasAlarmsChanged(dbAlarms, alarms);
                                            alarms.clear();
                                            alarms.addAll(dbAlarms);
                                            Log.d("test_log", " " + flag);
                                            if (adapter != null) {
                                                if (flag) {
                                                    adapter.notifyDataSetChanged();

                                                }
                                                // Only ever shows the switch row and tip; nothing in
                                                // this path hides them.
                                                if (alarms != null && alarms.size() > 0) {
                                                    switchLayout.setVisibility(View.VISIBLE);
                                                    scheduleTipView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            Log.d("test_log", "getWatchAlarm: end ");
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadDialog();
                                            refreshAlarms();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Without a sync, the list is reloaded from the database, sorted by
                        // reminder time and always redrawn, guarded so it does nothing if the
                        // adapter is not yet set.
                        handler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             dismissLoadDialog();
                                             if (adapter != null && alarms != null && dbAlarms != null) {
                                                 String deviceId = WatchController.getInstance().getDeviceId();
                                                 dbAlarms = DataManager.getInstance().
                                                         listAlarmsByType(deviceId, alarmType);
                                                 alarms.clear();
                                                 alarms.addAll(dbAlarms);
                                                 sortAlarms();
                                                 adapter.notifyDataSetChanged();

                                                 if (alarms != null && alarms.size() > 0) {
                                                     switchLayout.setVisibility(View.VISIBLE);
                                                     scheduleTipView.setVisibility(View.VISIBLE);
                                                 }
                                             }

                                         }
                                     }
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Runs straight away on the calling thread, not after the worker thread or the sync
        // finishes.
        if (recyclerView != null) {
            recyclerView.resetSwipeState();
        }
    }

    // Compares both lists entry by entry through their serialized alarm form.
    public final boolean hasAlarmsChanged(List<AlarmRecord> savedAlarms, ArrayList<AlarmRecord> shownAlarms) {
        // A size mismatch returns true without serializing anything, e.g. 3 saved records against
        // an empty list after clear().
        if (savedAlarms.size() != shownAlarms.size()) {
            return true;
        }
        Gson gson = new Gson();
        for (int i = 0; i < savedAlarms.size(); i++) {
            AlarmRecord saved = savedAlarms.get(i);
            AlarmRecord shown = shownAlarms.get(i);
            // Round-tripping through AlarmEntity with Gson keeps only the JSON fields AlarmEntity
            // declares. Fields only AlarmRecord has therefore never count as a change. Entries are
            // compared by position, so the same records in another order count as changed.
            AlarmEntity savedEntity = gson.fromJson(gson.toJson(saved), AlarmEntity.class);
            AlarmEntity shownEntity = gson.fromJson(gson.toJson(shown), AlarmEntity.class);
            String savedJson = gson.toJson(savedEntity);
            String shownJson = gson.toJson(shownEntity);
            if (!savedJson.equals(shownJson)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called after a deletion; shows the limit tip if the remaining count is still at or above
     * maxCount, e.g. 5 of 5. Confirming the tip does nothing further.
     */
    public final void checkAlarmLimit() {
        if (alarms != null && alarms.size() >= maxCount) {
            String tip;
            if (alarmMode) {
                tip = getString(R.string.deviceFunc_alarm_alarmMaxTip);
            } else {
                tip = getString(R.string.deviceFunc_alarm_scheduleMaxTip);
            }
            DialogManager.getInstance().showTipDialogWithCancel(this, tip, getString(R.string.common_confirm));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConfirm() {

                }
            });
        }

    }

    /**
     * Binds the adapter to the shared alarms list with item swiping turned off, and ties the
     * switch to the stored isSwitchWatchAlarm setting.
     */
    public final void setupViews() {
        titleView.setText(getString(R.string.deviceFunc_alarm_title));
        adapter = new ScheduleAdapter(this, alarms, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemSwipe(false);
        recyclerView.setViewIndexWidth(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Replaces the drawable loaded through GlideImageLoader in onCreate with the add_icon
        // resource; the color filter set earlier stays.
        addButton.setImageResource(R.drawable.add_icon);


        boolean isOpen = SettingsManager.getInstance().getSettings().isSwitchWatchAlarm();
        scheduleSwitch.setChecked(isOpen);
        scheduleSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The new switch state is written and saved before syncSwitchAlarm runs; the
                // success toast is shown unconditionally.
                DeviceSettingEntity settingsEntity = SettingsManager.getInstance().getSettings();
                settingsEntity.setSwitchWatchAlarm(isChecked);
                SettingsManager.getInstance().setSettings(settingsEntity);
                SettingsManager.getInstance().saveSettings();
                WatchController.getInstance().syncSwitchAlarm();
                Toast.makeText(WatchScheduleListActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * id is the list index and is ignored when out of range. Type 0 opens the setting screen with
     * the record and type, but only when connection state is 2. Type 2 toggles the record's
     * status.
     */
    @Override
    public void itemClick(int id, int type) {
        if (alarms.size() > id) {
            AlarmRecord alarm = alarms.get(id);
            switch (type) {
                case 0: //查看scheduleSetting 界面
                    if (AppSession.getAppContext().getDeviceManager().getConnectionState() == 2) {
                        Intent intent = new Intent(HitFitApplication.getInstance(), WatchScheduleSettingActivity.class);
                        intent.putExtra("ALARM_OPERATION_VALUE", alarm);
                        intent.putExtra("ALARM_TYPE", alarmType);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, getString(R.string.toast_connectWatch), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2://switch 开关
                    // Flips the status and stamps the update time, then removes and re-inserts the
                    // record at the same index so its position holds. It saves to the database and
                    // resyncs all records of the type; the adapter is not notified here.
                    alarm.setStatus(!alarm.getStatus());
                    alarm.setUpdateTime(System.currentTimeMillis());
                    alarms.remove(id);
                    alarms.add(id, alarm);
                    DataManager.getInstance().saveAlarm(alarm);
                    Log.v("YHF_TEST", "System currentTimeMillis = " + System.currentTimeMillis());
                    Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    sendAlarmsToWatch(alarm);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void delete(int id) {
        selectedPosition = id;
        showDeleteDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops deleteAlarm from being called on a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        sendFirebaseTime("alarm_page_stay");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlarm(AlarmDeleteEvent msg) {
        if (alarms != null) {
            DataManager.getInstance().deleteAlarm(msg.getAlarmId());
        }
        for (AlarmRecord alarm : alarms) {
            Log.v("YHF_TEST", "alarm.getAlarmId =" + alarm.getAlarmId() + " msg.getAlarmId =" + msg.getAlarmId());
            if (alarm.getAlarmId().equals(msg.getAlarmId())) {
                alarms.remove(alarm);
                DataManager.getInstance().deleteAlarm(alarm.getAlarmId());
                sendAlarmsToWatch(alarm);
                // Leaving the for-each right after remove is needed; continuing to iterate after a
                // structural change would throw ConcurrentModificationException.
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (alarms.size() > 0) {
            switchLayout.setVisibility(View.VISIBLE);
            scheduleTipView.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
            scheduleTipView.setVisibility(View.VISIBLE);
        }
        checkAlarmLimit();
    }

    /**
     * Only type 0 does anything. The record at selectedPosition is deleted from the database and
     * the watch is resynced before it leaves the list.
     */
    public void deleteType(int type) {
        if (type == 0) {
            if (alarms != null && alarms.size() != 0) {
                AlarmRecord alarmRecord = alarms.get(selectedPosition);
                DataManager.getInstance().deleteAlarm(alarmRecord.getAlarmId());
                sendAlarmsToWatch(alarmRecord);
            }
            alarms.remove(selectedPosition);
            if (alarms.size() > 0) {
                switchLayout.setVisibility(View.VISIBLE);
                scheduleTipView.setVisibility(View.VISIBLE);
            } else {
                switchLayout.setVisibility(View.VISIBLE);
                scheduleTipView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            checkAlarmLimit();
        }
    }

    // Keeps the first character and appends the remaining ones in reverse order, then parses the result as binary.
    public byte getRepeat(String repeat) {
        char[] chars = repeat.toCharArray();
        StringBuilder builder = new StringBuilder();
        // Example "0110010": keeps '0', then appends chars[6] down to chars[1] ("010011"), giving
        // "0010011", which parses to 19.
        for (int i = 0; i < chars.length; i++) {
            if (i != 0) {
                builder.append(chars[chars.length - i]);
            } else {
                builder.append(chars[0]);
            }
        }
        // Byte.parseByte throws NumberFormatException on an empty string or any value above 127,
        // such as eight '1' characters.
        return Byte.parseByte(builder.toString(), 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the screen returns, so edits made in the setting
        // screen show up; the watch is not queried here.
        refreshAlarms();
    }

    public final void refreshAlarms() {
        String deviceId = WatchController.getInstance().getDeviceId();
        // Does nothing when the query returns null, leaving the current list and view as they are.
        dbAlarms = DataManager.getInstance().
                listAlarmsByType(deviceId, alarmType);
        if (dbAlarms != null) {
            alarms.clear();
            alarms.addAll(dbAlarms);
            sortAlarms();
            adapter.notifyDataSetChanged();
        }
    }

    public final void sortAlarms() {
        Collections.sort(alarms, new Comparator<AlarmRecord>() {
            @Override
            public int compare(AlarmRecord Alarm1, AlarmRecord Alarm2) {
                // Orders records by reminder time, earliest first.
                return (int) (Alarm1.getReminderTime() - Alarm2.getReminderTime());
            }
        });
    }

    public final void sendAlarmsToWatch(AlarmRecord alarmRecord) {
        // Pushes every record of the current alarmType to the watch in one call.
        WatchController.getInstance().syncAlarms(alarmType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // Adding needs connection state 2 and fewer than maxCount records. The setting
                // screen then receives only ALARM_TYPE and no ALARM_OPERATION_VALUE, unlike the
                // edit path in itemClick.
                if (AppSession.getAppContext().getDeviceManager().getConnectionState() == 2) {
                    if (alarms.size() >= maxCount) {
                        String tip;

                        if (alarmMode) {
                            tip = getString(R.string.deviceFunc_alarm_alarmMaxTip);
                        } else {
                            tip = getString(R.string.deviceFunc_alarm_scheduleMaxTip);
                        }
                        DialogManager.getInstance().showTipDialogWithCancel(this,
                                tip, getString(R.string.common_confirm));
                    } else {
                        Intent intent = new Intent(this, WatchScheduleSettingActivity.class);
                        intent.putExtra("ALARM_TYPE", alarmType);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_connectWatch), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Confirm resets the swipe state, deletes the record at selectedPosition, closes the dialogs
     * and shows success. Cancel only closes the dialogs and leaves selectedPosition unchanged.
     */
    public void showDeleteDialog() {
        DialogManager.getInstance().showCommonDialog(this,
                getString(R.string.dialog_deleteAlarm), getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                recyclerView.resetSwipeState();
                deleteType(0);
                DialogManager.getInstance().dismissAll();
                Toast.makeText(WatchScheduleListActivity.this, getText(R.string.toast_success),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }
}
