/*
 * Plain holder for an int value, an optional count and a label. No constructor takes the label, so
 * it is set only by assigning the field.
 */
package app.model;

/**
 * 带标签的值类
 */
public class LabeledValue {
    public int value;
    public int count;
    public String label;

    public LabeledValue(int value) {
        this.value = value;
    }

    public LabeledValue(int value, int count) {
        this.value = value;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getValue() {
        return value;
    }
}
