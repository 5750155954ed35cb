/*
 * Posts a data-sync reminder as type 1002 during the minute 17:30 local time, storing each send
 * time in preferences.
 */
package app.notice.sync;

import android.content.Context;

import com.boston.fit.R;

import app.notice.NotificationHelper;
import app.util2.PrefsUtils;

import java.util.Calendar;

public class SyncNotifier {
    public void notifyIfSyncTime(Context context) {
        long noticeTime = PrefsUtils.getLong2(context, "SYNC_NOTIFICATION_TIME_1", 0);
        // The five-minute gap keeps repeated calls during 17:30 (17*60+30 = 1050) to one
        // notification; a stored 0 never blocks a send.
        boolean needSyncToday = System.currentTimeMillis() - noticeTime > 5 * 60 * 1000;
        if (needSyncToday && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) == 1050) {
            String msg = context.getResources().getString(R.string.notice_syncDataBody); // 17点30
            NotificationHelper.getInstance().showNotification(context, msg, context.getResources().getString(com.boston.fit.R.string.app_name), 1002);
            PrefsUtils.putLong2(context, "SYNC_NOTIFICATION_TIME_1", System.currentTimeMillis());
        }
    }
}
