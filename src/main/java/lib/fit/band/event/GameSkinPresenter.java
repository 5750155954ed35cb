package lib.fit.band.event;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.session.AppSession;

/**
 * Watches the phone's SMS store (MainService registers it on content://sms) and pushes each newly
 * received message to the watch as an SMS notification: its text and its sender.
 */
public class GameSkinPresenter extends ContentObserver {
    private static final String TAG = "SmsObserver";
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /** The watch's notification type of an SMS, the SMS switch of its notification settings. */
    private static final byte TYPE_SMS = 1;

    private final Context context;
    /** The newest inbox message already seen; older ones are never pushed. */
    private long lastId;

    public GameSkinPresenter(Context context, Handler handler) {
        super(handler);
        // The application context is kept because this observer lives as long as its registration.
        // The given context is the fallback when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Starts at the newest inbox message, so messages already there at registration are never
        // pushed.
        lastId = latestId();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only rows newer than lastId are read, oldest first, so lastId ends on the newest and a
        // message is not pushed twice when onChange fires again.
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"_id", "address", "body"},
                "_id > ?", new String[]{String.valueOf(lastId)}, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                String sender = cursor.getString(1);
                String body = cursor.getString(2);
                // The message id, narrowed to int, is the notification id.
                AppSession.getAppContext().getDeviceManager().sendNotification((int) lastId, TYPE_SMS, body, sender);
            }
        } catch (SecurityException e) {
            // Reading SMS needs the READ_SMS permission.
            Log.w(TAG, "onChange: cannot read SMS", e);
        }
    }

    private long latestId() {
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"_id"}, null, null, "_id DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "latestId: cannot read SMS", e);
        }
        // 0 means the inbox is empty or unreadable. The next change then pushes every inbox
        // message.
        return 0;
    }
}
