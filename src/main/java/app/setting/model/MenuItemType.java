/*
 * Maps menu entries to codes 17 to 23 and back through value() and valueOf(int).
 */
package app.setting.model;

public enum MenuItemType {
    DAILY_RANK(17),
    GAME_RANK(18),
    WEEKLY_REPORT(19),

    FEEDBACK(20),
    PERMISSION(21),
    FAMILY(22),
    ABOUT_US(23);

    private int value = 0;
    private MenuItemType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static MenuItemType valueOf(int value) {
        switch (value) {
            case 17:
                return DAILY_RANK;
            case 18:
                return GAME_RANK;
            case 19:
                return WEEKLY_REPORT;
            case 20:
                return FEEDBACK;
            case 21:
                return PERMISSION;
            case 22:
                return FAMILY;
            case 23:
                return ABOUT_US;
            // Any unknown code falls back to DAILY_RANK, so valueOf(5).value() returns 17 and an
            // unknown code cannot be told apart from 17.
            default:
                return DAILY_RANK;
        }
    }
}
