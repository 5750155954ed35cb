/*
 * Mutable int wrapper. The public value defaults to 0 when built empty.
 */
package app.user.wrapper;

public class IntBox {
    public int getValue() {
        return value;
    }

    public int value;

    public IntBox(int value) {
        this.value = value;
    }
    public IntBox() {
    }
}
