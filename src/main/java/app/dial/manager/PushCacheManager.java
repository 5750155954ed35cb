/*
 * Stores per-device dial records and device flags in app preferences, keyed by Bluetooth id or
 * device name. Three stores are used: a list of DialInfo per Bluetooth id under WATCH_FACE_MY_MAP,
 * a map of shown picture URLs per Bluetooth id under GET_PUSH_SHOW_LIST, and a JSON name map under
 * LOGIN_SUCCESS_DEVICE. reportShow sends a dial to the history API and then hands it to
 * saveRecord, which adds it to the bound device's list and posts a Sentinel event. Each method
 * that changes a store reads the whole stored map, changes it in memory and writes all of it back.
 */
package app.dial.manager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.dial.state.Sentinel;
import app.http.HttpRequester;
import app.http.api.model.AlarmResponse;
import app.http.api.model.DialInfo;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.watchface.DialAIApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushCacheManager {
    public static PushCacheManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards. The
     * class has no instance fields, so all of its state lives in preferences.
     */
    public static PushCacheManager getInstance() {
        if (instance == null) {
            instance = new PushCacheManager();
        }
        return instance;
    }

    /**
     * On success the server's history id is stored on the dial before it is saved, and on error
     * the dial is saved without one. A success that carries a null response or null data saves
     * nothing.
     */
    public void reportShow(DialInfo dontInfo) {
        // The history is kept per project and watch; getHistoryList asks for it by the bound project.
        new DialAIApi().addHistory(WatchController.getInstance().getProjectId2(), dontInfo.getClassifyId(), dontInfo.getStyleId(),
                dontInfo.getId(), WatchController.getInstance().getDeviceName(), WatchController.getInstance().getDeviceId(), new HttpRequester.ResultCallback() {
                    @Override
                    public <T> void onSuccess(T t) {
                        AlarmResponse response = (AlarmResponse) t;
                        if (response != null) {
                            AlarmResponse.AlarmInfo info = response.getData2();
                            if (info != null) {
                                dontInfo.setHistory(info.getId());
                                saveRecord(dontInfo);
                            }
                        }
                    }

                    @Override
                    public <T> void onError(T t) {
                        //保存在本地
                        saveRecord(dontInfo);

                    }
                });

    }

    /**
     * The name is stored as both key and value, so the map acts as a set and saving the same name
     * twice leaves one entry. If the stored text is not valid JSON, the error is printed and a
     * fresh map holding only this name replaces it. Any other exception is printed and not
     * rethrown.
     */
    public void saveLoginDevice(String deviceName) {
        try {
            String devices = PrefsUtils.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
            HashMap<String, String> map = null;
            if (!StringUtils.isEmpty(devices)) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // HashMap of strings instead of an untyped map.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                try {
                    map = new Gson().fromJson(devices, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
            if (map == null) map = new HashMap<>();

            map.put(deviceName, deviceName);


            PrefsUtils.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is put with the value 0 each time, not incremented, so two calls for the same URL
     * still leave a single url→0 entry. The inner map is put back into the outer map because a
     * newly created one is not yet linked to it, and then the whole outer map is rewritten.
     */
    public void markShown(String bluetoothId, String picUrl) {
        HashMap<String, HashMap<String, Integer>> counts = getShowMap();
        HashMap<String, Integer> cMap = counts.get(bluetoothId);
        if (cMap == null) {
            cMap = new HashMap<>();
        }
        cMap.put(picUrl, 0);
        counts.put(bluetoothId, cMap);
        PrefsUtils.putObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST", counts);
    }


    /**
     * A linear scan that stops at the first match. String concatenation turns a null entry URL
     * into text, so equals can run without a null check on the entry. A null URL on dont always
     * gives false.
     */
    public final boolean containsPicUrl(List<DialInfo> dontInfos, DialInfo dont) {
        for (DialInfo info : dontInfos) {

            if (dont.getPicUrl() != null && (dont.getPicUrl().equals("" + info.getPicUrl()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty string is what isLoginDevice and saveLoginDevice both treat as having no saved
     * devices.
     */
    public void clearLoginDevice() {

        PrefsUtils.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");

    }

    /**
     * Removes the first record of the bound device whose picture URL matches. It returns without
     * writing anything when no device is bound. If the device has no list yet, an empty list is
     * stored for it.
     */
    public void removeRecord(DialInfo dialInfo) {
        HashMap<String, List<DialInfo>> map = (HashMap<String, List<DialInfo>>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP);
        DeviceWebInfo curInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (map == null) map = new HashMap<>();
        if (curInfo == null) return;
        List<DialInfo> dInfos = map.get(curInfo.getBluetooth());
        if (dInfos != null) {
            for (DialInfo in : dInfos) {

                if (dialInfo.getPicUrl() != null && (dialInfo.getPicUrl().equals("" + in.getPicUrl()))) {
                    // The break right after removing leaves the for-each loop before its iterator
                    // advances again, which avoids a ConcurrentModificationException.
                    dInfos.remove(in);
                    break;
                }
            }
            map.put(curInfo.getBluetooth(), dInfos);
        } else {
            dInfos = new ArrayList<>();
            map.put(curInfo.getBluetooth(), dInfos);
        }

        PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP, map);


    }

    /**
     * Never returns null: when nothing is stored it returns a new empty map, which callers such as
     * markShown may fill and write back.
     */
    public final HashMap<String, HashMap<String, Integer>> getShowMap() {
        HashMap<String, HashMap<String, Integer>> counts = (HashMap<String, HashMap<String, Integer>>) PrefsUtils.getObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST");
        if (counts == null) counts = new HashMap<>();
        return counts;
    }


    /**
     * Returns an empty list when nothing is stored or when the Bluetooth id has no entry, so
     * callers need no null check.
     */
    public List<DialInfo> getRecords(String bluetoothId) {
        HashMap<String, List<DialInfo>> map = (HashMap<String, List<DialInfo>>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP);
        if (map != null) {
            List<DialInfo> dInfos = map.get(bluetoothId);
            if (dInfos == null) {
                dInfos = new ArrayList<>();
            }
            return dInfos;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the picture-URL map for one Bluetooth id, or an empty map. The return type is raw,
     * so callers get no generic type checking.
     */
    public HashMap getShowCounts(String bluetoothId) {
        HashMap<String, Integer> cMap = getShowMap().get(bluetoothId);
        if (cMap == null) {
            cMap = new HashMap<>();
        }
        return cMap;
    }

    /**
     * Returns true only when the stored JSON parses and holds a non-null value for the name. A
     * parse error is printed and counts as not logged in.
     */
    public boolean isLoginDevice(String name) {
        String devices = PrefsUtils.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
        if (!StringUtils.isEmpty(devices)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = null;
            try {
                map = new Gson().fromJson(devices, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (map != null && map.get(name) != null) {
                return true;
            }

        }
        return false;
    }

    /**
     * When no device is bound, it returns before reading any list. If the bound device's list
     * already has an entry with the same picture URL, it returns before writing or posting. The
     * time is set only on a dial that is actually added.
     */
    public void saveRecord(DialInfo dontInfo) {
        HashMap<String, List<DialInfo>> map = (HashMap<String, List<DialInfo>>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP);
        DeviceWebInfo curInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (map == null) map = new HashMap<>();
        if (curInfo == null) return;
        List<DialInfo> dInfos = map.get(curInfo.getBluetooth());
        if (dInfos != null) {
            if (!containsPicUrl(dInfos, dontInfo)) {
                dontInfo.setTime(System.currentTimeMillis());
                dInfos.add(dontInfo);
            } else {
                return;
            }
        } else {
            dInfos = new ArrayList<>();
            dontInfo.setTime(System.currentTimeMillis());
            dInfos.add(dontInfo);
        }
        // This put is needed for a new list, which is not yet in the map. For an existing list it
        // puts back the same object.
        map.put(curInfo.getBluetooth(), dInfos);
        PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP, map);
         //通知记录已更新
        org.greenrobot.eventbus.EventBus.getDefault().post(new Sentinel());
    }


}
