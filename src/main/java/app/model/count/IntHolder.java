/*
 * Holds one int value given at construction, with a getter.
 */
package app.model.count;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
