/*
 * Numbers four screen kinds 1 to 4 and maps a screen id back to its constant.
 */
package app.device.model;

public enum ScreenType {
    CIRCULAR_360_360(1),
    CIRCULAR_240_240(2),
    SQUARE_240_240(3),
    SQUARE_240_280(4);

    private int value = 0;

    private ScreenType(int value) {
        this.value = value;
    }

    /**
     * 获取值
     */
    public int value() {
        return this.value;
    }

    public static ScreenType valueOf(int value) {
        switch (value) {
            case 1:
                return CIRCULAR_360_360;
            case 2:
                return CIRCULAR_240_240;
            case 3:
                return SQUARE_240_240;
            case 4:
                return SQUARE_240_280;
            // Ids outside 1..4 fall back to SQUARE_240_280, the same constant as id 4.
            default:
                return SQUARE_240_280;
        }
    }
}
