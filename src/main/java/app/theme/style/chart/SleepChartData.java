package app.theme.style.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * One night for the home sleep card: bed and wake minutes of the day, the date label, the deep,
 * light and awake minutes with their total, and the stages in order. Empty (all zero, no stages)
 * when the night has no record.
 */
public class SleepChartData {

    /**
     * startTime and endTime have no getters; only the date, the stage minutes and the segments can
     * be read back.
     */
    private int startTime;
    private int endTime;
    private String date;
    private int deepMinutes;
    private int lightMinutes;
    private int awakeMinutes;
    private int totalMinutes;
    /**
     * Starts as an empty list, so the no-argument (empty night) instance has no stages rather than
     * null. The full constructor replaces it with the caller's list, which may be null.
     */
    private List<SleepChartSegment> segments = new ArrayList<>();

    public SleepChartData() {
    }

    /**
     * totalMinutes is taken as given, not summed from the deep, light and awake minutes. segments
     * is kept by reference.
     */
    public SleepChartData(int startTime, int endTime, String date, int deepMinutes, int lightMinutes,
                          int awakeMinutes, int totalMinutes, List<SleepChartSegment> segments) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
        this.deepMinutes = deepMinutes;
        this.lightMinutes = lightMinutes;
        this.awakeMinutes = awakeMinutes;
        this.totalMinutes = totalMinutes;
        this.segments = segments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDeepMinutes() {
        return deepMinutes;
    }

    public int getLightMinutes() {
        return lightMinutes;
    }

    public int getAwakeMinutes() {
        return awakeMinutes;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public List<SleepChartSegment> getSegments() {
        return segments;
    }

    /**
     * One sleep stage: its type (1 light, 2 deep, else awake), start and end minute of the day,
     * and its length in minutes.
     */
    public static class SleepChartSegment {

        /**
         * Any value other than 1 or 2 counts as awake, including 0 on a segment whose type was
         * never set.
         */
        private int type;
        private int startTime;
        private int endTime;
        /**
         * Set on its own; nothing keeps it equal to endTime minus startTime.
         */
        private int minutes;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }
    }
}
