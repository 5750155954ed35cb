// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/** One stress sample, 1 to 100. */
public class PressureData {
    private final long timeStamp;
    private final int pressure;

    public PressureData(long timeStamp, int pressure) {
        this.timeStamp = timeStamp;
        this.pressure = pressure;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getPressure() {
        return pressure;
    }
}
