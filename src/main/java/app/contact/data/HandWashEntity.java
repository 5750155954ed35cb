/*
 * Serializable hand-wash reminder schedule with the same fields and defaults as the drink one:
 * off, 08:00 to 22:00, every 30 minutes.
 */
package app.contact.data;

import java.io.Serializable;

public class HandWashEntity implements Serializable {
    /**
     * Times count minutes from midnight (8*60 = 480). Setters take values as given, with no check
     * that start comes before end.
     */
    public int start = 8*60;//起始时间
    public int end = 22*60;//结束时间
    public int Intervals = 30;//多少分钟一次
    public boolean open;

    public int getEnd() {
        return end;
    }

    public int getIntervals() {
        return Intervals;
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

    public void setIntervals(int intervals) {
        Intervals = intervals;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
