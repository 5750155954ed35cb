/*
 * Serializable holder for one repeat string; toString quotes it for logs.
 */
package app.alarm.repeat.model;

import java.io.Serializable;

public class AlarmRepeatMsg implements Serializable {

    /**
     * Null until set, which toString prints as alarmRepeat='null'.
     */
    private String alarmRepeat;

    public String getAlarmRepeat() {
        return alarmRepeat;
    }

    public void setAlarmRepeat(String alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    @Override
    public String toString() {
        return "AlarmRepeatMsg{" +
                "alarmRepeat='" + alarmRepeat + '\'' +
                '}';
    }
}
