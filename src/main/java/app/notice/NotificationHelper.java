/*
 * Runs the reminder checks and posts their notifications. sendReminders loads the saved
 * NoticeConfig and creates a notifier for each enabled switch. Each notifier decides by clock time
 * or PK progress whether to call showNotification on the shared instance. saveConfig and
 * loadConfig keep the config as JSON in preferences, falling back to an all-enabled default.
 */
package app.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.boston.fit.R;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.notice.notification.NotificationBroadcastReceiver;

import app.common.prefs.PermissionPrefs;
import app.notice.pk.PkNotifier;
import app.notice.sleep.SleepNotifier;
import app.notice.sync.SyncNotifier;
import app.util.StringUtils;

import com.google.gson.Gson;

public class NotificationHelper {

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * notifiers reach showNotification through it.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public static NotificationHelper instance;

    public void sendReminders(Context context) {
        // The config is reread from preferences on each call, so a saveConfig takes effect on the
        // next run; the PK, sync and sleep checks then run independently, in that order.
        NoticeConfig config = loadConfig();

        if (config.isPkEnabled()) {
            PkNotifier notifier = new PkNotifier();
            notifier.notifyPkMilestone(context);
        }

        if (config.isSyncEnabled()) {
            SyncNotifier notifier = new SyncNotifier();
            notifier.notifyIfSyncTime(context);
        }

        if (config.isSleepEnabled()) {
            SleepNotifier notifier = new SleepNotifier();
            notifier.notifyIfSleepTime(context);
        }

        if (config.isSurveyEnabled()) {

        }
    }

    /**
     * Returns the stored config when the preference holds non-empty JSON; an empty value or
     * malformed JSON (which is logged) yields a new NoticeConfig with every switch on.
     */
    public NoticeConfig loadConfig() {
        try {
            String result = PermissionPrefs.getString(HitFitApplication.getInstance(), "NOTICE_CONFIG", "");
            if (!StringUtils.isEmpty(result)) {
                return new Gson().fromJson(result, NoticeConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new NoticeConfig();
    }

    /**
     * The result depends only on the survey switch: true exactly when it is enabled, whatever the
     * other three hold.
     */
    public boolean hasEnabledReminder() {
        NoticeConfig config = loadConfig();
        if (config.isSurveyEnabled()) {
            return true;
        }

        return false;
    }


    /**
     * type tells NotificationBroadcastReceiver what a tap opens: 1001 (PK reminders) the PK arena,
     * 1002 (sync and sleep reminders) the main screen. It is also the PendingIntent's request code,
     * so the reminders of one type never reuse another type's extras.
     */
    public void showNotification(Context context, String msg, String title, int type) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("type", type);
        intent.putExtra("DATA", "value");

        PendingIntent pendingIntent;
        // Android 12 (API 31) and later require an explicit mutability flag, so FLAG_IMMUTABLE is
        // used there; older releases get FLAG_ONE_SHOT, so the intent fires once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is the type as text, e.g. 1001 gives channel "1001", which matches the
        // channel created below on Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(type))
                .setSmallIcon(R.mipmap.ic_icon)//设置状态栏里面的图标（小图标）
                .setContentTitle(title)//设置下拉列表中的标题
                .setContentText(msg)//设置上下文内容
                .setAutoCancel(true)//用户触摸时，自动关闭
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);//点击跳转

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0+兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(type),
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Re-creating an existing channel id does not add a duplicate, so this can run for
            // every notification.
            notificationManager.createNotificationChannel(channel);
        }
        // With the fixed id 0, each new reminder replaces whichever notification this method
        // posted before, whatever its type.
        notificationManager.notify(0, builder.build());
    }

    public void saveConfig(NoticeConfig config) {
        PermissionPrefs.putString(HitFitApplication.getInstance(), "NOTICE_CONFIG", new Gson().toJson(config));
    }
}
