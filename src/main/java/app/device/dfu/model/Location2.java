/*
 * Serializable holder for one position sample: latitude and longitude as doubles, altitude and GPS
 * speed as ints, each behind a plain getter and setter.
 */
package app.device.dfu.model;

import java.io.Serializable;

public class Location2 implements Serializable {
  /**
   * Unset fields stay zero, so an unfilled sample reads as latitude 0, longitude 0.
   */
  private int altitude;
  private int gps_speed;
  private double latitude;
  private double longitude;

  public int getAltitude() {
    return altitude;
  }

  public int getGps_speed() {
    return gps_speed;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setAltitude(int altitude) {
    this.altitude = altitude;
  }

  public void setGps_speed(int gps_speed) {
    this.gps_speed = gps_speed;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }
}
