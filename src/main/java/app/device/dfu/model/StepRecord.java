/*
 * Serializable pairing of a DailySummary, held as dailySteps, with a list of DailyStepsSegment
 * entries; the public fields start null, and the setters store the given references without
 * copying.
 */
package app.device.dfu.model;

import app.db.entity.DailyStepsSegment;
import app.db.entity.DailySummary;

import java.io.Serializable;
import java.util.List;

public class StepRecord implements Serializable {
  public DailySummary dailySteps;
  public List<DailyStepsSegment> list;

  public DailySummary getDailySteps() {
    return dailySteps;
  }

  public List<DailyStepsSegment> getList() {
    return list;
  }

  public void setDailySteps(DailySummary dailySteps) {
    this.dailySteps = dailySteps;
  }

  public void setList(List<DailyStepsSegment> list) {
    this.list = list;
  }
}
