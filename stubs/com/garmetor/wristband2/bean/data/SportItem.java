// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/**
 * One split of a workout: duration is seconds from the start of the workout to the end of the
 * split; distance in km, calories in kcal.
 */
public class SportItem {
    private final int duration;
    private final int steps;
    private final float distance;
    private final float calories;
    private final int heartRate;

    public SportItem(int duration, int steps, float distance, float calories, int heartRate) {
        this.duration = duration;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.heartRate = heartRate;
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

    public int getHeartRate() {
        return heartRate;
    }
}
