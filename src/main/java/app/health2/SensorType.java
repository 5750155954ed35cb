/*
 * Names each sensor kind and gives it a fixed integer code from 0x01 to 0x0E, with value() reading
 * a code out and valueOf(int) turning a code back into a constant.
 */
package app.health2;

public enum SensorType {
    SLEEP(0X01),
    HEART_RATE(0X02),
    TEMPERATURE(0X03),
    SAO2(0X04),
    MMHG(0X05),
    ALARM(0X06),
    DIET_PLAN(0X07),
    GPS_SPORTS(0X08),
    FEMALE_CARE(0X09),
    WEATHER(0X0A),
    STRESS(0X0B),
    DAILY_STEP(0X0C),
    DAILY_CAL(0X0D),
    ICE(0X0E);

    private int value = 0;

    private SensorType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the implicit Enum.valueOf(String) by parameter type. Unknown codes, such as 0 or
     * anything above 0x0E, return SLEEP instead of throwing, so callers cannot tell code 0x01 from
     * an unrecognised one.
     */
    public static SensorType valueOf(int value) {
        switch (value) {
            case 0X01:
                return SLEEP;
            case 0X02:
                return HEART_RATE;
            case 0X03:
                return TEMPERATURE;
            case 0X04:
                return SAO2;
            case 0X05:
                return MMHG;
            case 0X06:
                return ALARM;
            case 0X07:
                return DIET_PLAN;
            case 0X08:
                return GPS_SPORTS;
            case 0X09:
                return FEMALE_CARE;
            case 0X0A:
                return WEATHER;
            case 0X0B:
                return STRESS;
            case 0X0C:
                return DAILY_STEP;
            case 0X0D:
                return DAILY_CAL;
            case 0X0E:
                return ICE;
            default:
                return SLEEP;
        }
    }
}
