/*
 * Mutable data holder for one workout, covering distance, speed, heart rate, calories, timing,
 * title and sport code. It has public fields plus matching getters and setters and applies no
 * validation.
 */
package app.sport.item;

public class WorkoutRecord {
    public float distance;
    public float speed;
    public int heartRate;
    /**
     * Kept separately from startTime; nothing in this class links the two or checks their order.
     */
    public long timestamp;
    public String title;
    public int calories;
    /**
     * Numeric sport code that SportType.valueOf(int) can convert, mapping any unlisted code to
     * OTHER.
     */
    public int sportType;
    public long startTime;
    /**
     * Stored as an int while the time fields are longs; this class does not fix its unit.
     */
    public int duration;

    public float getDistance() {
        return distance;
    }

    public float getSpeed() {
        return speed;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public int getCalories() {
        return calories;
    }

    public int getSportType() {
        return sportType;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
