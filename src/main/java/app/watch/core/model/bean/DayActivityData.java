package app.watch.core.model.bean;

/**
 * A day's activity goal (steps, calories, distance) and, when read from the watch, when it was set
 * there (ms).
 */
public class DayActivityData {
    private final int steps;
    private final int calorie;
    private final int distance;
    /**
     * Milliseconds; 0 when the goal was built in the app instead of read from the watch.
     */
    private final long timestamp;

    public DayActivityData(int steps, int calorie, int distance) {
        // A goal built in the app has no time set on the watch, so its timestamp is 0.
        this(steps, calorie, distance, 0L);
    }

    public DayActivityData(int steps, int calorie, int distance, long timestamp) {
        this.steps = steps;
        this.calorie = calorie;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    public int getSteps() {
        return steps;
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
