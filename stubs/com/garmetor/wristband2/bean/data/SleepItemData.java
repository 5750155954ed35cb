// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/** One stretch of a night with one sleep status; times in ms. */
public class SleepItemData {
    public static final int STATUS_DEEP = 1;
    public static final int STATUS_LIGHT = 2;
    public static final int STATUS_AWAKE = 3;

    private final int status;
    private final long startTime;
    private final long endTime;

    public SleepItemData(int status, long startTime, long endTime) {
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
