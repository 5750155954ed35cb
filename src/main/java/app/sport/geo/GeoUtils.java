package app.sport.geo;

/**
 * Coordinate helpers for drawing tracks on the map.
 */
public class GeoUtils {

    /**
     * Rough bounding box of mainland China, the area where the GCJ-02 datum applies.
     */
    public static boolean isInChina(double lat, double lng) {
        // Bounds in degrees, inclusive; it is a rectangle, so border areas are only roughly split.
        return lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
    }
}
