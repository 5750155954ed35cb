package app.sport.item;

/**
 * A container for storing int value.
 */
public class IntBox {

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
