/*
 * Serializable container for two BloodRecord fields, blood and bloodP, one HeartRateRecord and an
 * int type, all public and mirrored by getters and setters. Record fields start null and type
 * starts at zero; nothing here ties type to which records are set.
 */
package app.device.dfu.model;

import app.db.entity.BloodRecord;
import app.db.entity.HeartRateRecord;

import java.io.Serializable;

public class Vitals implements Serializable {

  public BloodRecord blood;
  public BloodRecord bloodP;
  public HeartRateRecord heartRate;
  public int type;

  public BloodRecord getBlood() {
    return blood;
  }

  public BloodRecord getBloodP() {
    return bloodP;
  }

  public HeartRateRecord getHeartRate() {
    return heartRate;
  }

  public int getType() {
    return type;
  }

  public void setBlood(BloodRecord blood) {
    this.blood = blood;
  }

  public void setBloodP(BloodRecord bloodP) {
    this.bloodP = bloodP;
  }

  public void setHeartRate(HeartRateRecord heartRate) {
    this.heartRate = heartRate;
  }

  public void setType(int type) {
    this.type = type;
  }
}
