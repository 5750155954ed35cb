/*
 * Keeps the server's app-info configuration in preferences and works out a watch's settings from
 * it. requestConfig fetches the configuration and stores it as JSON under SAVE_BLE_MSG1.
 * parseSavedConfig reads that string back; when it is empty or does not parse, it falls back to
 * the bundled ble.json through ConfigAssetLoader, which is stored under the same key.
 * matchDeviceInfo, getMinAndroidVersion and getDefaultConfig all read through parseSavedConfig.
 * matchDeviceInfo also combines the parsed data with the firmware version and project code from
 * WatchController. The singleton holds the retry counter and the last matched result.
 */
package app.device.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.assets.ConfigAssetLoader;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.http.HttpRequester.ResultCallback;
import app.http.api.ApiRequester;
import app.http.api.model.AppInfo;
import app.http.api.model.AppInfoResponse;
import app.http.api.model.BleInfo;
import app.http.api.model.DeviceEntry;
import app.http.api.model.FirmwareVersion;
import app.http.api.model.ScheduledDial;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceConfigManager {
    public static DeviceConfigManager instance;
    /**
     * Counts failed fetches in a row and is reset to 0 on success. The first call plus two retries
     * make three attempts. After the third failure it stays at 3, so a later failing call is not
     * retried until a success resets it.
     */
    public int retryCount;
    /**
     * Cache key of the last successful match, made of firmware version, project code and device
     * name. The cache is used only while cachedDeviceInfo is non-null, so the starting value never
     * returns a cached result.
     */
    public String matchKey = "**";
    public DeviceWebInfo cachedDeviceInfo;

    public static DeviceConfigManager getInstance() {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        return instance;
    }

    public void requestConfig(final Context context) {
        try {
            ApiRequester apiRequester = new ApiRequester();

            apiRequester.getAppInfoTimed(new ResultCallback() {
                @Override
                public <T> void onError(T error) {
                    Log.d("cfglog", "onFail: ");
                    retryCount++;
                    if (retryCount < 3) {
                        // Retries by issuing a whole new request from inside the error callback.
                        requestConfig(context);
                    }
                }

                @Override
                public <T> void onSuccess(T data) {
                    Log.d("cfglog", "onSuccess: ");
                    retryCount = 0;
                    if (data != null) {
                        // Copies only the data part of the reply into a new AppInfoResponse before
                        // saving it.
                        AppInfoResponse response = (AppInfoResponse) data;
                        AppInfoResponse info = new AppInfoResponse();
                        info.setData(response.getData());
                        getInstance().saveConfig(context, info);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call uses a new ConfigAssetLoader, so no text is cached between calls. If loading
     * throws, bleJson stays null, and that null is both stored and returned.
     */
    public String loadBleMessage(Context context) {
        // 读取本地配置
        ConfigAssetLoader builder = new ConfigAssetLoader();
        try {
            builder.loadBleJson(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bleMessage = builder.getBleJson();
        PrefsUtils.putString2(context,
                "SAVE_BLE_MSG1",
                bleMessage);
        return bleMessage;
    }


    /**
     * Returns the cached result while firmware version, project code and name are unchanged.
     * Otherwise it picks the longest BLE entry name contained in the device name: with entries "W"
     * and "W12", the name "W12-AB" selects "W12". On equal lengths the later entry wins, because
     * the test is <=. A project entry for the current project code then overrides sdkId and sets
     * the module masks, screen, ids and side bar. A result is returned only when some BLE name
     * matched; otherwise the method returns null, even when a project entry was found.
     */
    public DeviceWebInfo matchDeviceInfo(Context context, String name) {
        String fwVer = WatchController.getInstance().getFirmwareVersionText();
        String code = WatchController.getInstance().getProjectCode();
        // The key is built before the null check below, so a null project code appears in it as
        // "null".
        String key = fwVer + code + name;

        if (key.equals(matchKey) && cachedDeviceInfo != null) {
            return cachedDeviceInfo;
        }

        AppInfoResponse config = parseSavedConfig(context);


        if (code == null) {
            code = "";
        }
        DeviceWebInfo info = new DeviceWebInfo();
        info.setSdkId(4);
        if (config != null) {
            try {
                AppInfo appInfo = config.getData();
                int max_length = 0;
                boolean isMatch = false;
                if (appInfo != null) {
                    String targetName = "";
                    for (BleInfo bleInfo : appInfo.getBles()) {
                        if (name != null && name.contains(bleInfo.getName()) && max_length <= bleInfo.getName().length()) {
                            max_length = bleInfo.getName().length();
                            targetName = bleInfo.getName();
                            info.setSdkId(bleInfo.getSdkId());
                            isMatch = true;
                        }
                    }
                    Map<String, DeviceEntry> devices = appInfo.getDevices();
                    if (devices != null) {

                        DeviceEntry deviceEntry = devices.get(code);
                        if (deviceEntry != null) {
                            List<FirmwareVersion> pjAddl = deviceEntry.getPjAddl();
                            if (pjAddl != null) {
                                info.setModule(deviceEntry.getFs());
                                info.setAppModule(deviceEntry.getFs2());
                                // A firmware entry replaces the project's default masks when its
                                // version equals fwVer (ignoring case) and its bid equals the
                                // project id. If several entries qualify, the last one wins.
                                for (FirmwareVersion data : pjAddl) {
                                    if (data.getFver().toLowerCase().equals(fwVer.toLowerCase())
                                            && data.getBid() == deviceEntry.getId()) {
                                        info.setModule(data.getFs());
                                        info.setAppModule(data.getFs2());
                                    }
                                }
                            }
                            info.setSideBar(deviceEntry.getSideBar());
                            // Holds the matched BLE entry name, or an empty string when no name
                            // matched.
                            info.setBluetooth(targetName);
                            info.setSdkId(deviceEntry.getSdkId());
                            info.setScreenId(deviceEntry.getScnId());
                            info.setProjectId(deviceEntry.getId());
                            info.setUid(deviceEntry.getUiId());
                        }
                    }
                    // The app-wide side bar is used only when the project entry gave none.
                    if (info.getSideBar() == null && appInfo.getSideBar() != null) {
                        info.setSideBar(appInfo.getSideBar());
                    }
                }
                if (isMatch) {
                    matchKey = key;
                    cachedDeviceInfo = info;
                    return info;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * When the stored text is missing, the bundled text is loaded first. A parse failure or a null
     * result from Gson triggers one more load and parse of the bundled text. If that also fails,
     * null is returned.
     */
    public AppInfoResponse parseSavedConfig(Context context) {
        //SAVE_BLE_MSG1
        String content = PrefsUtils.getString2(context,
                "SAVE_BLE_MSG1",
                "");

        if (TextUtils.isEmpty(content)) {
            content = loadBleMessage(context);
        }


        AppInfoResponse config = null;

        try {
            config = new Gson().fromJson(content, AppInfoResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (config == null) {
            content = loadBleMessage(context);
            try {
                config = new Gson().fromJson(content, AppInfoResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return config;
    }


    /**
     * Returns an empty string when no configuration or data block is available.
     */
    public String getMinAndroidVersion(Context context) {
        AppInfoResponse config = null;
        Gson gson = new Gson();
        config = parseSavedConfig(context);


        if (config != null) {
            AppInfo info = config.getData();
            if (info != null) {
                return info.getMinVerAndroid();
            }
        }
        return "";
    }


    /**
     * The project entry for the current project code wins even when its list is null or empty. The
     * app-wide list is used only when no entry exists for that code, and an empty list only when
     * nothing parses.
     */
    public List<ScheduledDial> getDefaultConfig(String macAddress) {
        AppInfoResponse appInfoResponse = parseSavedConfig(HitFitApplication.getInstance());
        if (appInfoResponse == null) {
            return new ArrayList<>();
        }
        AppInfo data = appInfoResponse.getData();
        String code = WatchController.getInstance().getProjectCode();
        if (data != null) {
            Map<String, DeviceEntry> devices = data.getDevices();
            if (devices != null) {
                DeviceEntry deviceEntry = devices.get(code);
                if (deviceEntry != null) {
                    return deviceEntry.getDefaultConfig();
                }
            }

            return data.getDefaultConfig();
        }

        return new ArrayList<>();
    }

    /**
     * Serialises the whole response, so parseSavedConfig can read it back as the same
     * AppInfoResponse type.
     */
    public void saveConfig(Context context, AppInfoResponse config) {
        Gson gson = new Gson();
        PrefsUtils.putString2(context,
                "SAVE_BLE_MSG1",
                gson.toJson(config));
    }
}
