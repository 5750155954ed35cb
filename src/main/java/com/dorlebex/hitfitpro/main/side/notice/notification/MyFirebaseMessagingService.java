package com.dorlebex.hitfitpro.main.side.notice.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.boston.fit.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.db.entity.NoticeRecord;
import app.data.DataManager;

import java.util.Calendar;
import java.util.Map;

/**
 * Turns each FCM message into a stored NoticeRecord and, for some data keys, a system
 * notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage messages) {
        super.onMessageReceived(messages);
        Log.d("firebase", "onMessageReceived: ");
        // Every message gets a record. Without a notification payload it holds only the user id
        // and time.
        NoticeRecord record = new NoticeRecord();
        record.setUserId(DataManager.getInstance().getCurrentUserId());
        record.setCreateTime(Calendar.getInstance().getTimeInMillis());
        try {
            if (messages.getNotification() != null && messages.getData() != null) {
                record.setTitle(messages.getNotification().getTitle());
                record.setContent(messages.getNotification().getBody());
                // Each data key acts on its own. A message with both "url" and "page" posts two
                // notifications, and since both use id 0 the second replaces the first.
                for (Map.Entry<String, String> entry : messages.getData().entrySet()) {
                    if (entry.getKey().equals("url")) {
                        record.setUrl(entry.getValue());
                        showNotification(messages.getNotification().getBody(), messages.getNotification().getTitle(), "" + entry.getValue(), 1);
                    } else if (entry.getKey().equals("shop")) {
                        record.setShop(entry.getValue());
                        // The stored shop value is not used here. The tap handler for type 2 opens
                        // its own fixed store link.
                        showNotification(messages.getNotification().getBody(), messages.getNotification().getTitle(), "https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro", 2);

                    } else if (entry.getKey().equals("page")) {
                        record.setPage(entry.getValue());
                        showNotification(messages.getNotification().getBody(), messages.getNotification().getTitle(), "" + entry.getValue(), 3);
                    } else if (entry.getKey().equals("img")) {
                        // "img" is only stored and raises no notification.
                        record.setImg(entry.getValue());
                    }
                }
            }
            // Saved after the loop so the record holds every data field. Any exception above skips
            // the save.
            DataManager.getInstance().saveNotice(record);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showNotification(String s, String title, String data, int type) {
        // Must match the channel id created below.
        final String channelId = "1001";
        Intent broadCast = new Intent(this, NotificationBroadcastReceiver.class);
        broadCast.setAction("notification_clicked");
        broadCast.putExtra("type", type);
        broadCast.putExtra("DATA", data);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability. All calls share request code
        // 0 with FLAG_UPDATE_CURRENT, so a still-pending intent gets the latest type and DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, broadCast, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, broadCast, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                        .setSmallIcon(R.mipmap.ic_icon)//这个图标，是导通栏上的图标，不传不显示，所以这个必须传哦，同时还得注意尽量传大一点，高清点的图片
                        .setContentTitle(title)
                        .setContentText(s)//设置通知栏的正文内容
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());


    }

    /**
     * To summarize:
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        // The token is only logged.
        super.onNewToken(s);
        Log.d("firebase", "onNewToken: " + s);
    }

    /**
     * Notifies that Firebase Cloud Messaging detected the need to delete one or more
     * pending messages either due to high message traffic, the app being installed on a device
     * that hasn't been connected to firebase in more than 270 days, or the app is running on
     * an Android version that doesn't support FCM.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("firebase", "onDeletedMessages: ");
    }
}
