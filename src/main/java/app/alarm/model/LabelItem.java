package app.alarm.model;

/**
 * One label a watch schedule can carry: the text shown and its message type as the watch knows it.
 */
public class LabelItem {

    private String name;
    private int type;

    /**
     * Name and type are set only here; the class has no setters.
     */
    public LabelItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
