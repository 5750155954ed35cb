/*
 * Posts a sleep reminder as type 1002 when called during the minute 20:30 local time, and records
 * each send time in preferences.
 */
package app.notice.sleep;

import android.content.Context;

import com.boston.fit.R;

import app.notice.NotificationHelper;
import app.util2.PrefsUtils;

import java.util.Calendar;

public class SleepNotifier {
    public void notifyIfSleepTime(Context context) {
        long sleepNoticeTime = PrefsUtils.getLong2(context, "SLEEP_NOTIFICATION_TIME", 0);
        // The one-hour gap keeps repeated calls within that minute to a single notification; with
        // no stored time (0) the gap is always exceeded.
        boolean needSyncToday = System.currentTimeMillis() - sleepNoticeTime > 60 * 60 * 1000;
        if (needSyncToday && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) == 1230) {
            String msg = context.getResources().getString(R.string.notice_sleepMsgBody); // 20点30
            NotificationHelper.getInstance().showNotification(context, msg, context.getResources().getString(com.boston.fit.R.string.app_name), 1002);
            PrefsUtils.putLong2(context, "SLEEP_NOTIFICATION_TIME", System.currentTimeMillis());
        }
    }
}
