/*
 * Checks one pushed notice from arrival to display. A message built from a Bundle is handed to the
 * messaging service. The test then expects one posted notification, a notice-screen row showing
 * the pushed title, a web screen loading the pushed URL when that row is tapped, and one stored
 * notice for the current user. setUp resets app state, starts a local cloud server and signs in
 * before each test, and tearDown stops that server so every test runs against its own.
 */
package com.dorlebex.hitfitpro.main.side.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.side.notice.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** A pushed notice is kept, shown as a notification and in the notice list, and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushedNoticeIsListedAndOpensItsPage() throws Exception {
        // The URL is built on the test server's base URL, so the web view check at the end
        // compares against this exact string.
        String page = server.getBaseUrl() + "/H5/blog/index.html?id=7";
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New faces");
        push.putString("gcm.n.body", "Ten new watch faces");
        push.putString("url", page);
        // The service is built through Robolectric and its message handler is called directly, so
        // the push arrives without any real delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The rows are read only after AppRig.layout, because a RecyclerView has no child views
        // until it is laid out; child 0 is the single notice.
        NoticeActivity list = AppRig.open(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        AppRig.layout(list);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals("New faces", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notice_title)).getText().toString());
        rows.getChildAt(0).performClick();

        // AppRig.follow returns the activity that the row click started.
        NoticeWebActivity web = (NoticeWebActivity) AppRig.follow(list);
        WebView view = web.findViewById(R.id.wb_newfaq);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The count is one, so the push must be stored once for the signed-in user; a second copy
        // of the same notice would make it two.
        assertEquals(1, DataManager.getInstance().getNotices(DataManager.getInstance().getCurrentUserId()).size());
    }
}
