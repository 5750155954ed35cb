// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/**
 * The firmware version block the watch reports, parsed from its raw text. The raw version is 80
 * characters: project [0,8), hardware [8,16) (hex, 4 bytes), app [16,24) (decimal digits),
 * feature bits [24,32) (hex, the FEATURE_* constants), then 48 reserved characters.
 */
public class WristbandVersion {
    public static final int FEATURE_ANCS_EMAIL = 1;
    public static final int FEATURE_ANCS_EXTRA1 = 1 << 1;
    public static final int FEATURE_CONTACTS = 1 << 2;
    public static final int FEATURE_CUSTOM_LABEL = 1 << 3;
    public static final int FEATURE_DIAL_MULTIPLE = 1 << 4;
    public static final int FEATURE_GUI = 1 << 5;
    public static final int FEATURE_GAME_SKIN = 1 << 6;
    public static final int FEATURE_LOCK_SCREEN = 1 << 7;
    public static final int FEATURE_NOT_DISTURB = 1 << 8;
    public static final int FEATURE_SCHEDULE = 1 << 9;
    public static final int FEATURE_STEP_EXTRA = 1 << 10;
    public static final int FEATURE_WEATHER_FORECAST = 1 << 11;
    public static final int FEATURE_GAME = 1 << 16;
    public static final int FEATURE_SPORT_PUSH = 1 << 17;
    public static final int FEATURE_WEATHER = 1 << 18;

    private static final int RAW_LENGTH = 80;

    private final String rawVersion;
    private final String project;
    private final String hardware;
    private final String app;
    private final int features;

    /** Parses a raw version as {@link #buildRaw} writes it. */
    public WristbandVersion(String rawVersion) {
        if (rawVersion == null || rawVersion.length() < 32) {
            throw new IllegalArgumentException("raw version too short: " + rawVersion);
        }
        this.rawVersion = rawVersion;
        this.project = rawVersion.substring(0, 8);
        this.hardware = get_version_hardware(rawVersion);
        this.app = rawVersion.substring(16, 24);
        this.features = (int) Long.parseLong(rawVersion.substring(24, 32), 16);
    }

    /**
     * Writes a raw version: project and app are right-aligned and padded with '0' to 8 characters,
     * hardware is 8 hex digits.
     */
    public static String buildRaw(String project, String hardware, String app, int features) {
        StringBuilder sb = new StringBuilder(RAW_LENGTH);
        sb.append(pad(project)).append(pad(hardware)).append(pad(app));
        sb.append(String.format("%08x", features));
        while (sb.length() < RAW_LENGTH) {
            sb.append('0');
        }
        return sb.toString();
    }

    private static String pad(String s) {
        String v = s == null ? "" : s;
        if (v.length() > 8) {
            return v.substring(v.length() - 8);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = v.length(); i < 8; i++) {
            sb.append('0');
        }
        return sb.append(v).toString();
    }

    /** The hardware field (8 hex digits) of a raw version. */
    public static String get_version_hardware(String rawVersion) {
        return rawVersion.substring(8, 16);
    }

    public String getRawVersion() {
        return rawVersion;
    }

    public String getProject() {
        return project;
    }

    /** The application firmware version, decimal digits, e.g. "00010512" for 1.05.12. */
    public String getApp() {
        return app;
    }

    private boolean has(int feature) {
        return (features & feature) != 0;
    }

    public boolean isExtAncsEmail() {
        return has(FEATURE_ANCS_EMAIL);
    }

    public boolean isExtAncsExtra1() {
        return has(FEATURE_ANCS_EXTRA1);
    }

    public boolean isExtContacts() {
        return has(FEATURE_CONTACTS);
    }

    public boolean isExtCustomLabel() {
        return has(FEATURE_CUSTOM_LABEL);
    }

    public boolean isExtDialMultiple() {
        return has(FEATURE_DIAL_MULTIPLE);
    }

    public boolean isExtGUI() {
        return has(FEATURE_GUI);
    }

    public boolean isExtGameSkin() {
        return has(FEATURE_GAME_SKIN);
    }

    public boolean isExtLockScreen() {
        return has(FEATURE_LOCK_SCREEN);
    }

    public boolean isExtNotDisturb() {
        return has(FEATURE_NOT_DISTURB);
    }

    public boolean isExtSchedule() {
        return has(FEATURE_SCHEDULE);
    }

    /** Step records carry distance and calories as well as steps. */
    public boolean isExtStepExtra() {
        return has(FEATURE_STEP_EXTRA);
    }

    public boolean isExtWeatherForecast() {
        return has(FEATURE_WEATHER_FORECAST);
    }

    public boolean isGameEnabled() {
        return has(FEATURE_GAME);
    }

    public boolean isSportPushEnabled() {
        return has(FEATURE_SPORT_PUSH);
    }

    public boolean isWeatherEnabled() {
        return has(FEATURE_WEATHER);
    }
}
