/*
 * Names each user kind with an integer code from 0x00 to 0x09; valueOf(int) maps a code back to a
 * constant, and getNameByValue gives a lowercase label for each.
 */
package app.health2;

public enum UserType {
    DEFAULT(0x00),
    MAN(0x01),
    FEMALE(0x02),
    LITE(0x03),
    TEEN(0x04),
    ONE(0x05),
    TWO(0x06),
    THREE(0x07),
    FOUR(0x08),
    FIVE(0x09);

    private int value = 0;

    private UserType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Any code outside 0x00 to 0x09 returns DEFAULT, the same result as code 0x00.
     */
    public static UserType valueOf(int value) {
        switch (value) {
            case 0x00:
                return DEFAULT;
            case 0x01:
                return MAN;
            case 0x02:
                return FEMALE;
            case 0x03:
                return LITE;
            case 0x04:
                return TEEN;
            case 0x05:
                return ONE;
            case 0x06:
                return TWO;
            case 0x07:
                return THREE;
            case 0x08:
                return FOUR;
            case 0x09:
                return FIVE;
            default:
                return DEFAULT;
        }
    }

    /**
     * DEFAULT gives an empty string, as does the default branch, which only a constant added later
     * could reach. A null argument throws NullPointerException, because switching on a null enum
     * does.
     */
    public static String getNameByValue(UserType userType) {
        switch (userType) {
            case DEFAULT:
                return "";
            case MAN:
                return "man";
            case FEMALE:
                return "female";
            case LITE:
                return "lite";
            case TEEN:
                return "teen";
            case ONE:
                return "one";
            case TWO:
                return "two";
            case THREE:
                return "three";
            case FOUR:
                return "four";
            case FIVE:
                return "five";
            default:
                return "";
        }
    }
}
