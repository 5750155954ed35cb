/*
 * Serializable pairing of one SleepRecord with its list of SleepSegment entries; both fields are
 * public, also reached through getters and setters, and start as null.
 */
package app.device.dfu.model;

import app.db.entity.SleepRecord;
import app.db.entity.SleepSegment;

import java.io.Serializable;
import java.util.List;

public class SleepData implements Serializable {
  public List<SleepSegment> list;
  public SleepRecord sleep;

  public List<SleepSegment> getList() {
    return list;
  }

  public SleepRecord getSleep() {
    return sleep;
  }

  public void setList(List<SleepSegment> list) {
    this.list = list;
  }

  public void setSleep(SleepRecord sleep) {
    this.sleep = sleep;
  }
}
