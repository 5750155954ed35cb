/*
 * Serializable day entry pairing a display name with a boolean flag, both set by the constructor
 * and changeable afterwards.
 */
package app.alarm.model;

import java.io.Serializable;

public class WeekDayItem implements Serializable {

    private String weekName;
    private boolean isFlag;

    public WeekDayItem(String weekName, boolean isFlag) {
        this.weekName = weekName;
        this.isFlag = isFlag;
    }

    public String getWeekName() {
        return weekName;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    @Override
    public String toString() {
        // Output is labelled ScheduleData, for example ScheduleData{weekName='Mon', isFlag=true},
        // so logs show that label for these items.
        return "ScheduleData{" +
                "weekName='" + weekName + '\'' +
                ", isFlag=" + isFlag +
                '}';
    }
}
