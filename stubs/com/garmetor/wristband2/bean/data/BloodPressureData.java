// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/** One blood-pressure sample in mmHg: dbp diastolic, sbp systolic. */
public class BloodPressureData {
    private final long timeStamp;
    private final int dbp;
    private final int sbp;

    public BloodPressureData(long timeStamp, int dbp, int sbp) {
        this.timeStamp = timeStamp;
        this.dbp = dbp;
        this.sbp = sbp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getDbp() {
        return dbp;
    }

    public int getSbp() {
        return sbp;
    }
}
