package app.watch.core.model.bean;

/**
 * The female-care settings sent to the watch: how many days a period lasts (menstrualLength) and
 * how many days the whole cycle takes (periodLength), as PrefKeys names them; whether the
 * watch reminds, and the first day of the last period ("yyyy-MM-dd").
 */
public class MenstruationInfo {
    /**
     * The names run against their meaning: menstrualLength is the period's days (e.g. 5) and
     * periodLength the whole cycle's (e.g. 28).
     */
    private int menstrualLength;
    private int periodLength;
    private boolean reminderEnabled;
    /**
     * Kept as text; nothing here parses or checks the date.
     */
    private String lastMenstruationDate;

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }

    public String getLastMenstruationDate() {
        return lastMenstruationDate;
    }

    public void setLastMenstruationDate(String lastMenstruationDate) {
        this.lastMenstruationDate = lastMenstruationDate;
    }
}
