/*
 * Opens the gender picker directly by Intent, taps the bottom row and save, then reads the result
 * the screen set for its caller through Robolectric's activity shadow. Setup only signs in against
 * the local server; no watch is connected.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The gender picker (nothing in the app starts it; it is opened by its Intent) answers the choice to its caller. */
@RunWith(RobolectricTestRunner.class)
public class SettingGenderActivityTest {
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
    public void savedChoiceIsReturned() {
        SettingGenderActivity gender = AppRig.open(SettingGenderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingGenderActivity.class));
        gender.findViewById(R.id.tv_bottom).performClick();
        gender.findViewById(R.id.tv_save).performClick();

        // The screen answers with result code 1 and a boolean "data" extra.
        assertEquals(1, shadowOf(gender).getResultCode());
        // The bottom row must yield false; the default of true makes a missing extra fail this
        // check too.
        assertFalse(shadowOf(gender).getResultIntent().getBooleanExtra("data", true));
    }
}
