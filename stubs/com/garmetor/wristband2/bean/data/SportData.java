// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

import java.util.List;

/**
 * One workout: start (ms), sport type code, duration in seconds, distance in km, calories in kcal,
 * and its splits.
 */
public class SportData {
    private final long timeStamp;
    private final int sportType;
    private final int duration;
    private final int steps;
    private final float distance;
    private final float calories;
    private final List<SportItem> items;

    public SportData(long timeStamp, int sportType, int duration, int steps, float distance, float calories, List<SportItem> items) {
        this.timeStamp = timeStamp;
        this.sportType = sportType;
        this.duration = duration;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSportType() {
        return sportType;
    }

    public int getDuration() {
        return duration;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }

    public List<SportItem> getItems() {
        return items;
    }
}
