// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.config;

/** Do-not-disturb window. Times are minutes of the day, 0 to 1439. */
public class NotDisturbConfig {
    private boolean enableAllDay;
    private int start;
    private int end;

    /** Whether do-not-disturb is on for the window. */
    public boolean isEnableAllDay() {
        return enableAllDay;
    }

    public void setEnableAllDay(boolean enableAllDay) {
        this.enableAllDay = enableAllDay;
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
}
