/*
 * Runs the child lock screen against a connected, synced fake watch. lockWith builds the activity,
 * turns the switch on, opens the password dialog, types the password, confirms, goes back and
 * leaves the screen. Each test then reads the fake watch's state: six characters should turn the
 * screen lock on with that password, and five should give a toast while the lock stays off.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The child lock: a six-digit password locks the watch's screen; any other length is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChildLockActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Switches the lock on, types the password in its dialog and leaves the screen. */
    private void lockWith(String password) {
        // setup() moves the activity through create, start and resume, so its views can be clicked
        // at once.
        ActivityController<ChildLockActivity> screen = Robolectric.buildActivity(ChildLockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChildLockActivity.class)).setup();
        screen.get().findViewById(R.id.swbtn_turnChildLock).performClick();
        screen.get().findViewById(R.id.rlay_scredn_pwd).performClick();
        // The latest dialog is the one opened by the password row tap just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_tipMessageMain)).setText(password);
        AppRig.clickInDialog(R.id.tv_action);
        // Back and AppRig.leave close the screen before either test looks at the watch.
        screen.get().findViewById(R.id.iv_back).performClick();
        AppRig.leave(screen);
    }

    @Test
    public void sixDigitPasswordLocksTheWatch() {
        lockWith("123456");
        // Polls until the fake watch reports the lock on, instead of checking it once.
        AppRig.passUntil(FakeWatch::isScreenLockOn);
        assertEquals("123456", FakeWatch.getScreenLockPassword());
    }

    @Test
    public void passwordOfAnotherLengthIsRefused() {
        lockWith("12345");
        // A fixed pause, then the lock must still be off and the toast must ask for six digits.
        AppRig.pass(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deviceFunc_childLock_set6Password),
                ShadowToast.getTextOfLatestToast());
        assertFalse(FakeWatch.isScreenLockOn());
    }
}
