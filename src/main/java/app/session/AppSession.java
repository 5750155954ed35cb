package app.session;

import android.content.Context;

import com.garmetor.wristband2.utils.WristbandLog;

import app.callback.DataListener;
import app.lib.ble.control.ScanController;
import app.model.user.UserProfile;
import app.watch.core.data.io.WatchIoInterface;
import app.watch.core.data.io.WatchIoRegistry;
import app.watch.core.model.bean.NotificationConfig2;
import app.watch.sync.HtWatchParser;

/**
 * The app's session with the watch: the profile the watch is set up with, the SDK type of the bound
 * watch, the watch IO that talks to it and the scanner that finds it.
 */
public class AppSession {
    /**
     * Created on the first getAppContext call and kept for the life of the process.
     */
    private static AppSession instance;

    /**
     * Null until setUserProfile is called.
     */
    private UserProfile userProfile;
    /** SDK type of the bound watch, from the device catalogue (DeviceWebInfo.getSdkId); 0 before it is known. */
    private int deviceType;
    private NotificationConfig2 notificationConfig;
    private ScanController scanController;

    /**
     * Synchronized so two threads on first use cannot create two sessions.
     */
    public static synchronized AppSession getAppContext() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** The watch IO registered at the app's start. */
    public WatchIoInterface getDeviceManager() {
        // Looked up on every call; nothing is cached in the session.
        return WatchIoRegistry.get();
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Same value that getDeviceType returns; the field and the setter just use different names.
     */
    public void setSdkId(int sdkId) {
        this.deviceType = sdkId;
    }

    /** The notification switches last sent to the watch. */
    public void setNotificationConfig(NotificationConfig2 notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    /** The session's scanner, made for context the first time. */
    public synchronized ScanController getScanController(Context context) {
        if (scanController == null) {
            scanController = new ScanController();
            scanController.attach(context);
        }
        return scanController;
    }

    /** The watch data goes to this listener. */
    public void setDataListener(DataListener dataListener) {
        // Handed straight to the watch IO; the session keeps no reference.
        getDeviceManager().registerDataListener(dataListener);
    }

    /** The SDK's log lines go to this logger. */
    public void setSdkLogger(WristbandLog.Logger logger) {
        // Sets WristbandLog's static logger, which applies to the whole process, not to this
        // session.
        WristbandLog.setLogger(logger);
    }

    /** Makes sure the watch's connection, error and message streams are observed (again after release). */
    public void checkState() {
        HtWatchParser.getInstance().bindObservers();
    }

    /** Closes the link and stops observing the watch. */
    public void release() {
        // Profile, device type and scanner stay as they are; only the parser is released.
        HtWatchParser.getInstance().release();
    }
}
