package com.dorlebex.hitfitpro.main.base;

import android.app.Activity;
import android.app.Application;

import app.assets.CloudConfig;

import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.garmetor.wristband2.WristbandApplication;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: the process-wide context that the screens and helpers reach through getInstance(),
 * and the lists of live activities.
 */
public class HitFitApplication extends Application {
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
        instance = this;
        WristbandApplication.init(this);
        CloudConfig.getInstance().init(this);
    }

    public void addActivity(Activity activity) {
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
        for (Activity activity : new ArrayList<>(flowActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        flowActivities.clear();
    }

    /** The open helper of the app's database, "dorlebex.db". */
    public synchronized GreenDaoUpGradeHelper getHelper() {
        if (helper == null) {
            helper = new GreenDaoUpGradeHelper(this, "dorlebex.db", null);
        }
        return helper;
    }

    public Database getDb() {
        return getHelper().getWritableDb();
    }
}
