/*
 * Keeps debug overrides for the BLE connection in shared preferences through PrefsUtils, under
 * fixed keys and with the application context, so callers need no Context of their own.
 * resolveOverride combines the on/off switch with the stored BLE value to decide which value
 * callers get.
 */
package app.theme.debug;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.PrefsUtils;

public class TestSettings {

    public static TestSettings instance;

    /**
     * Creates the single instance on the first call. The instance holds no state of its own, so
     * every getter reads straight from preferences and every setter writes straight to them.
     */
    public static TestSettings getInstance() {
        if (instance == null) {
            instance = new TestSettings();
        }
        return instance;
    }

    public boolean isTestEnabled() {
       // With no stored value the switch reads as off, so overrides stay inactive until
       // setTestSwitch(true) has been called.
       return PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "TEST_SWITCH", false);
    }


    public void setTestSwitch(boolean open) {
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "TEST_SWITCH", open);
    }

    public String getTestBle() {
        return PrefsUtils.getString2(HitFitApplication.getInstance(), "TEST_BLE", "");
    }

    public void setTestBle(String bleStr) {
        PrefsUtils.putString2(HitFitApplication.getInstance(), "TEST_BLE", bleStr);
    }

    public void setTestDevice(String name) {
        PrefsUtils.putString2(HitFitApplication.getInstance(), "TEST_DEVICE", name);
    }

    public String getTestFirmware() {
        return PrefsUtils.getString2(HitFitApplication.getInstance(), "TEST_BLE_Firm", "");
    }

    public void setTestFirmware(String version) {
       PrefsUtils.putString2(HitFitApplication.getInstance(), "TEST_BLE_Firm", version);
    }

    public String getTestProjectId() {
        return PrefsUtils.getString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID", "");
    }

    public void setTestProjectId(String projectId) {
        PrefsUtils.putString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID", projectId);
    }

    // Returns the stored test BLE value instead of the real one while the test switch is on
    public String resolveOverride(String realValue) {
        if (!isTestEnabled()) {
            return realValue;
        }

        String ble = getTestBle();
        // A null or empty stored value counts as no override: with the switch on but nothing
        // saved, resolveOverride("x") still returns "x".
        if (ble == null || ble.equals("")){
            return  realValue;
        }
        return ble;
    }
}
