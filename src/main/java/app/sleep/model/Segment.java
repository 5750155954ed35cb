/*
 * Mutable holder for three ints (index, distance and duration), each with a getter and setter.
 * With only the default constructor, all three start at zero until set.
 */
package app.sleep.model;

public class Segment {
    public int index;
    public int distance;
    public int duration;

    public int getDistance() {
        return distance;
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
