/*
 * Serializable sedentary reminder settings: a switch, a daily window, a repeat interval and a
 * lunch-break option, with the switch and the option both off by default. The field names use
 * different casing from the other schedules (StartTime, EndTime).
 */
package app.contact.data;

import java.io.Serializable;

public class SedentaryEntity implements Serializable {
    public boolean open;
    /**
     * Minutes since midnight: 8 * 60 = 480 is 08:00, and EndTime 22 * 60 = 1320 is 22:00.
     */
    public int StartTime = 8 * 60;
    public int EndTime = 22 * 60;
    public int interval = 30;
    public boolean lunchBreak;

    public int getEndTime() {
        return EndTime;
    }

    public int getInterval() {
        return interval;
    }

    public int getStartTime() {
        return StartTime;
    }

    public boolean isLunchBreak() {
        return lunchBreak;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLunchBreak(boolean lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }
}
