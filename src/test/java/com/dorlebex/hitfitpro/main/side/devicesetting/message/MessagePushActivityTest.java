/*
 * Exercises the notification-forwarding screen with a synced fake watch. Setup opens the screen
 * for each test. Tests tap switches and then read either the watch's notification config through
 * onWatch or the notifications the fake watch received. One test feeds a posted notification
 * straight into the app's listener service and sees it forwarded. It then turns the app's switch
 * off and checks that a second notification is held back.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.service.NotificationService;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.WristbandNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Forwarding of app notifications to the watch: one app's switch, and "close all". */
@RunWith(RobolectricTestRunner.class)
public class MessagePushActivityTest {
    /**
     * Used both as the app's flag index in the watch's notification config and as the type a
     * forwarded WhatsApp notification must carry.
     */
    private static final int WHATSAPP = 9;
    private static final int SMS = 1;
    private CloudServer server;
    private MessagePushActivity push;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
        push = AppRig.open(MessagePushActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessagePushActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the watch side only, so it reflects what the app sent and not the switch's own state.
     */
    private static boolean onWatch(int app) {
        return FakeWatch.getConfig().getNotificationConfig().isFlagEnable(app);
    }

    @Test
    public void oneAppsSwitchReachesTheWatch() {
        SwitchButton whatsapp = push.findViewById(R.id.swbtn_whatsapp);
        // Two taps turn the switch one way and back, so the check holds whatever state the switch
        // starts in.
        for (int tap = 0; tap < 2; tap++) {
            whatsapp.performClick();
            assertEquals(whatsapp.isChecked(), onWatch(WHATSAPP));
        }
    }

    @Test
    public void anAppsNotificationReachesTheWatchWhileItsSwitchIsOn() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(posted("Bob", "Lunch?"));
        // Forwarding is asynchronous, so the test waits for exactly one notification instead of
        // asserting at once.
        AppRig.until(() -> FakeWatch.getNotifications().size() == 1);
        WristbandNotification sent = FakeWatch.getNotifications().get(0);
        assertEquals(WHATSAPP, sent.getType());
        assertEquals("Lunch?", sent.getContent());
        // The notification's title becomes the sender name and its text becomes the content.
        assertEquals("Bob", sent.getName());

        push.findViewById(R.id.swbtn_whatsapp).performClick();
        listener.onNotificationPosted(posted("Bob", "Still there?"));
        // A notification that should not arrive cannot be awaited, so the test lets 500 ms pass
        // and then checks the count is still one.
        AppRig.pass(500);
        assertEquals(1, FakeWatch.getNotifications().size());
    }

    private static StatusBarNotification posted(String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        // The package name is what the app is expected to map to the WhatsApp type; the post time
        // is now.
        return new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void closeAllTurnsEveryAppOffOnTheWatch() {
        // SMS is switched on first if it is off, so close-all is checked against a flag that
        // really changes.
        if (!onWatch(SMS)) {
            push.findViewById(R.id.swbtn_sms).performClick();
        }
        push.findViewById(R.id.swbtn_closeAll).performClick();
        // The config update is not awaited by condition, so a fixed 500 ms pass comes before the
        // checks.
        AppRig.pass(500);
        assertFalse(onWatch(SMS));
        assertFalse(onWatch(WHATSAPP));
    }
}
