package app.watch.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the forecast service's weather codes (its icon codes: 1xx sky, 3xx rain, 4xx snow, 5xx fog,
 * haze and dust) to the watch's weather icons. A code the map does not hold has no icon: the
 * forecast calls send it as null, the old single-day call as {@link #UNKNOWN}.
 */
public final class WeatherCodeMap {
    public static final int SUNNY = 0;
    public static final int CLOUDY = 1;
    public static final int OVERCAST = 2;
    public static final int SHOWER = 3;
    public static final int THUNDERSTORM = 4;
    public static final int LIGHT_RAIN = 5;
    public static final int MODERATE_RAIN = 6;
    public static final int HEAVY_RAIN = 7;
    public static final int SLEET = 8;
    public static final int SNOW = 9;
    public static final int FOG = 10;
    public static final int HAZE = 11;
    public static final int SAND = 12;
    /**
     * Lies outside the icon range 0 to 12; the single-day call sends it for a code the map does
     * not hold.
     */
    public static final int UNKNOWN = 255;

    /**
     * Built once, on the first getCodeMap call, and then shared by all callers.
     */
    private static Map<Integer, Integer> codeMap;

    private WeatherCodeMap() {
    }

    /**
     * synchronized so two threads never build the map twice. get() on the result returns null for
     * an unmapped code, and unboxing that null to int throws NullPointerException.
     */
    public static synchronized Map<Integer, Integer> getCodeMap() {
        if (codeMap == null) {
            Map<Integer, Integer> map = new HashMap<>();
            put(map, SUNNY, 100, 150);
            put(map, CLOUDY, 101, 102, 103, 151, 152, 153);
            put(map, OVERCAST, 104);
            put(map, SHOWER, 300, 301, 350, 351);
            put(map, THUNDERSTORM, 302, 303, 304);
            put(map, LIGHT_RAIN, 305, 309, 314, 399);
            put(map, MODERATE_RAIN, 306, 315);
            put(map, HEAVY_RAIN, 307, 308, 310, 311, 312, 316, 317, 318);
            put(map, SLEET, 313, 404, 405, 406, 456);
            put(map, SNOW, 400, 401, 402, 403, 407, 408, 409, 410, 457, 499);
            put(map, FOG, 500, 501, 509, 510, 514, 515);
            put(map, HAZE, 502, 511, 512, 513);
            put(map, SAND, 503, 504, 507, 508);
            codeMap = map;
        }
        return codeMap;
    }

    /**
     * A later put for the same service code would overwrite the earlier one. No code is listed
     * twice here, so the order of the calls does not matter, e.g. 305 always maps to LIGHT_RAIN
     * (5).
     */
    private static void put(Map<Integer, Integer> map, int watchCode, int... serviceCodes) {
        for (int code : serviceCodes) {
            map.put(code, watchCode);
        }
    }
}
