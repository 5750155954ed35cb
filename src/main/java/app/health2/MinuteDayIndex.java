package app.health2;

/**
 * One day of the watch's per-minute health data (0x1012): the day, and the first and the end index
 * of its records in the watch's store (the store wraps around).
 */
public class MinuteDayIndex {
    private int year;
    private int month;
    private int day;
    /**
     * The store wraps around, so end_index can be lower than start_index. Never assume start_index
     * <= end_index.
     */
    private int start_index;
    private int end_index;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getStart_index() {
        return start_index;
    }

    public int getEnd_index() {
        return end_index;
    }
}
