package app.health2;

/**
 * How a home card lays out its content, keyed by the codes 0x01 to 0x05 that the watch layout
 * gives as a module's show type (WidgetInfo.getStyle()).
 */
public enum CardStyle {
    /** An icon above the value. */
    ICON_DATA(0x01),
    /** The value above a round button with an icon. */
    DATA_BUTTON(0x02),
    /** A title above the value. */
    TITLE_DATA(0x03),
    /** A title, the value and an icon. */
    TITLE_ICON_DATA(0x04),
    /** A title above a round button with an icon. */
    TITLE_BUTTON(0x05);

    /**
     * The initial 0 is always overwritten by the constructor. No constant has 0.
     */
    private int value = 0;

    private CardStyle(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the generated valueOf(String). An unknown code maps to ICON_DATA, like the other
     * code enums of this package map theirs to their first constant.
     */
    public static CardStyle valueOf(int value) {
        // Unknown codes do not survive a round trip. For example, valueOf(0x07).value() is 0x01,
        // not 0x07.
        switch (value) {
            case 0x01:
                return ICON_DATA;
            case 0x02:
                return DATA_BUTTON;
            case 0x03:
                return TITLE_DATA;
            case 0x04:
                return TITLE_ICON_DATA;
            case 0x05:
                return TITLE_BUTTON;
            default:
                return ICON_DATA;
        }
    }
}
