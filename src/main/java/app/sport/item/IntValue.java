/*
 * Mutable holder for a single int, readable through the field or its accessors.
 */
package app.sport.item;

public class IntValue {

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
