/*
 * Maps each row layout kind to an integer code, 0x00 to 0x06 plus 0x63 for FOOT_VIEW, and back.
 */
package app.health2;

public enum ViewType {
    HEAD_VIEW(0x00),
    FOOT_VIEW(0x63),
    HALF_VIEW(0x01),
    WHOLE_VIEW(0x02),
    THREE_VIEW_LEFT(0x03),
    THREE_VIEW_RIGHT(0x04),
    BIG_VIEW_LEFT(0x05),
    BIG_VIEW_RIGHT(0x06);

    private int value = 0;

    private ViewType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * An unknown code, such as 0x07, falls back to WHOLE_VIEW, not to the HEAD_VIEW that code 0x00
     * gives.
     */
    public static ViewType valueOf(int value) {
        switch (value) {
            case 0x00:
                return HEAD_VIEW;
            case 0x63:
                return FOOT_VIEW;
            case 0x01:
                return HALF_VIEW;
            case 0x02:
                return WHOLE_VIEW;
            case 0x03:
                return THREE_VIEW_LEFT;
            case 0x04:
                return THREE_VIEW_RIGHT;
            case 0x05:
                return BIG_VIEW_LEFT;
            case 0x06:
                return BIG_VIEW_RIGHT;
            default:
                return WHOLE_VIEW;
        }
    }
}
