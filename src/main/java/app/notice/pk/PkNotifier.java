/*
 * Turns elapsed PK time into one-off milestone notifications. checkPkMilestone measures the
 * minutes since the start time held by PkManager and picks the highest milestone reached. It
 * records that milestone in preferences so each one is reported only once. notifyPkMilestone then
 * maps the milestone to its message and posts it as type 1001.
 */
package app.notice.pk;

import android.content.Context;
import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.notice.NotificationHelper;
import app.pk.rank.PkManager;
import app.util2.PrefsUtils;

public class PkNotifier {


    // 返回刚达到且尚未提示过的PK时长节点（分钟），否则返回0
    public int checkPkMilestone() {
        // A start time of 0 is taken to mean no PK is running, so nothing is reported.
        if (PkManager.getInstance().getStartTime() == 0) {
            return 0;
        }

        int[] INTERVALS = {30, 60, 90, 110, 120};

        // 持续时间
        long duration = (System.currentTimeMillis() - PkManager.getInstance().getStartTime()) / 1000 / 60;

        int time = -1;
        // The milestones ascend, so the last match wins: 95 minutes sets time to 2 (90), not 0
        // (30), and anything under 30 minutes leaves -1.
        for (int i = 0; i < INTERVALS.length; i++) {
            if (duration >= INTERVALS[i]) {
                time = i;
            }
        }

        var lastNoticeTime = PrefsUtils.getInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", 0); // 上次已提示的节点

        // Only a milestone that differs from the stored one is reported and saved; a second check
        // at 95 minutes finds 90 already stored and returns 0.
        if (time != -1 && lastNoticeTime != INTERVALS[time]) {
            PrefsUtils.putInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", INTERVALS[time]);
            Log.d("notice1", "checkPKLike: " + duration + "  " + INTERVALS[time] + " " + time);
            return INTERVALS[time];
        }

        return 0;
    }

    public void notifyPkMilestone(Context context) {
        int i = checkPkMilestone();
        // 0 means there is no new milestone; any other value is one of 30, 60, 90, 110 or 120, and
        // exactly one branch below matches it.
        if (i == 0) return;
        var content_30 = context.getResources().getString(R.string.pkLeader_pkNotice30min);
        var content_60 = context.getResources().getString(R.string.pkLeader_pkNotice60min);
        var content_90 = context.getResources().getString(R.string.pkLeader_pkNotice90min);
        var content_last_10 = context.getResources().getString(R.string.pkLeader_pkNoticeLast10min);
        var content_done = context.getResources().getString(R.string.pkLeader_pkNoticeDone);

        if (i == 30) {
            NotificationHelper.getInstance().showNotification(context, content_30, context.getResources().getString(com.boston.fit.R.string.app_name), 1001);
        }
        if (i == 60) {
            NotificationHelper.getInstance().showNotification(context, content_60, context.getResources().getString(com.boston.fit.R.string.app_name), 1001);
        }
        if (i == 90) {
            NotificationHelper.getInstance().showNotification(context, content_90, context.getResources().getString(com.boston.fit.R.string.app_name), 1001);
        }
        if (i == 110) {
            NotificationHelper.getInstance().showNotification(context, content_last_10, context.getResources().getString(com.boston.fit.R.string.app_name), 1001);
        }
        if (i == 120) {
            NotificationHelper.getInstance().showNotification(context, content_done, context.getResources().getString(com.boston.fit.R.string.app_name), 1001);
        }

        Log.d("notice1", "checkSendNotification: " + i);
    }


}
