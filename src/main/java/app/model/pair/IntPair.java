/*
 * Holds two mutable ints, reachable either through the public fields or the getters and setters;
 * both start at 0.
 */
package app.model.pair;

public class IntPair {
    public int first;
    public int second;

    public IntPair() {
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
