package app.user.api.model;

import java.io.Serializable;

/**
 * One day of an account's activity and sleep as the server returns it at login. date is in
 * milliseconds, the sleep start and end in minutes of the day, sportTime in seconds, the sleep durations in minutes.
 */
public class DayDataItem implements Serializable {
    /**
     * Fields missing from the reply stay 0 after Gson parsing, so a day without sleep has
     * startTime, endTime and all sleep times at 0.
     */
    public long date;
    public int steps;
    public float calorie;
    public int distance;
    public int sportTime;
    /**
     * In minutes of the day, e.g. 1380 is 23:00 and 420 is 07:00. A night across midnight
     * therefore has endTime below startTime.
     */
    public int startTime;
    public int endTime;
    public int totalTime;
    public int deepSleepTime;
    public int lightSleepTime;
    public int awakeSleepTime;

    public long getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }
}
