/*
 * Mutable holder for four int totals (distance, heart rate, calories and duration) plus a list of
 * Segment entries. Every int starts at zero and the list at null until its setter runs.
 * setSegments keeps the caller's list itself, so later changes to that list show through
 * getSegments.
 */
package app.sleep.model;

import java.util.List;

public class Summary {
    public int distance;
    public int heartRate;
    public List<Segment> segments;
    public int calories;
    public int duration;

    public int getDistance() {
        return distance;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public int getCalories() {
        return calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setNote(String note) {
        // Value is ignored.
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
