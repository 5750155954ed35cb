package app.log;

/**
 * What a line of the app's log is about; each category's lines also go to logcat under its own tag.
 */
public enum LogCategory {
    /**
     * Lines of different categories can be told apart in logcat by their tag.
     */
    CONNECT,
    SYNC_DATA,
    SDK_DATA,
    WEATHER,
    NOTIFICATION
}
