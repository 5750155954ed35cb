package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Forwarding of app notifications to the watch: one app's switch, and "close all". */
@RunWith(RobolectricTestRunner.class)
public class MessagePushActivityTest {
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

    private static boolean onWatch(int app) {
        return FakeWatch.getConfig().getNotificationConfig().isFlagEnable(app);
    }

    @Test
    public void oneAppsSwitchReachesTheWatch() {
        SwitchButton whatsapp = push.findViewById(R.id.swbtn_whatsapp);
        for (int tap = 0; tap < 2; tap++) {
            whatsapp.performClick();
            assertEquals(whatsapp.isChecked(), onWatch(WHATSAPP));
        }
    }

    @Test
    public void closeAllTurnsEveryAppOffOnTheWatch() {
        if (!onWatch(SMS)) {
            push.findViewById(R.id.swbtn_sms).performClick();
        }
        push.findViewById(R.id.swbtn_closeAll).performClick();
        AppRig.pass(500);
        assertFalse(onWatch(SMS));
        assertFalse(onWatch(WHATSAPP));
    }
}
