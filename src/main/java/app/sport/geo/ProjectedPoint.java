package app.sport.geo;

/**
 * A position in the datum the map draws in (GCJ-02 inside China, WGS-84 elsewhere).
 */
public class ProjectedPoint {
    /**
     * Already offset for the map; building a GpsPoint from it and converting again would add the
     * offset twice.
     */
    public double latitude;
    public double longitude;

    public ProjectedPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
