/*
 * Reads the bound device and the current user from DataManager, to look up the device's
 * configuration and the user's gender.
 */
package app.device2;

import androidx.annotation.Nullable;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;

public class DeviceHelper {
    /**
     * Returns null when no device is bound. Otherwise it matches the bound device's name through
     * DeviceConfigManager.
     */
    @Nullable
    public DeviceWebInfo getDevice() {
        String dev = null;
        DeviceInfo info = DataManager.getInstance().getBoundDevice();
        if (info != null) {
            dev = info.getDeviceName();
        } else {
            return null;
        }
        return DeviceConfigManager.getInstance().matchDeviceInfo(HitFitApplication.getInstance(), dev);
    }

    /**
     * Treats a missing user as male.
     */
    public boolean isMale(){
        UserInfo info = DataManager.getInstance().getCurrentUser();
        if(info == null){
            return true;
        }else {
            return info.getGender();
        }
    }
}
