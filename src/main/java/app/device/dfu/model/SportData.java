/*
 * Serializable pairing of one SportRecord with its list of SportSegment entries; both public
 * fields are also reached through getters and setters and start as null.
 */
package app.device.dfu.model;

import app.db.entity.SportRecord;
import app.db.entity.SportSegment;

import java.io.Serializable;
import java.util.List;

public class SportData implements Serializable {
  public List<SportSegment> list;
  public SportRecord sport;

  public List<SportSegment> getList() {
    return list;
  }

  public SportRecord getSport() {
    return sport;
  }

  public void setList(List<SportSegment> list) {
    this.list = list;
  }

  public void setSport(SportRecord sport) {
    this.sport = sport;
  }
}
