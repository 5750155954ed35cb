package app.gametype.bean;

/**
 * Pairs an integer value with the label text shown for it; both are set through the constructor
 * and read through getters.
 */
public class FlagOption {
    public String label;
    public int value;
    public FlagOption(int value,String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
