/*
 * Holds four on/off switches for the PK, sync, sleep and survey reminders, each true by default.
 * NotificationHelper stores it as JSON in preferences; because the class has a no-argument
 * constructor, Gson leaves any switch missing from the stored JSON at true.
 */
package app.notice;

public class NoticeConfig {

    public boolean pkEnabled = true;
    public boolean syncEnabled = true;
    public boolean sleepEnabled = true;
    public boolean surveyEnabled = true;

    public boolean isPkEnabled() {
        return pkEnabled;
    }

    public void setSleepEnabled(boolean sleepEnabled) {
        this.sleepEnabled = sleepEnabled;
    }

    public boolean isSleepEnabled() {
        return sleepEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setSurveyEnabled(boolean surveyEnabled) {
        this.surveyEnabled = surveyEnabled;
    }

    public boolean isSurveyEnabled() {
        return surveyEnabled;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

}
