/*
 * Wraps one int set in the constructor and read through getValue.
 */
package app.dial.state;

public class Counter {

    public int value;

    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
