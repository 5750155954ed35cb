/*
 * Shared, lazily created object that reports whether the device is interactive by asking the
 * system PowerManager, reached through the application object.
 */
package app.power;

import android.content.Context;
import android.os.PowerManager;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

public class PowerState {
    public static PowerState instance;

    public static PowerState getInstance() {
        if (instance == null) {
            instance = new PowerState();
        }
        return instance;
    }

    public void reset() {
    }

    public void setMode(int mode) {
    }

    /**
     * Returns true when the power service cannot be obtained; otherwise returns
     * PowerManager.isInteractive().
     */
    public boolean isScreenOn() {
        boolean screenOn = true;
        PowerManager pm = (PowerManager) HitFitApplication.getInstance().getSystemService
                (Context.POWER_SERVICE);
        if (pm == null) {
            return screenOn;
        }
        return pm.isInteractive();
    }
}
