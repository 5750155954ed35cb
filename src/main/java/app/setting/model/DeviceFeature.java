/*
 * Maps device setting features to integer codes: value() gives a constant's code and valueOf(int)
 * turns a code back into a constant. Codes 1 to 16 and 95 to 98 each map to one constant, while 0,
 * 99 and every other number map to OTHER.
 */
package app.setting.model;

public enum DeviceFeature {
    FIRMWARE(1),
    HEART_RATE_DETECTION(2),
    BAND_LOCATION(3),
    CHILD_LOCK(4),
    UNITS_OF_MEASURE(5),
    TEMPERATURE(6),
    FIND_WATCH(7),
    DO_NOT_DISTURB(8),
    CAMERA(9),
    DRINK_WATER_REMINDER(10),
    SEDENTARY_REMINDER(11),
    APP_ALERT(12),
    HAND_WASHING_SETTING(13),
    LIFT_WRIST_OT_VIEW_INFO(14),
    CONTACTS(15),
    ICE(16),
    DISCONNECT_ALARM(95),
    RESET(96),
    WATCH_ALARM(97),
    TIME_DISPLAY(98),
    OTHER(99);

    /**
     * Starts at 0 but is always overwritten by the constructor with the code given in the constant
     * list.
     */
    private int value = 0;
    private DeviceFeature(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the built-in valueOf(String). The round trip is not exact for OTHER, since
     * valueOf(0).value() returns 99, and codes 17 to 23 used by MenuItemType also land on OTHER.
     */
    public static DeviceFeature valueOf(int value) {
        switch (value) {
            case 0:
                return OTHER;
            case 1:
                return FIRMWARE;
            case 2:
                return HEART_RATE_DETECTION;
            case 3:
                return BAND_LOCATION;
            case 4:
                return CHILD_LOCK;
            case 5:
                return UNITS_OF_MEASURE;
            case 6:
                return TEMPERATURE;
            case 7:
                return FIND_WATCH;

            case 8:
                return DO_NOT_DISTURB;
            case 9:
                return CAMERA;
            case 10:
                return DRINK_WATER_REMINDER;
            case 11:
            return SEDENTARY_REMINDER;
            case 12:
                return APP_ALERT;
            case 13:
                return HAND_WASHING_SETTING;
            case 14:
                return LIFT_WRIST_OT_VIEW_INFO;
            case 15:
                return CONTACTS;
            case 16:
                return ICE;
            case 95:
                return DISCONNECT_ALARM;
            case 96:
                return RESET;
            case 97:
                return WATCH_ALARM;
            case 98:
                return TIME_DISPLAY;
            default:
                return OTHER;
        }
    }


}
