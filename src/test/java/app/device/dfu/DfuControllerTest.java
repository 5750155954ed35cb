/*
 * Drives DfuController through its dialogs under Robolectric. Setup resets the app, starts the
 * local cloud server, signs in, reconnects the watch and waits until the dial shop list is stored
 * under DIAL_SHOP_LIST3. Each test opens a screen, asks DfuController for a push dialog and waits
 * until the dialog's status text is set. It then checks that text against the success or failure
 * string and looks at what FakeWatch received, comparing the MD5 of the sent bytes with the face's
 * binMd5.
 */
package app.device.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.garmetor.wristband2.FakeWatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dial.manager.DialManager;
import app.dial.ui.TransferTask;
import app.dialog.DialPushDialog;
import app.http.api.model.DialInfo;
import app.util2.PrefsUtils;
import dial.state.TransferStatus;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class DfuControllerTest {
    private CloudServer server;
    private ActivityController<ConnectHelpActivity> screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("dial@example.com");
        AppRig.reconnectWatch();
        DialManager.getInstance().fetchDialShopList(null);
        // passUntil keeps going until the preference exists, so every test starts with the shop
        // list already stored.
        AppRig.passUntil(() -> PrefsUtils.getObject(app, "DIAL_SHOP_LIST3") != null);
    }

    @After
    public void tearDown() {
        // screen is null when a test failed before opening one, so only a built screen is torn
        // down; MainService and the server are stopped so that they do not carry into the next
        // test.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        AppRig.stopMainService();
        server.stop();
    }

    /** The first face of the cloud stand-in's catalogue, as the watch-face screens hand it to DfuController. */
    private static DialInfo analogBlue() {
        DialInfo face = new DialInfo();
        face.setName("Analog blue");
        face.setPicUrl("img/blue.png");
        face.setBinUrl("dial/analog-blue.bin");
        // The tests compare the received bytes' MD5 with this same text, so the served face file
        // has to hash to it.
        face.setBinMd5("5f769693c90f1ca23bc2111fbd9d38e8");
        return face;
    }

    /** A screen in front, over which the push dialog shows (any screen of the app). */
    private ConnectHelpActivity openScreen() {
        screen = Robolectric.buildActivity(ConnectHelpActivity.class, new Intent(app, ConnectHelpActivity.class)).setup();
        return screen.get();
    }

    /**
     * What the screens are told of the transfer: its sending and finishing reports, with their
     * progress (a MainService another test left subscribed would repeat each one).
     */
    public static class Reports {
        /**
         * A list rather than a set, so repeated reports are kept; the test removes the repeats
         * itself.
         */
        final List<String> sent = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(TransferTask task) {
            if (task.getState() == TransferStatus.SENDING || task.getState() == TransferStatus.FINISH) {
                // Each report is stored as the state name plus progress, for example "SENDING
                // 100".
                sent.add(task.getState() + " " + task.getProgress());
            }
        }
    }

    @Test
    public void sendsAWatchFaceWithProgressUntilSuccess() throws Exception {
        ConnectHelpActivity front = openScreen();
        Reports reports = new Reports();
        EventBus.getDefault().register(reports);

        DfuController.getInstance().showPlainDialog(analogBlue(), front);
        // The dialog appears asynchronously, so the wait checks both that it exists and that its
        // status text has been filled in.
        AppRig.passUntil(() -> front.pushDialog != null && front.pushDialog.statusText.getText().length() > 0);
        EventBus.getDefault().unregister(reports);

        assertEquals(app.getString(R.string.toast_success), front.pushDialog.statusText.getText().toString());
        // LinkedHashSet drops repeated reports but keeps first-seen order, leaving exactly the
        // distinct sequence expected.
        assertEquals(Arrays.asList("SENDING 0", "SENDING 100", "FINISH 100"), new ArrayList<>(new LinkedHashSet<>(reports.sent)));
        List<FakeWatch.Transfer> received = FakeWatch.getTransfers();
        assertEquals(FakeWatch.TRANSFER_DIAL, received.get(0).getKind());
        // %032x prints the digest as 32 lowercase hex digits with leading zeros, so it can equal
        // the binMd5 text.
        assertEquals("5f769693c90f1ca23bc2111fbd9d38e8",
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(received.get(0).getData()))));
    }

    @Test
    public void showsTheTransferFailedWhenTheWatchIsOutOfReach() {
        ConnectHelpActivity front = openScreen();
        // With the watch out of range, the dialog must show the failure text and the retry button,
        // and the watch must receive nothing.
        FakeWatch.setInRange(false);

        DfuController.getInstance().showPlainDialog(analogBlue(), front);
        AppRig.passUntil(() -> front.pushDialog != null && front.pushDialog.statusText.getText().length() > 0);

        assertEquals(app.getString(R.string.toast_fail), front.pushDialog.statusText.getText().toString());
        assertEquals(View.VISIBLE, front.pushDialog.tryButton.getVisibility());
        assertTrue(FakeWatch.getTransfers().isEmpty());
    }

    /** A history face sent first (handshake dialog, as the history tab opens it) leaves no mode behind for a shop face. */
    @Test
    public void aShopFaceSentAfterAHistoryFaceReachesTheWatch() throws Exception {
        ConnectHelpActivity front = openScreen();
        DialInfo history = new DialInfo();
        // Unlike the shop face's relative paths, the history face points at full URLs on the test
        // server.
        history.setPicUrl(server.getBaseUrl() + "/files/img/black.png");
        history.setBinUrl(server.getBaseUrl() + "/files/htdial/plain-black.bin");
        history.setBinMd5("");
        DfuController.getInstance().showHandshakeDialog(history, front);
        AppRig.passUntil(() -> front.pushDialog != null && front.pushDialog.statusText.getText().length() > 0);
        DialPushDialog first = front.pushDialog;
        // Tapping iv_hide closes the first dialog; the next wait then needs a different dialog
        // object before it reads the status.
        AppRig.tap(first.findViewById(R.id.iv_hide));

        DfuController.getInstance().showPlainDialog(analogBlue(), front);
        AppRig.passUntil(() -> front.pushDialog != first && front.pushDialog.statusText.getText().length() > 0);

        assertEquals(app.getString(R.string.toast_success), front.pushDialog.statusText.getText().toString());
        List<FakeWatch.Transfer> received = FakeWatch.getTransfers();
        // Both faces arrive, and the second transfer must hash to the shop face's binMd5.
        assertEquals(2, received.size());
        assertEquals("5f769693c90f1ca23bc2111fbd9d38e8",
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(received.get(1).getData()))));
    }
}
