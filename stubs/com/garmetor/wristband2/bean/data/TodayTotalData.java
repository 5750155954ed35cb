// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/** Today's totals so far: steps, distance in m, calories in cal, deep and light sleep in minutes. */
public class TodayTotalData {
    private final long timeStamp;
    private final int step;
    private final int distance;
    private final int calorie;
    private final int deepSleep;
    private final int lightSleep;

    public TodayTotalData(long timeStamp, int step, int distance, int calorie, int deepSleep, int lightSleep) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }
}
