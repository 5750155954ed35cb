/*
 * Holds two int bounds, start and end, as public fields with getters but no setters.
 */
package app.sleep.model;

public class Interval {
    public int start;
    public int end;

    public Interval(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
