/*
 * Drives the emergency-entries screen against a local cloud server and the fake watch. Setup
 * resets the rig, starts the server, signs in and waits for the watch to reconnect. The test types
 * three entries, taps save, and checks the watch's custom labels and the settings read back from
 * storage. Teardown stops the main service first, since that service did the reconnect, and then
 * stops the server.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.ice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contact.data.IceEntity;
import app.settings.SettingsManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** In-case-of-emergency entries typed on the screen and saved: stored with the device's settings and on the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchICEActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        // Connected by MainService's own reconnect: a connect of the test's own would race with it.
        AppRig.reconnectWatch();
    }

    @After
    public void tearDown() {
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void savedEntriesAreStoredAndReachTheWatch() {
        WatchICEActivity ice = AppRig.open(WatchICEActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatchICEActivity.class));
        ((EditText) ice.findViewById(R.id.et_ice1)).setText("Bob 0151 2345678");
        ((EditText) ice.findViewById(R.id.et_ice2)).setText(" 112 ");
        ((EditText) ice.findViewById(R.id.et_ice3)).setText("Blood type 0+");
        ice.findViewById(R.id.tv_save).performClick();

        // A finishing screen shows that save went through and closed it before the checks run.
        assertTrue(ice.isFinishing());
        String[] entries = {"Bob 0151 2345678", "112", "Blood type 0+"};
        assertArrayEquals(entries, FakeWatch.getCustomLabels());
        // Dropping the singleton makes getInstance build a new manager, so the values come from
        // storage and not from the instance that saved them.
        SettingsManager.instance = null; // read back what was written to the database
        IceEntity stored = SettingsManager.getInstance().getSettings().getIceEntity();
        // The stored fields 1 to 3 must match the three edit boxes in order.
        assertArrayEquals(entries, new String[] {stored.getIce1(), stored.getIce2(), stored.getIce3()});
    }
}
