/*
 * Keeps one cached DeviceSettingEntity for the bound device and decides where it comes from:
 * stored DeviceConfig JSON, the device's own setting JSON, or defaults built from feature entries
 * in saved app info or a bundled asset config. getSettings loads lazily, and refreshSettings
 * reloads whenever isDeviceChanged does not confirm the same device and user. saveSettings
 * serializes the cache with Gson into the bound device's DeviceConfig and skips writes whose JSON
 * matches the previous one. Both build methods assign the cache as well as returning it, so
 * calling either replaces the current settings.
 */
package app.settings;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.assets.ConfigAssetLoader;
import app.contact.data.DeviceSettingEntity;
import app.contact.data.DisturbEntity;
import app.contact.data.DrinkEntity;
import app.contact.data.HandWashEntity;
import app.contact.data.NotificationSwitchEntity;
import app.contact.data.SedentaryEntity;
import app.data.DataManager;
import app.db.entity.DeviceConfig;
import app.db.entity.DeviceInfo;
import app.device.manager.DeviceConfigManager;
import app.device.model.FeatureType;
import app.http.api.model.AppInfo;
import app.http.api.model.AppInfoResponse;
import app.http.api.model.ScheduledDial;
import app.user.profile.LoginConfig;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置
 */
public class SettingsManager {
    /**
     * Process-wide instance, created lazily in getInstance.
     */
    public static SettingsManager instance;

    /**
     * Cached settings, null until the first load; the build methods and setSettings overwrite it.
     */
    public DeviceSettingEntity settings;

    /**
     * Bound device seen at the last isDeviceChanged call, compared by device id and user id.
     */
    public DeviceInfo lastDevice;

    /**
     * Starts empty, so the first save with a bound device always writes.
     */
    public String lastSettingJson = "";

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /**
     * 检测设备是否发生变动
     *
     * @return 设备未变化时返回 true
     */
    public boolean isDeviceChanged() {
        // On the first call there is nothing to compare, so it records the bound device and
        // returns false, which makes refreshSettings load.
        if (lastDevice == null) {
            DeviceInfo device = DataManager.getInstance().getBoundDevice();
            lastDevice = device;
            return false;
        }
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        // A null bound device, or a different device id or user id, returns false; for example,
        // the same device id under another user id triggers a reload. lastDevice is updated on
        // every path.
        if (device != null) {
            if (device.getDeviceId().equals(lastDevice.getDeviceId())
                    && device.getUserId().equals(lastDevice.getUserId())) {
                lastDevice = device;
                //没有变化
                return true;
            }
        }
        lastDevice = device;
        return false;
    }

    /**
     * 获取设置信息
     */
    public DeviceSettingEntity getSettings() {
        // Loads lazily; after that, the cached object is returned even if the bound device
        // changed, until refreshSettings, setSettings or a build method replaces it.
        if (settings == null) {
            loadSettings();
        }
        return settings;
    }

    /**
     * 加载配置
     */
    public final void loadSettings() {
        //获取当前设备
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        // Sources are tried in order: the stored DeviceConfig for the bound device, then the
        // device's own setting JSON, then defaults for its device name; without a bound device,
        // generic defaults are built.
        if (device != null) {
            //已经绑定设备,获取当前设备的配置
            //解析配置
            DeviceConfig deviceConfig =
                    DataManager.getInstance().getDeviceConfig(device.getDeviceId());
            if (deviceConfig != null) {
                try {
                    //正常的配置
                    settings = new Gson().fromJson(deviceConfig.getConfigJson(), DeviceSettingEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Broken stored JSON falls back to generic defaults rather than device-name
                    // defaults, and this branch does not save.
                    settings = buildDefaultSettings();
                }
            } else {
                if (!StringUtils.isEmpty(device.getSettingJson())) {
                    //解析设置
                    try {
                        settings = new Gson().fromJson(device.getSettingJson(), DeviceSettingEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Broken device JSON falls back the same way as having none.
                        settings = buildSettingsFromConfig(device);
                    }
                } else {
                    //如果没有配置,读取兜底的默认配置
                    settings = buildSettingsFromConfig(device);
                }
                // Persists whichever result was built, so the next load takes the stored-config
                // branch; settings is already set, so the getSettings call inside saveSettings
                // does not reload.
                saveSettings();
            }
        } else {
            //获取当前本地的配置
            //如果没有绑定设备,不存储配置
            settings = buildDefaultSettings();
        }
    }

    /**
     * Builds settings from the defaultConfig list of the saved app info and assigns the cache
     * while doing so; if the saved info, its data or the list is missing, the result is a blank
     * DeviceSettingEntity. Entries with no config are skipped.
     */
    public final DeviceSettingEntity buildDefaultSettings() {
        settings = new DeviceSettingEntity();
        DeviceConfigManager deviceConfigManager = new DeviceConfigManager();
        //读取本地缓存的设备参数
        AppInfoResponse parseConfig =
                deviceConfigManager.parseSavedConfig(HitFitApplication.getInstance());
        if (parseConfig != null) {
            AppInfo data = parseConfig.getData();
            if (data != null) {
                List<ScheduledDial> configs = data.getDefaultConfig();
                //读取默认defaultConfig的配置里面来
                if (configs != null) {
                    for (ScheduledDial scheduledDial : configs) {
                        // Each id must name a FeatureType constant; valueOf runs before the try,
                        // so an unmatched id throws out of this method instead of skipping the
                        // entry.
                        FeatureType feature = FeatureType.valueOf(scheduledDial.getId());
                        if (scheduledDial.getConfig() == null) continue;
                        try {
                            int start;
                            // A blank start, end or interval becomes 0, and a non-numeric value
                            // throws NumberFormatException, caught below, which drops only this
                            // entry; for example, start "22", end "" and interval "60" give 22, 0
                            // and 60.
                            if (!StringUtils.isEmpty(scheduledDial.getConfig().getStart()))
                                start = Integer.parseInt(scheduledDial.getConfig().getStart());
                            else start = 0;
                            int end;
                            if (!StringUtils.isEmpty(scheduledDial.getConfig().getEnd()))
                                end = Integer.parseInt(scheduledDial.getConfig().getEnd());
                            else end = 0;
                            int interval;
                            if (!StringUtils.isEmpty(scheduledDial.getConfig().getInterval()))
                                interval = Integer.parseInt(scheduledDial.getConfig().getInterval());
                            else interval = 0;
                            boolean open = scheduledDial.getConfig().isOpen();

                            // Features without a case are ignored; if an id repeats, the later
                            // entry replaces the earlier field or sub-entity.
                            switch (feature) {
                                case LIFT_WRIST_OT_VIEW_INFO:
                                    settings.setLeftHand(open);
                                    break;
                                case GESTURE_CONTROL:
                                    settings.setGestureControl(open);
                                    break;
                                case SEDENTARY_REMINDER:
                                    SedentaryEntity sedentaryEntity = new SedentaryEntity();
                                    sedentaryEntity.setOpen(open);
                                    sedentaryEntity.setEndTime(end);
                                    sedentaryEntity.setStartTime(start);
                                    sedentaryEntity.setInterval(interval);
                                    // Lunch break is always false in built defaults.
                                    sedentaryEntity.setLunchBreak(false);
                                    settings.setSedentaryEntity(sedentaryEntity);
                                    break;
                                case DRINK_WATER_REMINDER:
                                    DrinkEntity drinkEntity = new DrinkEntity();
                                    drinkEntity.setIntervals(interval);
                                    drinkEntity.setOpen(open);
                                    drinkEntity.setStart(start);
                                    drinkEntity.setEnd(end);
                                    settings.setDrinkEntity(drinkEntity);
                                    break;
                                case DO_NOT_DISTURB:
                                    //免打扰
                                    final DisturbEntity disturbEntity = new DisturbEntity();
                                    disturbEntity.setEnd(end);
                                    disturbEntity.setOpen(open);
                                    disturbEntity.setStart(start);
                                    disturbEntity.setIntervals(interval);
                                    settings.setDisturbEntity(disturbEntity);
                                    break;
                                case APP_MANAGESS:
                                    //通知
                                    NotificationSwitchEntity notificationSwitchEntity = new NotificationSwitchEntity();
                                    // Inverted: an open entry clears closeAll, and a closed one
                                    // sets it.
                                    notificationSwitchEntity.setCloseAll(!open);
                                    settings.setNotificationSwitchEntity(notificationSwitchEntity);
                                    break;
                                case HEART_RATE_DETECTION:
                                    settings.setHeartRateOpen(open);
                                    break;
                                case SCHEDULE_SETTING:
                                    //闹钟
                                    settings.setSwitchWatchAlarm(open);
                                    break;
                                case HAND_WASHING_SETTING:
                                    HandWashEntity handWashEntity = new HandWashEntity();
                                    handWashEntity.setEnd(end);
                                    handWashEntity.setStart(start);
                                    handWashEntity.setOpen(open);
                                    handWashEntity.setIntervals(interval);
                                    settings.setHandWashEntity(handWashEntity);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Returns the same object now held in settings.
        return settings;
    }

    /**
     * 根据本地的默认配置构建设置数据
     */
    public final DeviceSettingEntity buildSettingsFromConfig(DeviceInfo device) {
        // Parses entries like buildDefaultSettings; only the choice of list differs.
        settings = new DeviceSettingEntity();
        List<ScheduledDial> configs = new ArrayList<>();
        DeviceConfigManager deviceConfigManager = new DeviceConfigManager();
        //读取本地缓存的设备参数
        AppInfoResponse parseConfig =
                deviceConfigManager.parseSavedConfig(HitFitApplication.getInstance());
        if (parseConfig != null) {
            AppInfo data = parseConfig.getData();
            if (data != null) {
                // Per-device-name defaults come from DeviceConfigManager's shared instance, while
                // the saved app info above comes from a new one.
                List<ScheduledDial> defaultConfig =
                        DeviceConfigManager.getInstance().getDefaultConfig(device.getDeviceName());
                // An empty per-device list counts as missing, so the generic defaultConfig is
                // used; if both are absent, the list stays empty and settings stays blank.
                if (defaultConfig != null && defaultConfig.size() > 0) {
                    //读取设备类型的配置
                    configs.addAll(defaultConfig);
                } else if (data.getDefaultConfig() != null) {
                    //读取默认defaultConfig的配置里面来
                    configs.addAll(data.getDefaultConfig());
                }
            }
        } else {
            //本地文件
            LoginConfig appInfoResponse =
                    new ConfigAssetLoader().parseConfig(HitFitApplication.getInstance());
            // Used only when no saved app info exists; the bundled config's defaultConfig replaces
            // the list and may be null, which the check below handles.
            configs = appInfoResponse.getDefaultConfig();
        }
        if (configs != null) {
            for (ScheduledDial scheduledDial : configs) {
                // Same rule as above: an unmatched id throws out of the method.
                FeatureType feature = FeatureType.valueOf(scheduledDial.getId());
                if (scheduledDial.getConfig() == null) continue;
                try {
                    int start;
                    // Blank numbers become 0; unparsable ones drop the entry through the catch.
                    if (!StringUtils.isEmpty(scheduledDial.getConfig().getStart()))
                        start = Integer.parseInt(scheduledDial.getConfig().getStart());
                    else start = 0;
                    int end;
                    if (!StringUtils.isEmpty(scheduledDial.getConfig().getEnd()))
                        end = Integer.parseInt(scheduledDial.getConfig().getEnd());
                    else end = 0;
                    int interval;
                    if (!StringUtils.isEmpty(scheduledDial.getConfig().getInterval()))
                        interval = Integer.parseInt(scheduledDial.getConfig().getInterval());
                    else interval = 0;
                    boolean open = scheduledDial.getConfig().isOpen();

                    // The case mapping matches buildDefaultSettings.
                    switch (feature) {
                        case LIFT_WRIST_OT_VIEW_INFO:
                            settings.setLeftHand(open);
                            break;
                        case GESTURE_CONTROL:
                            settings.setGestureControl(open);
                            break;
                        case SEDENTARY_REMINDER:
                            SedentaryEntity sedentaryEntity = new SedentaryEntity();
                            sedentaryEntity.setOpen(open);
                            sedentaryEntity.setEndTime(end);
                            sedentaryEntity.setStartTime(start);
                            sedentaryEntity.setInterval(interval);
                            sedentaryEntity.setLunchBreak(false);
                            settings.setSedentaryEntity(sedentaryEntity);
                            break;
                        case DRINK_WATER_REMINDER:
                            DrinkEntity drinkEntity = new DrinkEntity();
                            drinkEntity.setIntervals(interval);
                            drinkEntity.setOpen(open);
                            drinkEntity.setStart(start);
                            drinkEntity.setEnd(end);
                            settings.setDrinkEntity(drinkEntity);
                            break;
                        case DO_NOT_DISTURB:
                            //免打扰
                            final DisturbEntity disturbEntity = new DisturbEntity();
                            disturbEntity.setEnd(end);
                            disturbEntity.setOpen(open);
                            disturbEntity.setStart(start);
                            disturbEntity.setIntervals(interval);
                            settings.setDisturbEntity(disturbEntity);
                            break;
                        case APP_MANAGESS:
                            //通知
                            NotificationSwitchEntity notificationSwitchEntity = new NotificationSwitchEntity();
                            notificationSwitchEntity.setCloseAll(!open);
                            settings.setNotificationSwitchEntity(notificationSwitchEntity);
                            break;
                        case HEART_RATE_DETECTION:
                            settings.setHeartRateOpen(open);
                            break;
                        case SCHEDULE_SETTING:
                            //闹钟
                            settings.setSwitchWatchAlarm(open);
                            break;
                        case HAND_WASHING_SETTING:
                            HandWashEntity handWashEntity = new HandWashEntity();
                            handWashEntity.setEnd(end);
                            handWashEntity.setStart(start);
                            handWashEntity.setOpen(open);
                            handWashEntity.setIntervals(interval);
                            settings.setHandWashEntity(handWashEntity);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return settings;
    }

    /**
     * Writes only when a device is bound: an existing DeviceConfig gets the new JSON, and
     * otherwise a new one is made with the JSON, the current time and the remaining fields empty
     * or zero.
     */
    public void saveSettings() {
        //获取当前设备
        DeviceInfo device = DataManager.getInstance().getBoundDevice();
        // If settings is null, getSettings loads it, and loading may already save; that inner save
        // sets lastSettingJson, so this outer call finds the same JSON and skips the write.
        String settingJson = new Gson().toJson(getSettings());
        if (device != null) {
            DeviceConfig deviceConfig =
                    DataManager.getInstance().getDeviceConfig(device.getDeviceId());
            if (deviceConfig == null) {
                deviceConfig = new DeviceConfig(device.getDeviceId(), device.getUserId(),
                        "", "", "",
                        settingJson, System.currentTimeMillis(), 0L
                        , 0L);
            } else {
                deviceConfig.setConfigJson(settingJson);
            }
            // Compares with the last JSON this instance wrote, not with the database; for example,
            // two saves with no change between them write once.
            if (!lastSettingJson.equals(settingJson)) {
                //不一样才保存
                DataManager.getInstance().saveDeviceConfig(deviceConfig);
                lastSettingJson = settingJson;
            }
        }
    }

    /**
     * Replaces the cache without persisting; call saveSettings to store it.
     */
    public void setSettings(DeviceSettingEntity settings) {
        this.settings = settings;
    }

    /**
     * 刷新当前的配置
     */
    public void refreshSettings() {
        // Reloads when isDeviceChanged returns false: on the first call, with no bound device, or
        // after a device or user switch; an unchanged device keeps the cache.
        if (!isDeviceChanged()) {
            //设备发生变化，重新加载配置
            loadSettings();
        }

    }
}
