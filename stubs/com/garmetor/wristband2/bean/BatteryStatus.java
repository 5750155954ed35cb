// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** Answer to WristbandManager.requestBattery(). */
public class BatteryStatus {
    private final int percentage;

    public BatteryStatus(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }
}
