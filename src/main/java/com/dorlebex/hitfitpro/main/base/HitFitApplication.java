package com.dorlebex.hitfitpro.main.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import app.assets.CloudConfig;
import app.util2.PrefsUtils;

import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.garmetor.wristband2.WristbandApplication;

import app.wristband.io.WristbandWatchIo;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: the process-wide context that the screens and helpers reach through getInstance(),
 * and the lists of live activities.
 */
public class HitFitApplication extends Application {
    /**
     * Null until onCreate has run. Callers that run earlier get null from getInstance().
     */
    private static HitFitApplication instance;

    /** Every live screen (BaseActivity adds and removes itself). */
    private final List<Activity> activities = new ArrayList<>();
    /** The screens of one account or feature flow, finished together by Clear(). */
    private final List<Activity> flowActivities = new ArrayList<>();

    private GreenDaoUpGradeHelper helper;

    public static HitFitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library inits below, so getInstance() is already non-null for anything
        // they start.
        instance = this;
        WristbandApplication.init(this);
        new WristbandWatchIo().register();
        CloudConfig.getInstance().init(this);
    }

    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice when it registers again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addActivity2(Activity activity) {
        if (!flowActivities.contains(activity)) {
            flowActivities.add(activity);
        }
    }

    public void removeActivity2(Activity activity) {
        flowActivities.remove(activity);
    }

    /** Finishes every screen added through addActivity2. */
    public void Clear() {
        // Iterates over a copy so that a removeActivity2 call reached during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(flowActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied right away, so the finished screens' later removeActivity2 calls find nothing to
        // remove.
        flowActivities.clear();
    }

    /** The open helper of the app's database, "dorlebex.db". */
    public synchronized GreenDaoUpGradeHelper getHelper() {
        // Synchronized lazy creation, so two threads calling at once still share one helper.
        if (helper == null) {
            helper = new GreenDaoUpGradeHelper(this, "dorlebex.db", null);
        }
        return helper;
    }

    public Database getDb() {
        return getHelper().getWritableDb();
    }

    /**
     * Starts MainService, which keeps the band connected and shows the "running in background"
     * notification; not while the notification-bar setting (SERVICE_START_STATE) is off.
     */
    public void startMainService() {
        // Defaults to true, so the service starts unless the setting was explicitly turned off.
        if (!PrefsUtils.getBoolean2(this, "SERVICE_START_STATE", true)) {
            return;
        }
        Intent intent = new Intent(this, MainService.class);
        // From Android 8 the service must be started as a foreground service to run while the app
        // is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /** Stops MainService and starts it again, e.g. after SERVICE_START_STATE changed. */
    public void reStartMainService() {
        // If SERVICE_START_STATE is now off, the service is only stopped and not started again.
        stopService(new Intent(this, MainService.class));
        startMainService();
    }

    /**
     * Called once a watch is connected. No Firebase project is configured in this build, so there
     * is no messaging topic to subscribe to.
     */
    public void setFirebaseTopic() {
    }
}
