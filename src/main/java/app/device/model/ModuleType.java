/*
 * Numbers the app modules 1 to 10 and maps a number back to its constant, overloading the enum's
 * built-in valueOf(String).
 */
package app.device.model;

/**
 * Each constant's number is the 1-based bit index of the app-module mask, passed to
 * FeatureBits.isFeatureEnabled.
 */
public enum ModuleType {
    SKIN(1),
    FAMILY(2),
    NOTICE(3),
    STRAVA(4),
    SHARE_MAIN(5),
    ABOUT(6),
    TEMPERATURE(7),
    UNIT(8),
    WATCH_GAME_STORE(9),
    PK_MODULE(10)//PK模式
    ;

    /**
     * Bit index given by the constructor and never changed afterwards.
     */
    private int value = 0;

    private ModuleType(int value) {
        this.value = value;
    }
    public static ModuleType valueOf(int value) {
        switch (value) {
            case 1:
                return SKIN;
            case 2:
                return FAMILY;

            case 3:
                return  NOTICE;

            case 4:
                return STRAVA;
            case 5:
                return  SHARE_MAIN;
            case 6:
                return ABOUT;
            case 7:
                return TEMPERATURE;
            case 8:
                return  UNIT ;
            case 9:
                return WATCH_GAME_STORE;
            case 10:
                return PK_MODULE;
            // Numbers outside 1..10 map to SKIN, so an unknown module is treated as bit 1.
            default:
                return SKIN;
        }
    }

    /**
     * 获取值
     */
    public int value() {
        return this.value;
    }
}
