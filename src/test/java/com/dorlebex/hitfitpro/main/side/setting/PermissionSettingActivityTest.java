/*
 * Opens the permission settings screen and checks that the location and run-in-background rows
 * start their screens and that the notification bar row opens NotificationBarActivity. Pressing
 * that screen's switch once must write SERVICE_START_STATE as false, stop MainService and start no
 * service.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Permission settings, as the side menu opens them: each row opens its screen; the notification bar switch stops the service. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {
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
    public void rowsOpenTheirScreensAndTheBarSwitchStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionSettingActivity permissions = AppRig.open(PermissionSettingActivity.class, new Intent(app, PermissionSettingActivity.class));
        permissions.findViewById(R.id.layout_location).performClick();
        assertEquals(LocationPermissionActivity.class.getName(), AppRig.started(permissions));
        // 900 ms of scheduler time passes between row clicks, so the clicks are not made back to
        // back.
        AppRig.pass(900);
        permissions.findViewById(R.id.layout_run).performClick();
        assertEquals(RunBackgroundActivity.class.getName(), AppRig.started(permissions));
        AppRig.pass(900);
        permissions.findViewById(R.id.layout_notice_bar).performClick();
        // The bar screen is followed as a live activity, because its switch must be clicked.
        NotificationBarActivity bar = (NotificationBarActivity) AppRig.follow(permissions);

        // Robolectric's getNextStartedService removes each entry it returns, so this loop empties
        // the queue. The final assertNull then sees only services started by the switch click.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started before this point
        }
        bar.findViewById(R.id.switch_btn).performClick();
        // The default read is true, so false means the click wrote it.
        assertFalse(PrefsUtils.getBoolean2(app, "SERVICE_START_STATE", true));
        // The next stopped service must be MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
