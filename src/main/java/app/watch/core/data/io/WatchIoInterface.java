package app.watch.core.data.io;

import android.bluetooth.BluetoothDevice;

import java.util.List;

import app.callback.DataListener;
import app.model.user.UserProfile;
import app.watch.core.band.ht.model.ContactItem;
import app.watch.core.band.ht.model.ContactsInfo;
import app.watch.core.band.ht.model.GameRankItem;
import app.watch.core.model.bean.DayActivityData;
import app.watch.core.model.bean.MenstruationInfo;
import app.watch.core.model.bean.NotificationConfig2;
import app.watch.core.model.bean.ReminderItem;
import app.watch.core.model.bean.WeatherBean;

/**
 * Everything the app does with the watch, over one watch SDK. The implementation registers itself in
 * {@link WatchIoRegistry} at the app's start, and the app reaches it through AppSession.
 */
public interface WatchIoInterface {

    /** Makes this the watch IO of the app. */
    void register();

    /** Hands the decoded watch data (sync records, live values, connection codes) to this listener. */
    void registerDataListener(DataListener dataListener);

    // ─── Connection ─────────────────────────────────────────────────────────

    void connectByAddress(String address);

    /**
     * The BluetoothDevice form of connectByAddress, for a device already picked from a scan.
     */
    void connectSelectedDevice(BluetoothDevice device);

    int getConnectAttempts();

    void setConnectAttempts(int connectAttempts);

    /** Closes the link to the watch. */
    void stopSync();

    /** 2 connected, 1 connecting, 3 otherwise. */
    int getConnectionState();

    // ─── History and live data ──────────────────────────────────────────────

    void syncHistoryData();

    /** Ends a history sync where the watch keeps it open until told; the wristband's sync ends by itself. */
    void stopSyncing();

    /** Starts (enable) or stops a live measurement of the given type. */
    void setHistorySync(int type, boolean enable);

    // ─── Reading from the watch ─────────────────────────────────────────────

    int getBatteryLevel();

    Object fetchWristbandConfig();

    /**
     * ContactsInfo carries the dial data (hardware info, lcd and tool version), not contacts.
     */
    ContactsInfo getDialInfo();

    List<Byte> getDialBinFlags();

    /**
     * A goal read from the watch carries the time it was set there, in ms.
     */
    DayActivityData getExerciseTarget();

    String getProjectCode();

    void getGameScore(int gameType);

    void requestSportPush(DataListener dataListener);

    boolean supportsAncsEmail();

    boolean supportsAncsExtra();

    boolean supportsExtContacts();

    // ─── Settings sent to the watch ─────────────────────────────────────────

    void setPersonalInfo(UserProfile userProfile);

    void setExerciseTarget2(DayActivityData dayActivityData);

    void setMenstruationInfo(MenstruationInfo menstruationInfo);

    /**
     * One GameRankItem per game.
     */
    void setGameRanking(List<GameRankItem> list);

    /**
     * Each ContactItem carries a name and phone text.
     */
    void setContactsList(List<ContactItem> list);

    void setFunctionSettings(NotificationConfig2 config, boolean gestureLift, boolean flatLook, boolean antiLost,
                             boolean eveningReminder, int menstruationMode, boolean menstruationEnabled);

    void setCustomLabels(String[] labels);

    void setHealthyReminder(ReminderItem reminderItem);

    void setHandWashingReminder(ReminderItem reminderItem);

    /**
     * These window reminders use start and end in minutes of the day, e.g. 510 for 8:30.
     */
    void setDrinkWaterReminder(ReminderItem reminderItem);

    void setSedentaryAlert(ReminderItem reminderItem);

    void setDoNotDisturb(ReminderItem reminderItem);

    /**
     * Alarms use the ReminderItem time in minutes, repeatBits and label; schedules also use type 3
     * to 11 for the preset labels of StringUtils.getMessageTypeText.
     */
    void setAlarms(List<ReminderItem> list);

    void setSchedules(List<ReminderItem> list);

    void setAllowChangeSchedule(boolean allow);

    void setChildLock(boolean lockEnable, String lockPassword);

    void setGameLock(boolean lockEnable, String lockPassword, int startTime, int endTime);

    /**
     * One WeatherBean per forecast day, with the forecast service's code; WeatherCodeMap turns it
     * into the watch icon.
     */
    void setWeather(List<WeatherBean> list);

    void setLeftHandMode(boolean enabled);

    void setTurnWristLighting(boolean enable);

    void setCameraStatus2(boolean enable);

    void sendNotification(int id, Object... args);

    // ─── Commands ───────────────────────────────────────────────────────────

    void findWristband2();

    void resetWristband();

    /** Unbinds the user from the watch; the listener gets the result with code 0, or code 1 on failure. */
    void unpairWristband(DataListener dataListener);
}
