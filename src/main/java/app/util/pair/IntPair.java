/*
 * Mutable pair of ints, first and second, with public fields and plain getters and setters; both
 * start at 0.
 */
package app.util.pair;

/**
 * 两个整数组成的数对
 */
public class IntPair {
    public int first;
    public int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
