package app.alarm.repeat.model;

/**
 * Posted on EventBus by the alarm edit screen when the user deletes the alarm; the alarm list
 * removes the record with this id and syncs the watch.
 */
public class AlarmDeleteEvent {
    private Long alarmId;

    /**
     * Null until the sender calls setAlarmId before posting the event.
     */
    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }
}
