// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** Daily goal kept on the watch; the timestamp (ms) is when it was last set, 0 if never. */
public class ExerciseTarget {
    private final int step;
    private final int calorie;
    private final int distance;
    private final long timestamp;

    public ExerciseTarget(int step, int calorie, int distance, long timestamp) {
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    public int getStep() {
        return step;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
