/*
 * Maps numeric sport codes to named sport kinds and back. Each constant carries its code, value()
 * returns that code, and valueOf(int) turns a code into a constant. The int overload sits beside
 * the enum's built-in valueOf(String), which looks constants up by name instead.
 */
package app.sport.item;

public enum SportType {
    WALK(0),

    RUN(1),

    BIKE(2),

    HIKE(3),

    RUN_INDOOR(4),

    TRAIL_RUN(5),

    BASKETBALL(6),

    TENNIS(7),

    BADMINTON(8),

    ELLIPTICAL(11),

    YOGA(12),

    FOOTBALL(13),

    TREADMILL(14),

    FITNESS(15),

    PING_PONG(16),

    ROPE_SKIPPING(17),

    SWIM(18),

    BASEBALL(19),

    FREE_SPORT(20),

    CRICKET(21),

    ROWING_MACHINE(22),

    INDOOR_CYCLE(23),

    HIIT(24),

    PHONE_SPORT(998),

    OTHER(999),
    ;


    private int value = 0;

    SportType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Codes with no constant, such as 9, 10 or 25, fall to the default and return OTHER, so this
     * method never returns null. A round trip does not keep unknown codes: valueOf(9).value()
     * gives 999. Apart from 998 and 999, no listed code is above 24.
     */
    public static SportType valueOf(int value) {
        switch (value) {
            case 0:
                return WALK;
            case 1:
                return RUN;
            case 2:
                return BIKE;
            case 3:
                return HIKE;
            case 4:
                return RUN_INDOOR;
            case 5:
                return TRAIL_RUN;
            case 6:
                return BASKETBALL;
            case 7:
                return TENNIS;
            case 8:
                return BADMINTON;
            case 11:
                return ELLIPTICAL;
            case 12:
                return YOGA;
            case 13:
                return FOOTBALL;
            case 14:
                return TREADMILL;
            case 15:
                return FITNESS;
            case 16:
                return PING_PONG;
            case 17:
                return ROPE_SKIPPING;
            case 18:
                return SWIM;
            case 19:
                return BASEBALL;
            case 20:
                return FREE_SPORT;
            case 21:
                return CRICKET;
            case 22:
                return ROWING_MACHINE;
            case 23:
                return INDOOR_CYCLE;
            case 24:
                return HIIT;
            case 998:
                return PHONE_SPORT;
            case 999:
                return OTHER;
            default:
                return OTHER;
        }

    }

}
