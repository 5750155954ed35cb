package app.constant;

import app.sport.item.SportType;

/**
 * The app's sport type (SportType) for the watch's sport codes that HtWatchParser does not map
 * inline. The watch numbers its sports 1, 5, 9 ... in steps of four; these codes take the app's
 * remaining sport types in the order of both lists.
 */
public final class SportTypeCodes {
    /**
     * These are set from value() calls, so they are not compile-time constants and cannot be
     * switch case labels. Code 49 is the watch's 13th sport: (49 − 1) / 4 + 1.
     */
    public static final int BAND_SPORT_49 = SportType.FITNESS.value();
    public static final int BAND_SPORT_53 = SportType.ROPE_SKIPPING.value();
    public static final int BAND_SPORT_65 = SportType.BASEBALL.value();
    public static final int BAND_SPORT_73 = SportType.CRICKET.value();
    public static final int BAND_SPORT_81 = SportType.ROWING_MACHINE.value();
    public static final int BAND_SPORT_97 = SportType.INDOOR_CYCLE.value();
    public static final int BAND_SPORT_145 = SportType.HIIT.value();

    private SportTypeCodes() {
    }
}
