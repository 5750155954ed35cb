package app.watch.core.model.bean;

/**
 * One reminder or alarm as the app hands it to the watch IO: a window of the day (start and end in
 * minutes of the day) for the drink, hand-wash, heart-rate, sedentary and do-not-disturb reminders,
 * or a time of day with repeat days, label and type for alarms and schedules.
 */
public class ReminderItem {
    private boolean enabled;
    /**
     * Minutes of the day, e.g. 8:30 is 510.
     */
    private int start;
    private int end;
    private int interval;
    /** Sedentary reminder: keep quiet over the lunch break. */
    private boolean notDisturbEnabled;
    /** Repeat days as a string of '0' and '1', as AlarmRecord stores them. */
    private String repeatBits;
    /** Alarm time in minutes of the day. */
    private long timeMinutes;
    private String label;
    /**
     * For schedules, 3 to 11 pick a preset label through StringUtils.getMessageTypeText; other
     * values have no preset name.
     */
    private int type;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isNotDisturbEnabled() {
        return notDisturbEnabled;
    }

    public void setNotDisturbEnabled(boolean notDisturbEnabled) {
        this.notDisturbEnabled = notDisturbEnabled;
    }

    public String getRepeatBits() {
        return repeatBits;
    }

    public void setRepeatBits(String repeatBits) {
        this.repeatBits = repeatBits;
    }

    public long getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(long timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    /** The same time in milliseconds. */
    public long getTimeMillis() {
        // 450 minutes (7:30) gives 27,000,000 ms.
        return timeMinutes * 60 * 1000L;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
