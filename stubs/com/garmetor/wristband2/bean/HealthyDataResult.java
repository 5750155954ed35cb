// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** One live reading of a real-time measurement (WristbandManager.openHealthyRealTimeData). */
public class HealthyDataResult {
    private final int heartRate;
    private final int oxygen;
    private final int diastolicPressure;
    private final int systolicPressure;

    public HealthyDataResult(int heartRate, int oxygen, int diastolicPressure, int systolicPressure) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.diastolicPressure = diastolicPressure;
        this.systolicPressure = systolicPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }
}
