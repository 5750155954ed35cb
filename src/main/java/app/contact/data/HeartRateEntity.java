/*
 * Serializable heart-rate window whose switch, unlike the reminder schedules, starts on.
 */
package app.contact.data;

import java.io.Serializable;

public class HeartRateEntity implements Serializable {
    public int start = 0;
    /**
     * 24*60 - 1 = 1439 is the last minute of the day (23:59), so together with start 0 the default
     * window covers the whole day.
     */
    public int end = 24*60 - 1;
    public boolean open = true;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
