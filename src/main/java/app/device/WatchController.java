/*
 * Bridges the app's stored data and the watch's device manager, reached through AppSession, in
 * both directions. Settings, goals, alarms, contacts and weather kept by DataManager,
 * SettingsManager and PrefsUtils are turned into watch models and pushed, while the watch's goal,
 * unit flags and schedule list are read back and saved. startSync is the main entry point: on a
 * worker thread it pulls history, then syncHealthAll pushes goals, weather and every setting, then
 * alarms go one way or the other depending on a module bit. Most checks look up the bound device
 * again on each call and match its name to a DeviceWebInfo entry; the only shared state is the
 * singleton, the status cache and the alarm lock.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandSchedule;
import com.garmetor.wristband2.bean.config.FunctionConfig;

import app.http.api.model.IntListPair;
import app.data.DataManager;
import app.db.entity.AlarmRecord;
import app.db.entity.DailyGoal;
import app.db.entity.DailySummary;
import app.db.entity.DeviceInfo;
import app.db.entity.SleepRecord;
import app.db.entity.UserInfo;
import app.constant.PrefKeys;
import app.util2.PrefsUtils;
import app.device.manager.DeviceConfigManager;
import app.device.manager.FeatureBits;
import app.device.model.DeviceWebInfo;
import app.device.model.FeatureType;
import app.model.event.GoalUpdatedEvent;
import app.welcome.HealthHelper;
import app.user.profile.LoginConfig;
import app.home.dashboard.WatchLayoutCache;
import app.setting.model.DeviceFeature;
import app.settings.SettingsManager;
import app.contact.data.ChildLockEntity;
import app.contact.data.ContactEntity;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.DisturbEntity;
import app.contact.data.DrinkEntity;
import app.contact.data.GameLockEntity;
import app.contact.data.HandWashEntity;
import app.contact.data.HeartRateEntity;
import app.contact.data.IceEntity;
import app.contact.data.SedentaryEntity;
import app.rank.cache.RankCacheStore;
import app.theme.debug.TestSettings;
import app.util.DateUtils;
import app.util.StringUtils;
import app.assets.ConfigAssetLoader;
import app.weather.WeatherEntity;
import app.watch.core.band.ht.model.ContactItem;
import app.watch.core.band.ht.model.ContactsInfo;
import app.callback.DataListener;
import app.log.AppLogger;
import app.log.LogCategory;
import app.watch.core.model.bean.DayActivityData;
import app.watch.core.model.bean.NotificationConfig2;
import app.watch.core.model.bean.ReminderItem;
import app.model.user.UserProfile;
import app.watch.core.model.bean.WeatherBean;
import app.session.AppSession;
import app.util.ActionTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设备通信与同步的控制类。
 *
 * 该类封装了设备端通信逻辑，包括设备绑定、数据同步、指令发送、
 * 状态管理等，是应用与设备 SDK 之间的桥梁。
 *
 * 主要功能模块：
 * 1. 设备绑定与连接管理
 * 2. 设备配置同步（闹钟、提醒、联系人等）
 * 3. 健康数据同步（步数、睡眠、心率等）
 * 4. 设备状态查询
 */
public class WatchController {

    /**
     * Created on the first getInstance call and returned on every call after it.
     */
    public static WatchController instance;

    /** 设备状态缓存 */
    public int deviceStatusType = 3;

    /** 闹钟操作同步锁标签 */
    public String lockAlarmTag = "lock_alarm";

    public static WatchController getInstance() {
        if (instance == null) {
            instance = new WatchController();
        }
        return instance;
    }

    // ==================== 设备信息同步 ====================

    public void syncDeviceInfo() {
        // Starts from defaults or the stored user and goal, then copies the bound device's
        // address, user id and name over them; with no bound device the profile is still stored,
        // just without device fields.
        UserProfile profile = buildFallbackUserInfo();
        DeviceInfo bound = DataManager.getInstance().getBoundDevice();
        if (bound != null) {
            profile.setDeviceAddress(bound.getDeviceId());
            profile.setUserId(bound.getUserId());
            profile.setDeviceName(bound.getDeviceName());
            // Called only for its side effect of storing the matched SDK id on the session; the
            // boolean result is ignored here.
            bindDevice(profile.getDeviceName());
        }
        AppSession.getAppContext().setUserProfile(profile);
    }

    // ==================== 用户资料构建 ====================

    /**
     * 构建完整的用户健康资料，合并用户档案、目标和设置。
     *
     * @return 填充后的 {@link UserProfile} 对象；当前无资料时为 null
     */
    public final UserProfile buildUserProfile() {
        UserProfile profile = AppSession.getAppContext().getUserProfile();
        if (profile == null) {
            return profile;
        }

        // 从每日目标填充步数、卡路里与距离
        DailyGoal goal = DataManager.getInstance().getCurrentGoal();
        if (goal == null) {
            // Fallback goal of 8000 steps, 250 kcal and 500000 for distance, in whatever units
            // DayActivityData expects.
            profile.setDayGoal(new DayActivityData(8000, 250, 500000));
        } else {
            profile.setDayGoal(new DayActivityData(
                    goal.getDayStep(),
                    goal.getDayKcals(),
                    goal.getDayDistance()
            ));
        }

        // 填充基础设置
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            profile.setHeight(user.getHeight());
            profile.setWeight(user.getWeight());
            profile.setTempUnit(user.getTempUnit());
            profile.setMetricUnit(user.getMetricUnit());
            Calendar calendar = Calendar.getInstance();
            // With no birthday the calendar keeps the current time, so the profile gets today's
            // date as the birth date.
            if (user.getBirthday() != null) {
                calendar.setTimeInMillis(user.getBirthday().getTime());
            }
            profile.setBirthDay(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months run from 0, so one is added; a January birthday is stored as 1.
            profile.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
            profile.setBirthYear(calendar.get(Calendar.YEAR));
        }

        return profile;
    }

    // ==================== 设备绑定 ====================

    /**
     * 通过完整 adv name 匹配绑定设备。
     */
    public boolean bindDevice(String advName) {
        // Matches the advertised name against the device configuration; on a match only the
        // session's SDK id changes, nothing is written to the database.
        DeviceWebInfo webInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), advName);
        if (webInfo != null) {
            int typeId = webInfo.getSdkId();
            AppSession.getAppContext().setSdkId(typeId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设备 SDK 状态是否为 2。
     */
    public boolean isDeviceTypeTwo() {
        // Reads the live connection state on each call; getDeviceStatusType and restartWatch rely
        // on this state 2 check.
        return AppSession.getAppContext().getDeviceManager().getConnectionState() == 2;
    }

    public boolean isDeviceTypeOne() {
        return AppSession.getAppContext().getDeviceManager().getConnectionState() == 1;
    }

    /**
     * 是否已绑定设备
     */
    public boolean hasBoundDevice() {
        // Looks the bound device up again on each call rather than caching it.
        return DataManager.getInstance().getBoundDevice() != null;
    }

    /**
     * True when the session's device type or the matched SDK id is 4; unlike the other isSdkType
     * checks it also returns true when no device is bound at all.
     */
    public boolean isSdkTypeFour() {
        if (hasBoundDevice()) {
            DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
            if (bindDevice != null) {
                DeviceWebInfo sdkInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindDevice.getDeviceName());
                return AppSession.getAppContext().getDeviceType() == 4 || (sdkInfo != null && sdkInfo.getSdkId() == 4);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same test as isSdkTypeFour for type 5, but returns false when no device is bound.
     */
    public boolean isSdkTypeFive() {
        if (hasBoundDevice()) {
            DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
            if (bindDevice != null) {
                DeviceWebInfo sdkInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindDevice.getDeviceName());
                return AppSession.getAppContext().getDeviceType() == 5 || (sdkInfo != null && sdkInfo.getSdkId() == 5);
            }
        }
        return false;
    }

    public boolean isSdkTypeOne() {
        if (hasBoundDevice()) {
            DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
            if (bindDevice != null) {
                DeviceWebInfo sdkInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindDevice.getDeviceName());
                return AppSession.getAppContext().getDeviceType() == 1 || (sdkInfo != null && sdkInfo.getSdkId() == 1);
            }
        }
        return false;
    }

    public boolean isSdkTypeTwo() {
        if (hasBoundDevice()) {
            DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
            if (bindDevice != null) {
                DeviceWebInfo sdkInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindDevice.getDeviceName());
                return AppSession.getAppContext().getDeviceType() == 2 || (sdkInfo != null && sdkInfo.getSdkId() == 2);
            }
        }
        return false;
    }

    /**
     * True while either a firmware or a dial update flag is set; canSyncNow and isAutoReconnect
     * both read this.
     */
    public boolean hasPendingUpdate() {
        return PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false) || PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
    }

    public boolean isSdkTypeThree() {
        if (hasBoundDevice()) {
            DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
            if (bindDevice != null) {
                DeviceWebInfo sdkInfo = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindDevice.getDeviceName());
                return AppSession.getAppContext().getDeviceType() == 3 || (sdkInfo != null && sdkInfo.getSdkId() == 3);
            }
        }
        return false;
    }

    public void updateDeviceMac() {
        try {
            DeviceInfo device = DataManager.getInstance().getBoundDevice();
            if (device != null && device.getDeviceId() != null) {
                // The stored device id is upper-cased before connecting, so "aa:bb" is passed as
                // "AA:BB"; any exception is printed and dropped.
                AppSession.getAppContext().getDeviceManager().connectByAddress(device.getDeviceId().toUpperCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread because fetching the wristband config may block.
     */
    public final void syncWristbandConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WristbandConfig wristbandConfig = (WristbandConfig) AppSession.getAppContext().getDeviceManager().fetchWristbandConfig();
                if (wristbandConfig != null) {
                    FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
                    // Flag 4 on the watch is read as Fahrenheit and flag 3 as the metric setting;
                    // each becomes 1 when set and 0 otherwise before being saved on the user.
                    boolean isF = functionConfig.isFlagEnable(4);
                    boolean isM = functionConfig.isFlagEnable(3);
                    int tempUnit = 0;
                    if (isF) {
                        tempUnit = 1;
                    }
                    int metricUnit = 0;
                    if (isM) {
                        metricUnit = 1;
                    }
                    UserInfo currentUser = DataManager.getInstance().getCurrentUser();
                    currentUser.setMetricUnit(metricUnit);
                    currentUser.setTempUnit(tempUnit);
                    DataManager.getInstance().saveUser(currentUser);

                    DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();

                    // Both branches push notification settings; only the first also copies the
                    // units from the watch to the user first.
                    syncNotifications(settings);
                } else {
                    DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
                    syncNotifications(settings);
                }
            }
        }).start();

    }

    public void syncSchedules(ResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole pull runs under the alarm lock, so a second call waits until the first
                // has finished deleting and saving.
                synchronized (lockAlarmTag) {
                    try {
                        String deviceId = WatchController.getInstance().getDeviceId();
                        String currentUserId = DataManager.getInstance().getCurrentUserId();
                        List<AlarmRecord> alarms = DataManager.getInstance().listAlarmsByType(deviceId, 1);
                        // Pulling the schedule list happens only when the connection state is 2,
                        // the device type is 4 and the watch version reports extended schedules;
                        // otherwise nothing changes but the listener still gets success.
                        if (AppSession.getAppContext().getDeviceManager().getConnectionState() == 2 && AppSession.getAppContext().getDeviceType() == 4 && WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtSchedule()) {
                            // blockingGet waits on this worker thread for the watch's answer.
                            List<WristbandSchedule> wristbandSchedules = WristbandApplication.getWristbandManager().requestScheduleList().blockingGet();
                            // An empty list from the watch pushes the local type 1 records to the
                            // watch instead of wiping them. A null list leaves the local alarms
                            // untouched.
                            if (wristbandSchedules != null && wristbandSchedules.size() == 0) {
                                syncAlarms(1);
                            } else if (wristbandSchedules != null) {
                                // A non-empty list from the watch replaces all local type 1
                                // records: they are deleted first, then rebuilt one by one from
                                // the watch's entries.
                                for (AlarmRecord alarmRecord : alarms) {
                                    DataManager.getInstance().deleteAlarm(alarmRecord.getAlarmId());
                                }
                                for (WristbandSchedule sch : wristbandSchedules) {
                                    Log.d("alarmlog**", "run: label:" + sch.getLabel() + " --- type:"+ sch.getScheduleType() + " -- : " + sch.getHour() + " : " + sch.getMinute() + " --- " + sch.isEnable() + "  ---  " + sch.getRepeat());
                                    // 重复位补齐为 7 位，首位保留，其余位倒序
                                    String toBinaryString = Integer.toBinaryString(sch.getRepeat());
                                    int length = toBinaryString.length();
                                    // Pads on the left to 7 characters: a repeat of 5 gives "101",
                                    // padded to "0000101".
                                    for (int i = 0; i + length < 7; i++) {
                                        toBinaryString = "0" + toBinaryString;
                                    }
                                    char[] charArray = toBinaryString.toCharArray();
                                    StringBuilder builder = new StringBuilder();
                                    // Keeps index 0 and mirrors the rest: "0000101" becomes
                                    // "0101000", which is stored as the alarm's repeat string.
                                    for (int i = 0; i < charArray.length; i++) {
                                        if (i == 0) {
                                            builder.append(charArray[i]);
                                        } else {
                                            builder.append(charArray[charArray.length - i]);
                                        }
                                    }

                                    AlarmRecord alarmRecord = new AlarmRecord(currentUserId, deviceId, "", Long.valueOf(0L), 1, sch.isEnable(), builder.toString(), sch.getLabel(), "", System.currentTimeMillis(), System.currentTimeMillis(), 0L, sch.getScheduleType());
                                     // Stored as seconds since midnight: 7:30 gives 7*3600 + 30*60
                                     // = 27000, which toWatchAlarm later turns back into 450
                                     // minutes.
                                     alarmRecord.setReminderTime((long) ((sch.getHour() * 60 * 60) + (sch.getMinute() * 60)));
                                    DataManager.getInstance().saveAlarm(alarmRecord);
                                }
                            }
                        }
                        if (resultListener != null) {
                            // Code 1 marks a finished pull, including the case where the
                            // conditions above skipped it; code 0 is sent only when an exception
                            // was caught.
                            resultListener.onResult(1, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (resultListener != null) {
                            resultListener.onResult(0, "");
                        }
                    }
                }
            }
        }).start();

    }

    public void registerDataListener(DataListener dataListener) {
        AppSession.getAppContext().getDeviceManager().registerDataListener(dataListener);
    }

    /**
     * 重启设备
     */
    public void restartWatch() {
        try {
            // Acts only while the connection state is 2; otherwise the call does nothing.
            if (this.isDeviceTypeTwo()) {
                // Today's step and sleep records are removed before the watch is reset.
                clearAlarmsAndSleep();
                AppSession.getAppContext().getDeviceManager().resetWristband();
                // The unbind and local reset run 2000 ms later on the main thread, after the reset
                // command has been sent.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartDevice(null);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores local defaults after the watch is dropped: watch face color and layout, first DIY
     * flag, extra modules, game score, cached lock list and settings cache, then unbinds the
     * user's devices and clears the rank cache.
     */
    public final void resetDeviceSettings() {
        // 默认表盘颜色
        PrefsUtils.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", 0);

        // 重置首次 DIY 标记与表盘布局
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "FIRST_DEVICE_DIY", true);
        WatchLayoutCache.getInstance().saveBaseLayout(HitFitApplication.getInstance(), "");

        // 重置设备连接
        UserProfile info = AppSession.getAppContext().getUserProfile();
        if (info != null) {
            // The profile object is kept but its address is set to the all-zero placeholder, then
            // stored back on the session below.
            info.setDeviceAddress("00:00:00:00:00:00");
        }
        AppSession.getAppContext().getDeviceManager().stopSync();

        // 显示额外模块
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SHOW_MODULES", true);
        PrefsUtils.putInt2(HitFitApplication.getInstance(), "hasGameScore1", 0);

        // 清除锁列表
        PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.LOCK_LIST, null);

        // 清除设置缓存
        SettingsManager.getInstance().setSettings(null);
        AppSession.getAppContext().setUserProfile(info);
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        DataManager.getInstance().unbindDevices(currentUserId);

        // 清除排名缓存
        RankCacheStore.getInstance().clearCache();
    }

    public void restartDevice(ResultListener listener) {

        // 清除表盘缓存状态
        PrefsUtils.putString2(HitFitApplication.getInstance(), "HT_WATCH_FACE", "");

        // With SDK type 4 and connection state 2 the watch is unpaired first and the local reset
        // waits for its callback; in every other case the reset runs at once.
        if (isSdkTypeFour() && this.isDeviceTypeTwo()) {
            AppSession.getAppContext().getDeviceManager().unpairWristband((i, obj) -> onResetDone(listener, i, obj));
        } else {
            resetDeviceSettings();
            if (listener != null) {
                // The second argument tells the listener whether an unpair was sent: false here,
                // true from onResetDone.
                listener.onResult(0, false);
            }
        }
    }

    /**
     * Callback of unpairWristband; its result code and object are not inspected, so the local
     * reset runs whatever the watch answered.
     */
    private void onResetDone(ResultListener listener, int r, Object obj) {
        resetDeviceSettings();
        if (listener != null) {
            listener.onResult(0, true);
        }
    }


    /**
     * 同步儿童锁设置
     */
    public void syncChildLock(ChildLockEntity settings) {
        String firstPwd = null;
        // A closed lock with no password still needs a six digit value for the SDK, so "000000" is
        // sent. A password of any other length, or an open lock with none, is never sent.
        if (!settings.isOpen() && StringUtils.isEmpty(settings.getPwd())) {
            firstPwd = "000000";
        } else {
            firstPwd = settings.getPwd();
        }
        if (firstPwd != null && firstPwd.length() == 6) {
            AppSession.getAppContext().getDeviceManager().setChildLock(settings.isOpen(), firstPwd);
        }
    }

    public void clearDeviceData() {
        // Only stops syncing; no stored data is deleted here despite the name.
        AppSession.getAppContext().getDeviceManager().stopSync();
    }


    /**
     * 同步全部设置到设备
     */
    public void syncAllSettings(UserProfile info) {
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        // Time format is 0 when the phone uses 24-hour time and 1 for 12-hour; hand side is 0 for
        // left and 1 for right.
        info.setTimeFormat(DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? 0 : 1);
        info.setHandSide(settings.isLeftHand() != true ? 1 : 0);
        AppSession.getAppContext().setUserProfile(info);

        // Drink, heart rate and sedentary reminders are always sent, while the lock and hand wash
        // settings below need a matched device config and their module bit.
        syncDrinkReminder(settings.getDrinkEntity());

        if (getBoundDeviceWebInfo() != null && FeatureBits.isModuleEnabled(FeatureType.CHILD_LOCK.value()))
            syncChildLock(settings.getChildLockEntity());

        if (getBoundDeviceWebInfo() != null && FeatureBits.isModuleEnabled(FeatureType.HAND_WASHING_SETTING.value()))
            syncHandWash(settings.getHandWashEntity());

        if (getBoundDeviceWebInfo() != null && FeatureBits.isModuleEnabled(FeatureType.GAME_LOCK.value()))
            syncGameLock(settings.getGameLockEntity());


        syncHeartRate(settings.getHeartRateEntity());
        syncSedentaryReminder(settings.getSedentaryEntity());

        // Starts its own thread, so the unit and notification sync can still be running when the
        // later calls return.
        syncWristbandConfig();
        // Left hand mode is sent separately only for devices that are not SDK type 4.
        if (!isSdkTypeFour()) {
            setLeftHand(settings.isLeftHand());
        }
        syncContacts(settings);
        syncIceSettings(settings);
        // Personal info is sent last, after the profile was updated with time format and hand side
        // above.
        AppSession.getAppContext().getDeviceManager().setPersonalInfo(info);

    }

    public boolean canSyncNow() {
        Log.d("devsync1", "run: " + this.getDeviceStatusType() + " --- " + this.hasPendingUpdate());
        // Syncing is allowed only in status 2, that is a bound device whose connection state is
        // neither 1 nor 2, and with no firmware or dial update pending.
        return (this.getDeviceStatusType() == 2) && (!this.hasPendingUpdate());
    }

    public void syncSwitchAlarm() {
        DeviceSettingEntity settings = SettingsManager.getInstance().getSettings();
        // The switch is inverted: when the watch alarm switch is on, changing schedules on the
        // watch is turned off.
        AppSession.getAppContext().getDeviceManager().setAllowChangeSchedule(!settings.isSwitchWatchAlarm());
    }

    /**
     * 同步喝水提醒
     */
    public void syncDrinkReminder(DrinkEntity settings) {
        // Copies interval, start, end and on state one to one; no range checks are made here.
        ReminderItem item = new ReminderItem();
        item.setInterval(settings.getIntervals());
        item.setStart(settings.getStart());
        item.setEnd(settings.getEnd());
        item.setEnabled(settings.isOpen());
        AppSession.getAppContext().getDeviceManager().setDrinkWaterReminder(item);
    }


    /**
     * 同步游戏锁
     */
    public void syncGameLock(GameLockEntity settings) {
        String firstPwd = null;
        // Same password rule as the child lock: a closed lock with no password sends "000000", and
        // nothing is sent unless the value has six characters.
        if (!settings.isOpen() && StringUtils.isEmpty(settings.getPwd())) {
            firstPwd = "000000";
        } else {
            firstPwd = settings.getPwd();
        }
        if (firstPwd != null && firstPwd.length() == 6) {
            // Unlike the child lock, the game lock also carries a start and end time window.
            AppSession.getAppContext().getDeviceManager().setGameLock(settings.isOpen(), firstPwd, settings.getStart(), settings.getEnd());
        }
    }

    /**
     * 同步洗手提醒设置
     */
    public void syncHandWash(HandWashEntity settings) {
        ReminderItem item = new ReminderItem();
        item.setStart(settings.getStart());
        item.setEnd(settings.getEnd());
        item.setEnabled(settings.isOpen());
        item.setInterval(settings.getIntervals());
        AppSession.getAppContext().getDeviceManager().setHandWashingReminder(item);
    }

    /**
     * 同步心率检测设置
     */
    public void syncHeartRate(HeartRateEntity settings) {
        // Heart rate detection has no interval; only the window and on state are sent.
        ReminderItem item = new ReminderItem();
        item.setStart(settings.getStart());
        item.setEnd(settings.getEnd());
        item.setEnabled(settings.isOpen());
        AppSession.getAppContext().getDeviceManager().setHealthyReminder(item);
    }

    public void onSwitchChanged(boolean isChecked) {
    }



    public final ReminderItem toWatchAlarm(AlarmRecord alarm) {
        ReminderItem info = new ReminderItem();
        // The repeat string is passed as stored, in the mirrored bit order built by syncSchedules.
        info.setRepeatBits(alarm.getRepeat());
        // 提醒时间由秒换算为分钟
        info.setTimeMinutes(alarm.getReminderTime() / 60L);
        // Status doubles as the enabled flag, message as the label and message type as the
        // schedule type, reversing the mapping syncSchedules writes.
        info.setEnabled(alarm.getStatus());
        info.setLabel(alarm.getMessage());
        info.setType(alarm.getMessageType());
        return info;
    }


    public void setLeftHand(boolean isLeftHand) {
        AppSession.getAppContext().getDeviceManager().setLeftHandMode(isLeftHand);
    }

    public void syncScheduleWindow(DisturbEntity settings) {
        ReminderItem info = new ReminderItem();
        info.setStart(settings.getStart());
        info.setEnd(settings.getEnd());
        info.setEnabled(settings.isOpen());
        // Despite the method name, the window is sent as the watch's do-not-disturb setting.
        AppSession.getAppContext().getDeviceManager().setDoNotDisturb(info);
    }


    /**
     * 删除字符串开头的0
     */
    public final String trimLeadingZeros(String code) {
        // Splitting on the empty string yields one piece per character; the empty check skips an
        // empty piece, such as the single one from splitting an empty input.
        String[] array = code.split("");
        String str = "";
        boolean hasValue = false;
        for (int i = 0; i < array.length; i++) {
            if (!array[i].equals("")) {
                // Zeros are dropped only until the first other character: "00A10" becomes "A10",
                // and "000" becomes an empty string.
                if (array[i].equals("0") && !hasValue) {
                    continue;
                }
                hasValue = true;
                str += array[i];
            }
        }
        return str;
    }


    public void syncNotifications(DeviceSettingEntity settings) {
        // For device type 5 only the user check and the time format read run; no settings are sent
        // to the watch.
        if (AppSession.getAppContext().getDeviceType() == 5) {

            UserInfo currentUser = DataManager.getInstance().getCurrentUser();
            if (currentUser == null) {
                return;
            }
            DateFormat.is24HourFormat(HitFitApplication.getInstance());
        } else {
            UserInfo currentUser = DataManager.getInstance().getCurrentUser();
            if (currentUser == null) {
                return;
            }
            // Holds true for 12-hour time, so the argument below becomes 0 for 12-hour and 1 for
            // 24-hour time.
            boolean timeFormat = DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? false : true;
            try {
                // 同步通知设置
                NotificationConfig2 info = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(settings.getNotificationSwitchEntity()), NotificationConfig2.class);
                AppSession.getAppContext().getDeviceManager().setFunctionSettings(info, settings.isHeartRateOpen(),
                        currentUser.getTempUnit() == 1 ? true : false, currentUser.getMetricUnit() == 1 ? true : false, settings.isLeftHand(), timeFormat == true ? 0 : 1, false);
                // The same config that was sent is kept on the session.
                AppSession.getAppContext().setNotificationConfig(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppSession.getAppContext().getDeviceManager().setTurnWristLighting(settings.isGestureControl());
        }
    }

    public void clearAlarmsAndSleep() {
        try {
            UserInfo user = DataManager.getInstance().getCurrentUser();
            if (user == null) {
                return;
            }
            // Only today's records are touched: the day's step summary with its segments and the
            // day's sleep record with its segments.
            DailySummary summary = DataManager.getInstance().getDailyStepsByDate(user.getUserId(), DateUtils.getTodayDate());
            if (summary != null) {
                DataManager.getInstance().deleteDailySteps(summary);
                DataManager.getInstance().deleteDailySegments(summary.getId());
            }
            SleepRecord sleep = DataManager.getInstance().getSleepByUserAndDate(user.getUserId(), DateUtils.getTodayDate());
            if (sleep != null) {
                DataManager.getInstance().deleteSleep(sleep);
                DataManager.getInstance().deleteSleepSegments(sleep.getSleepId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 同步久坐提醒设置
     */
    public void syncSedentaryReminder(SedentaryEntity settings) {
        ReminderItem info = new ReminderItem();
        info.setInterval(settings.getInterval());
        info.setStart(settings.getStartTime());
        info.setEnd(settings.getEndTime());
        info.setEnabled(settings.isOpen());
        // The lunch break option is sent as the reminder's do-not-disturb flag.
        info.setNotDisturbEnabled(settings.isLunchBreak());
        AppSession.getAppContext().getDeviceManager().setSedentaryAlert(info);
    }

    public void disconnect() {
        // Identical to clearDeviceData.
        AppSession.getAppContext().getDeviceManager().stopSync();
    }

    /**
     * Asks the watch to make itself found.
     */
    public void findWatch() {
        AppSession.getAppContext().getDeviceManager().findWristband2();
    }

    /**
     * Whether the app reconnects a dropped watch on its own: always, except while a firmware or dial
     * update has taken the watch over (see canSyncNow).
     */
    public boolean isAutoReconnect() {
        return !hasPendingUpdate();
    }

    /**
     * Unbinds the user on the watch itself; the bound device stays in the database, so that
     * updateDeviceMac can connect and bind it again.
     */
    public void unbind() {
        AppSession.getAppContext().getDeviceManager().unpairWristband(null);
    }

    public void startSync(boolean isBindSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread; the order below is history pull, then goals and settings,
                // then alarms.
                ActionTracker.getInstance().track(0);
                AppLogger.getInstance().log(LogCategory.SYNC_DATA,"startSync"," ****** ");
                Log.d("BLEController", "CMD_SYNC_START");
                // The lock list cache and alarm switch are set up only right after a successful
                // bind.
                if (isBindSuccess) {
                    cacheLockList(WatchController.this);
                    syncSwitchAlarm();
                }
                // Starts the history sync, which ends by itself: stopSyncing does nothing on this watch.
                AppSession.getAppContext().getDeviceManager().syncHistoryData();
                AppSession.getAppContext().getDeviceManager().stopSyncing();
                // Pushes goals, weather and every setting; see syncHealthAll.
                syncHealthAll();
                if (isBindSuccess) {
                    scheduleSyncStart(WatchController.this);
                    // When module bit 2 is clear, local type 0 alarms are pushed to the watch;
                    // when it is set, the watch's schedule list is pulled instead, even if the
                    // bind flag is false.
                    if (getBoundDeviceWebInfo() != null && !FeatureBits.isBit2Set(getModule())) {
                        syncRecords();
                    }
                }
                if (getBoundDeviceWebInfo() != null && FeatureBits.isBit2Set(getModule()))
                    syncSchedules(null);
            }
        }).start();

    }

    /**
     * Forwards to noOp, so nothing happens when startSync calls it.
     */
    public static void scheduleSyncStart(WatchController controller) {
        controller.noOp();
    }

    public static void cacheLockList(WatchController controller) {
        controller.cacheDeviceList();
    }

    public void syncHealthAll() {
        // Type 4 devices first read the goal from the watch on a separate thread; the push below
        // does not wait for it, so it sends whatever goal is stored at that moment.
        if (!isSdkTypeFour()) {
            pushDaySummary();
        } else {
            syncDayData();
        }
        pushDaySummary();
        // Weather and settings are sent only when the session has a user profile.
        UserProfile info = buildUserProfile();
        if (info != null) {
            syncWeatherData();
            syncAllSettings(info);
        }
    }


    public final void noOp() {
    }

    /**
     * 缓存设备锁列表（仅在尚未缓存时读取）
     */
    public final void cacheDeviceList() {
        // Reads the dial flags from the watch only when no lock list is cached; a null answer
        // leaves the key unset so the next call tries again.
        try {
            if (PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.LOCK_LIST) == null) {
                List<Byte> deviceList = AppSession.getAppContext().getDeviceManager().getDialBinFlags();
                if (deviceList != null) {
                    PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.LOCK_LIST, deviceList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步全天步数
     */
    public final void syncDayData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null answer from the watch makes the app push its own goal instead.
                DayActivityData dayActivityData = AppSession.getAppContext().getDeviceManager().getExerciseTarget();
                DailyGoal dailyGoal = DataManager.getInstance().getCurrentGoal();
                if (dayActivityData == null) {
                    pushDaySummary();
                } else {
                    if (dailyGoal == null) {
                        // Default goal when none is stored, with an update time of 0 so any watch
                        // timestamp counts as newer.
                        dailyGoal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 1260, 540, 0, 0, 0f, 0, 500000, 250000, 480);
                    }
                    // The watch's goal wins only when its timestamp is newer than the stored
                    // update time; equal or older values are ignored.
                    if (dayActivityData.getTimestamp() > dailyGoal.getUpdateTime()) {
                        dailyGoal.setUpdateTime(dayActivityData.getTimestamp());
                        dailyGoal.setDayDistance(dayActivityData.getDistance());
                        dailyGoal.setDayStep(dayActivityData.getSteps());
                        dailyGoal.setDayKcals(dayActivityData.getCalorie());
                        DataManager.getInstance().saveGoal(dailyGoal);
                        // Listeners on the default EventBus are told the stored goal changed.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new GoalUpdatedEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * 同步设备记录到设备
     */
    public void syncRecords() {
        DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
        if (bindDevice != null) {
            // Only alarms of type 0 for the bound device are sent, as plain alarms.
            List<AlarmRecord> bindDevice2 = DataManager.getInstance().listAlarmsByType(bindDevice.getDeviceId(), 0);
            List<ReminderItem> converged = new ArrayList<>();
            for (AlarmRecord alarmRecord : bindDevice2) {
                converged.add(toWatchAlarm(alarmRecord));
            }
            AppSession.getAppContext().getDeviceManager().setAlarms(converged);
        }
    }


    public DeviceWebInfo getBoundDeviceWebInfo() {
        DeviceInfo bindHelper = DataManager.getInstance().getBoundDevice();
        if (bindHelper != null) {
            // Matches by the stored device name; null when nothing is bound or no config entry
            // matches.
            return DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), bindHelper.getDeviceName());
        }
        return null;
    }

    public void pushDaySummary() {
        DailyGoal goal = DataManager.getInstance().getCurrentGoal();
        if (goal != null) {
            // Nothing is pushed when no goal is stored.
            AppSession.getAppContext().getDeviceManager().setExerciseTarget2(new DayActivityData(goal.getDayStep(), goal.getDayKcals(), goal.getDayDistance()));
        }
    }

    public String getDeviceId() {
        DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
        // Empty string rather than null when nothing is bound.
        return bindDevice != null ? bindDevice.getDeviceId() : "";
    }

    /**
     * 同步闹铃
     */
    public void syncAlarms(int eventType) {
        DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
        if (bindDevice != null) {
            List<AlarmRecord> bindDevice2 = DataManager.getInstance().listAlarmsByType(bindDevice.getDeviceId(), eventType);
            List<ReminderItem> converged = new ArrayList<>();
            for (AlarmRecord alarmRecord : bindDevice2) {
                converged.add(toWatchAlarm(alarmRecord));
            }
            // Type 1 records go to the watch's schedule list and every other type to its alarm
            // list.
            if (eventType == 1) {
                AppSession.getAppContext().getDeviceManager().setSchedules(converged);
            } else {
                AppSession.getAppContext().getDeviceManager().setAlarms(converged);
            }
        }
    }


    public int getProjectIdOf(String name) {
        DeviceWebInfo match = DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), name);
        if (match != null) {
            return match.getProjectId();
        }
        // -1 means the name matched no device config.
        return -1;
    }

    public UserProfile buildFallbackUserInfo() {
        long updateTime;
        int dayStep;
        int dayKcals;
        double dayDistance;
        UserInfo entity = DataManager.getInstance().getCurrentUser();
        if (entity == null) {
            // With no stored user a default profile from HealthHelper supplies the values.
            entity = HealthHelper.createProfile();
        }
        UserProfile model = new UserProfile();
        model.setUserId(entity.getUserId());
        Date birthday = entity.getBirthday();
        if (birthday == null) {
            birthday = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday.getTime());
        model.setBirthYear(calendar.get(Calendar.YEAR));
        model.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
        model.setBirthDay(calendar.get(Calendar.DAY_OF_MONTH));
        model.setWeight(entity.getWeight());
        model.setHeight(entity.getHeight());
        model.setMetricUnit(entity.getMetricUnit());
        int defaultStep = 8000;
        // Fallback goal of 8000 steps, 250000 for calories and 500000 for distance, used when no
        // goal is stored.
        int defaultKcals = 250000;
        dayDistance = 500000.0d;
        DailyGoal dailyGoal = DataManager.getInstance().getCurrentGoal();
        if (dailyGoal != null) {
            int goalStep = dailyGoal.getDayStep();
            int goalKcals = dailyGoal.getDayKcals();
            dayDistance = (double) dailyGoal.getDayDistance();
            dayStep = goalStep;
            updateTime = dailyGoal.getUpdateTime();
            dayKcals = goalKcals;
        } else {
            long noUpdateTime = 0;
            updateTime = noUpdateTime;
            dayKcals = defaultKcals;
            dayStep = defaultStep;
        }
        // An update time of 0, from a missing goal or a goal never updated, is replaced by the
        // current time.
        if (updateTime == 0) {
            updateTime = System.currentTimeMillis();
        }
        // The distance is cut to an int here, so a fractional part is dropped.
        DayActivityData dayActivityData = new DayActivityData(dayStep, dayKcals, (int) dayDistance, updateTime);
        model.setDayGoal(dayActivityData);
        return model;
    }

    /**
     * 同步联系人
     */
    public void syncContacts(DeviceSettingEntity settings) {
        try {
            // Only sent when the watch reports extended contacts support; otherwise the call is
            // skipped.
            if (AppSession.getAppContext().getDeviceManager().supportsExtContacts()) {
                List<ContactEntity.Contact> list = settings.getContactEntity().getContacts();
                List<ContactItem> converged = new ArrayList<>();
                // With no contacts an empty list is still sent.
                if (list != null && list.size() > 0) {
                    for (ContactEntity.Contact contact : list) {
                        ContactItem item = new ContactItem();
                        item.setPhone(contact.getPhone());
                        item.setName(contact.getName());
                        converged.add(item);
                    }
                }
                // Any exception from reading or sending is printed and swallowed.
                AppSession.getAppContext().getDeviceManager().setContactsList(converged);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备状态类型：默认 3，已绑定为 2，SDK 状态 1 时为 4，SDK 状态 2 时为 1
     */
    public int getDeviceStatusType() {
        // Order matters: connection state 2 is checked before state 1, and the bound device check
        // runs only when neither matches.
        deviceStatusType = 3;
        if (isDeviceTypeTwo()) {
            deviceStatusType = 1;
        } else if (isDeviceTypeOne()) {
            deviceStatusType = 4;
        } else if (DataManager.getInstance().getBoundDevice() != null) {
            deviceStatusType = 2;
        }
        return deviceStatusType;
    }

    public void syncIceSettings(DeviceSettingEntity settings) {
        // A null settings object sends nothing; a missing ICE entity sends the three values of a
        // new IceEntity.
        if (settings != null) {

            IceEntity info = settings.getIceEntity();
            if (info == null) {
                info = new IceEntity();
            }

            String[] icePresets = new String[3];
            icePresets[0] = info.getIce1();
            icePresets[1] = info.getIce2();
            icePresets[2] = info.getIce3();
            // The three ICE values are always sent together as one array of three.
            AppSession.getAppContext().getDeviceManager().setCustomLabels(icePresets);
        }
    }

    /**
     * 侧边栏类型中是否包含 APP_ALERT
     */
    public boolean hasAppAlertType() {
        IntListPair sideBar = null;
        // The bound device's sidebar is preferred; the config parsed from the app's assets is used
        // only when the device has none.
        DeviceWebInfo model = WatchController.getInstance().getBoundDeviceWebInfo();
        if (model != null) {
            sideBar = model.getSideBar();
        }
        if (sideBar == null) {
            LoginConfig config = new ConfigAssetLoader().parseConfig(HitFitApplication.getInstance());
            if (config != null) {
                sideBar = config.getSideBar();
            }
        }
        if (sideBar != null) {
            List<Integer> list = sideBar.getType1();
            if (list != null) {
                for (Integer i : list) {
                    // Compares each non-null entry of the first list against the APP_ALERT value;
                    // null entries are skipped.
                    if (i != null && i == DeviceFeature.APP_ALERT.value()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public long getAppModule() {
        DeviceWebInfo model = getBoundDeviceWebInfo();
        if (model != null) {
            // 0 when no device config matches.
            return model.getAppModule();
        }
        return 0L;
    }

    public boolean isExtGameSkinSupported() {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        // Only the config is checked for null here; the version is read from it directly.
        return wristbandConfig != null && wristbandConfig.getWristbandVersion().isExtGameSkin();
    }

    public boolean isSportPushSupported() {
        // Returns false when the manager, its config or the version is missing; otherwise the
        // version's sport push flag decides.
        return (WristbandApplication.getWristbandManager() == null || WristbandApplication.getWristbandManager().getWristbandConfig() == null || WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion() == null) ?
                false : WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isSportPushEnabled();
    }

    public String getFirmwareVersion() {
        DeviceInfo bindDevice = DataManager.getInstance().getBoundDevice();
        // Empty string when nothing is bound.
        return bindDevice != null ? bindDevice.getFirmwareVersion() : "";
    }

    public boolean isModuleEnabled() {
        // False when nothing is bound or no config matches, since getModule then yields 0x1380 or
        // 0 but the config check fails first.
        return getBoundDeviceWebInfo() != null && FeatureBits.isBit5Set(getModule());
    }

    public int getProjectId2() {
        if (getBoundDeviceWebInfo() == null) {
            return 0;
        }
        // Looks the bound device up a second time; 0 when there is no match.
        return getBoundDeviceWebInfo().getProjectId();
    }

    public long getModule() {
        if (!WatchController.getInstance().hasBoundDevice()) {
            // With no bound device this fixed module value is returned, so module bit checks still
            // get an answer before binding.
            return 0x1380;
        }
        DeviceWebInfo model = getBoundDeviceWebInfo();
        if (model != null) {
            return model.getModule();
        }
        // Bound but unmatched devices get 0, so every module bit reads as clear.
        return 0L;
    }

    public String getDeviceName() {
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        return device != null ? device.getDeviceName() : "";
    }

    public String getFirmwareVersionText() {
        // A non-empty test firmware from the debug settings replaces the stored value when test
        // mode is on.
        if (TestSettings.getInstance().isTestEnabled()) {
            String firmware = TestSettings.getInstance().getTestFirmware();
            if (!StringUtils.isEmpty(firmware)) {
                return firmware;
            }
        }
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        if (device != null) {
            // Concatenating with "" turns a null firmware version into the text "null".
            return "" + device.getFirmwareVersion();
        }
        return "";
    }

    public String getProjectCode() {
        if (TestSettings.getInstance().isTestEnabled()) {
            String projectId = TestSettings.getInstance().getTestProjectId();
            if (!StringUtils.isEmpty(projectId)) {
                return projectId;
            }
        }
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        if (device != null && device.getProjectId() != null) {
            // Leading zeros are dropped and the rest lower-cased: "0012AB" becomes "12ab".
            return trimLeadingZeros(device.getProjectId()).toLowerCase();
        }
        return "";
    }

    public void syncWeatherData() {
        // Reads the cached weather list saved under this key; with no cache nothing is sent.
        List<WeatherEntity> dataList = (List) PrefsUtils.getObject(HitFitApplication.getInstance(), "WEATHER_DATA");
        List<WeatherBean> list = new ArrayList<>();
        if (dataList != null) {
            for (WeatherEntity weather : dataList) {
                WeatherBean watchWeather = new WeatherBean();
                watchWeather.setCity(weather.getCity());
                watchWeather.setCityId(weather.getCityId());
                watchWeather.setDate(weather.getDate());
                watchWeather.setMaxTemp(weather.getMaxTemp());
                watchWeather.setMinTemp(weather.getMinTemp());
                watchWeather.setNowTemp(weather.getNowTemp());
                watchWeather.setPress(weather.getPress());
                watchWeather.setWeatherCode(weather.getWeatherCode());
                watchWeather.setWeek(weather.getWeek());
                list.add(watchWeather);
            }
            try {
                // An empty cached list sends nothing; a send failure is printed and dropped.
                if (list.size() > 0) {
                    AppLogger.getInstance().log(LogCategory.WEATHER,"weather","send " + new com.google.gson.Gson().toJson(list));
                    AppSession.getAppContext().getDeviceManager().setWeather(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步读取设备联系人信息并回调
     */
    public void fetchWatchInfo(ResultListener resultListener) {
        // Runs on a new thread; the listener is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ContactsInfo watchContacts = AppSession.getAppContext().getDeviceManager().getDialInfo();

                    if (resultListener != null) {
                        // Success and failure both use code 0; only the null payload marks a
                        // failure.
                        resultListener.onResult(0, watchContacts);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultListener != null) {
                        resultListener.onResult(0, null);
                    }
                }
            }
        }).start();
    }

}
