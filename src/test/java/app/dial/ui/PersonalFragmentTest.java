/*
 * Opens the main screen with the saved style that gives the five-tab bar, finds the visible
 * PersonalFragment, and checks that it shows the fake watch's name. It then checks that unbinding
 * from the device information screen clears the binding on both the app and the watch. The style
 * is saved and loaded last in setUp, after sign-in, connection and sync, so it is in place before
 * the activity opens.
 */
package app.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.data.DataManager;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The device tab of the main screen (five-tab style): it shows the bound watch, and the watch is unbound from it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
        // The style the user picked earlier, as the start loads it: the five-tab bar with the device tab.
        AppRig.saveStyle(9);
        AppRig.loadStyles();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceTabShowsTheWatchAndUnbindsIt() throws Exception {
        MainActivity main = AppRig.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The fixed pauses give the screen time to settle before the tab click and before the
        // fragment list is read.
        AppRig.pass(500);
        main.findViewById(R.id.my_page).performClick();
        AppRig.pass(500);
        PersonalFragment tab = null;
        // Scans every fragment and keeps the visible PersonalFragment; if none is visible, tab
        // stays null and the next line throws.
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PersonalFragment && shown.isVisible()) {
                tab = (PersonalFragment) shown;
            }
        }
        TextView device = tab.getView().findViewById(R.id.tv_device_name);
        assertEquals(FakeWatch.getName(), device.getText().toString());

        AppRig.started(main);
        AppRig.pass(900);
        device.performClick();
        // The click on the device name opens the next screen, which follow returns; the cast fails
        // if any screen other than DeviceInformationActivity opens.
        DeviceInformationActivity info = (DeviceInformationActivity) AppRig.follow(main);
        assertEquals(FakeWatch.getAddress(), ((TextView) info.findViewById(R.id.tv_mac_value)).getText().toString());
        // The watch must be bound to a user before the unbind, so that the null checks at the end
        // show a change.
        assertNotNull(FakeWatch.getBoundUserId());
        info.findViewById(R.id.layout_band).performClick();
        // The band row opens a dialog whose tv_action view confirms; passUntil then waits until
        // the info screen is finishing before the binding is checked.
        AppRig.clickInDialog(R.id.tv_action);
        AppRig.passUntil(info::isFinishing);

        // Both the app's stored device and the watch's bound user must be cleared.
        assertNull(DataManager.getInstance().getBoundDevice());
        assertNull(FakeWatch.getBoundUserId());
    }
}
