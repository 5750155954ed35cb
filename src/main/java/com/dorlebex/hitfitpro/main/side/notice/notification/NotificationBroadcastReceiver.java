/*
 * Handles notification taps and reminder broadcasts: it reads a "type" code and a "DATA" string
 * from the intent and starts the matching screen. Codes 1001 and 1002 open a screen directly.
 * Otherwise, for a "notification_clicked" action, type 1 opens NoticeWebActivity with DATA as its
 * URL, type 2 opens the store page, and type 3 reads a JSON target and starts that component.
 * Nothing happens when no user is signed in.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.RankShowActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;

import app.data.DataManager;

import app.model.event.BottomPageEvent;
import app.notice.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The type is -1 when the extra is missing, which skips the cancel below and matches no
        // branch.
        int type = intent.getIntExtra("type", -1);
        String data = intent.getStringExtra("DATA");
        // This check comes first, so with no current user the broadcast is dropped without opening
        // or cancelling anything.
        if (DataManager.getInstance().getCurrentUser() == null){
            return;
        }
        // 1001: a PK reminder opens the PK arena; 1002: a sync or sleep reminder opens the main screen.
        if (type==1001 || type==1002){
            Intent launchIntent = new Intent(context, type == 1001 ? RankShowActivity.class : MainActivity.class);
            // A receiver's context is not an activity, so the new task flag is needed to start an
            // activity from it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
        // Cancels the posted notification whose id equals the type code.
        if (type != -1) {
            ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).cancel(type);
        }

        if (action.equals("notification_clicked")) {
            if (type == 1) {
                Intent i = new Intent(context, NoticeWebActivity.class);
                i.putExtra("url", data);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (type == 2) {
                // Opens a fixed store address; DATA is not used for this type.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.boston.fit");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } else if (type == 3) {
                try {
                    // DATA is expected to hold an "android" object with "name", "packname" and
                    // "page". Malformed JSON or a missing key lands in the catch below.
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("android")){
                        JSONObject androidObj = jsonObject.getJSONObject("android");
                        if(androidObj.has("name")){
                            // The target is opened only while a reminder is enabled.
                            if (NotificationHelper.getInstance().hasEnabledReminder()) {
                                Intent jumpIntent = new Intent();
                                ComponentName componentName = new ComponentName(androidObj.getString("packname"), androidObj.getString("name"));
                                jumpIntent.setComponent(componentName);
                                // Adds an extra flag for targets whose class name mentions
                                // WatchFaceFragment.
                                if (androidObj.getString("name").contains("WatchFaceFragment")) {
                                    jumpIntent.putExtra("JUMP_WATCH",true);
                                }
                                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(jumpIntent);
                                // "page" is read after the start, so if it is missing the screen
                                // has still opened and only the event is skipped.
                                if (androidObj.getString("page").contains("WatchFaceFragment")){
                                    // The event is posted on the main looper one second after the
                                    // start.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new BottomPageEvent());
                                        }
                                    },1000);
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
