/*
 * Routes taps and delete requests from the history grid of NewMyWatchFaceActivity. A delete opens
 * a confirmation dialog whose DeleteConfirmListener does the removal. A tap either opens a push
 * dialog through openActionDialog or starts WatchFaceItemActivity with the dial marked as history.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.http.api.model.DialInfo;
import app.util.DialogManager;
import app.util2.PrefsUtils;
import dial.callback.GridActionListener;

import java.util.List;

    public  class  HistoryGridCallback implements GridActionListener {
        public  final NewMyWatchFaceActivity activity;
        public HistoryGridCallback(NewMyWatchFaceActivity activity) {
        this.activity = activity;
        }


        @Override
        public void deleteCallBack(DialInfo item, int position) {
        DialogManager.getInstance().showCommonDialog(activity, activity.getString(R.string.sport_add_deteleTip), activity.getString(R.string.dialog_cancel), activity.getString(R.string.dialog_action));
        // The listener keeps the item and its position so that the confirm handler removes that
        // exact entry later.
        DialogManager.getInstance().setListener(new DeleteConfirmListener(this, item, position));
        }

        @Override
        public void onGridCallBack(DialInfo item, int position) {
        Log.d("devuser", "onGridCallBack: ");
        // AI dials always go to the push dialog with type 0, and DIY dials always open the item
        // page.
        if (item.isAI()) {
        NewMyWatchFaceActivity.openActionDialog(activity, 0, item);
        } else {
        if (item.isDiy()) {
        Intent intent = new Intent(activity, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", true);
        intent.putExtra("isHistory", true);
        intent.putExtra("HistoryDial", item);
        activity.startActivity(intent);
        } else {
        Intent intent = new Intent(activity, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        intent.putExtra("isHistory", true);
        intent.putExtra("HistoryDial", item);
        List readyList = (List) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
        // With no saved list, or one holding 0 or 1 entries, the plain push dialog (type 1)
        // replaces the item page; a list of 2 opens the page.
        if (readyList == null || readyList.size() <= 1) {
            NewMyWatchFaceActivity.openActionDialog(activity, 1, item);
        } else {
            activity.startActivity(intent);
        }
        }
        }
        }
    }
