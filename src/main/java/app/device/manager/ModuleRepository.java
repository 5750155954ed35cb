/*
 * Reads the app and device module tables, which are stored as JSON in preferences under
 * APP_MODULE_2 and DEVICE_MODULE_2. Each getter parses its string with Gson into ModuleDataResult
 * and returns the map from getDataParse. A new empty HashMap is returned instead when the string
 * is empty, fails to parse or holds no map, so neither getter returns null.
 */
package app.device.manager;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.layout.model.ModuleDataResult;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ModuleRepository {
    public static ModuleRepository instance;

    public static ModuleRepository getInstance() {
        if (instance == null) {
            instance = new ModuleRepository();
        }
        return instance;
    }

    public void startBackgroundTask() {

        // Starts a thread whose task does nothing
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }



    /**
     * Raw Map type; its key and value types are whatever ModuleDataResult.getDataParse produces.
     */
    public Map getAppModules() {
        Map apps = new HashMap<>();
        try {

            // Reads through the application instance, so the getter needs no Context argument.
            String appList = PrefsUtils.getString2(HitFitApplication.getInstance(), "APP_MODULE_2", "");

            if (!StringUtils.isEmpty(appList)) {
                Gson gson = new Gson();
                ModuleDataResult parse = gson.fromJson(appList, ModuleDataResult.class);
                if (parse != null && parse.getDataParse() != null) {
                    apps = parse.getDataParse();
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return apps;
    }

    /**
     * Same steps as getAppModules but for the device table. A parse failure is only printed, and
     * the empty map is returned.
     */
    public Map getDeviceModules() {
        Map devices = new HashMap<>();
        try {

            String result = PrefsUtils.getString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2", "");

            if (!StringUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ModuleDataResult parse = gson.fromJson(result, ModuleDataResult.class);
                if (parse != null) {
                    if (parse.getDataParse() != null) {
                        devices = parse.getDataParse();
                    }

                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return devices;
    }

}
