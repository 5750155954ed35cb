/*
 * Holds a WGS-84 position recorded by the watch and converts it to the map's datum. Outside the
 * China bounding box the coordinates are returned unchanged. Inside it, two fixed
 * polynomial-and-sine series give an offset, which is scaled from metres to degrees at the point's
 * latitude and then added.
 */
package app.sport.geo;

/**
 * A GPS (WGS-84) position as the watch records it.
 */
public class GpsPoint {
    public static final double EARTH_RADIUS = 6378245.0;
    public static final double ECCENTRICITY = 0.00669342162296594323;

    public double latitude;
    public double longitude;

    public GpsPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The position in the map's datum: the GCJ-02 offset inside China, the same position outside
     * it, where GCJ-02 and WGS-84 agree.
     */
    public ProjectedPoint toProjectedPoint() {
        if (!GeoUtils.isInChina(latitude, longitude)) {
            return new ProjectedPoint(latitude, longitude);
        }
        // Both series take the position shifted by fixed amounts, with longitude as x and latitude
        // as y; offsetLat and offsetLng use different coefficients, so they are not
        // interchangeable.
        double dLat = offsetLat(longitude - 105.0, latitude - 35.0);
        double dLng = offsetLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e² sin²(lat), the term that makes both radii of curvature depend on
        // latitude.
        magic = 1 - ECCENTRICITY * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides the north offset by the meridian radius a(1 - e²)/(1 - e² sin²)^1.5, since magic
        // * sqrtMagic is that power, and turns radians into degrees with 180/π.
        dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY)) / (magic * sqrtMagic) * Math.PI);
        // The east offset is divided by the radius of the parallel, a/sqrt(1 - e² sin²) times
        // cos(lat), so the same offset gives more degrees of longitude farther north.
        dLng = (dLng * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new ProjectedPoint(latitude + dLat, longitude + dLng);
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
