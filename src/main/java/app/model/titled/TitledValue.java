/*
 * Pairs an int value from the constructor with a label. Only a direct assignment to the field sets
 * the label.
 */
package app.model.titled;

/**
 * 带标签的值类
 */
public class TitledValue {
    public int value;
    public String label;

    public TitledValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
