package app.home.item;

/**
 * What a sensor card of the grid home page shows: the sensor type (SensorType value), its name,
 * value text and icon, whether a measurement is running, and the widget's background colour and
 * remote icon as the layout gave them.
 */
public class ListItemDetail {

    /**
     * Compare this against SensorType values. The number is the type; it is not a position in the
     * grid.
     */
    private int type;
    private String name;
    private String value;
    private String unit;
    private String time;
    /**
     * Defaults to 0 when nothing is set. iconUrl is a separate field, and one does not fill the
     * other.
     */
    private int iconRes;
    private String iconUrl;
    /** The background colour, as WidgetInfo carries it in its height. */
    private int height;
    private boolean measuring;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The unit text; the home page sets none, so the card's unit line stays empty. */
    public String getUnit() {
        return unit;
    }

    /** The time text; the home page sets none, so the card's time line stays empty. */
    public String getTime() {
        return time;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Takes the colour value the widget carries in its height, not a size in pixels.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }
}
