/*
 * Pairs an on/off switch with an int value and a text label. The constructor sets all three, and
 * only the switch has a setter besides direct public-field access.
 */
package app.sleep.model;

public class LabeledFlag {
    public boolean enabled;
    public int value;
    public String label;

    public LabeledFlag(boolean enabled, int value, String label) {
        this.enabled = enabled;
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
