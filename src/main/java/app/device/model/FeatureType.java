/*
 * Numbers the watch features 1 to 20 in declaration order and maps a number back to its constant.
 * valueOf(int) overloads the enum's built-in valueOf(String), so both forms exist. Every number
 * outside 1..20 maps to CHILDREN_WATCH, so a caller cannot tell an unknown value from feature 1.
 */
package app.device.model;

public enum FeatureType {
    CHILDREN_WATCH(1),
    HAND_WASHING_SETTING(2),
    SCHEDULE_SETTING(3),
    CHILD_LOCK(4),
    DO_NOT_DISTURB(5),
    DRAWER_DIAL(6),
    DISCONNECT_ALERT(7),
    WATCH_ALARM(8),
    FIND_WATCH(9),
    APP_MANAGESS(10),
    DRINK_WATER_REMINDER(11),
    SEDENTARY_REMINDER(12),
    CAMERA(13),
    HEART_RATE_DETECTION(14),
    LIFT_WRIST_OT_VIEW_INFO(15),
    WATCH_GAME(16),
    RESET(17),
    GESTURE_CONTROL(18),
    AI_WATCH_FACE(19),
    GAME_LOCK(20)//小游戏锁屏
    ;

    /**
     * Set once by the constructor; value() returns it and valueOf(int) maps it back.
     */
    private int value = 0;

    private FeatureType(int value) {
        this.value = value;
    }
    public static FeatureType valueOf(int value) {
        switch (value) {
            case 1:
                return CHILDREN_WATCH;
            case 2:
                return HAND_WASHING_SETTING;

            case 3:
                return  SCHEDULE_SETTING;

            case 4:
                return  CHILD_LOCK ;
            case 5:
                return  DO_NOT_DISTURB;
            case 6:
                return  DRAWER_DIAL;
            case 7:
                return  DISCONNECT_ALERT;
            case 8:
                return  WATCH_ALARM;
            case 9:
                return FIND_WATCH;
            case 10:
                return  APP_MANAGESS;
            case 11:
                return  DRINK_WATER_REMINDER;
            case 12:
                return  SEDENTARY_REMINDER;
            case 13:
                return CAMERA;
            case 14:
                return HEART_RATE_DETECTION;
            case 15:
                return LIFT_WRIST_OT_VIEW_INFO;
            case 16:
                return WATCH_GAME;
            case 17:
                return RESET;
            case 18:
                return GESTURE_CONTROL;
            case 19:
                return AI_WATCH_FACE;
            case 20:
                return GAME_LOCK;


            // Unknown numbers, including 0 and negatives, return the first feature rather than
            // failing.
            default:
                return CHILDREN_WATCH;
        }
    }

    /**
     * 获取值
     */
    public int value() {
        return this.value;
    }
}
