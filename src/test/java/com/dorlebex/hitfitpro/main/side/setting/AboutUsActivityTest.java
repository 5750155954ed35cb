/*
 * Opens the About screen for a signed-in user and checks the version line, the contact address and
 * the privacy link. The privacy row starts AuthorizationAct, whose web view must load the test
 * server's privacy page. Pressing agree must finish that screen and store AUTHORIZATION as true in
 * prefs.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.info.DeviceInfo;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** About, as the side menu opens it: version and contact shown, the privacy page opened and agreed to. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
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
    public void showsVersionAndEmailAndOpensThePrivacyPage() throws Exception {
        AboutUsActivity about = AppRig.open(AboutUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        // The version line is the version name followed by "(7)".
        assertEquals(DeviceInfo.getVersionName(about) + "(7)", ((TextView) about.findViewById(R.id.tv_versionValue)).getText().toString());
        assertEquals("support@hitfit.example", ((TextView) about.findViewById(R.id.tv_email)).getText().toString());

        about.findViewById(R.id.ly_privacy_agreement).performClick();
        AuthorizationAct privacy = (AuthorizationAct) AppRig.follow(about);
        String page = shadowOf((WebView) privacy.findViewById(R.id.webView_authorization)).getLastLoadedUrl();
        // Only the prefix is compared, so the appName value that follows is not checked; the URL
        // is passed as the message so a failure shows it.
        assertTrue(page, page.startsWith(server.getBaseUrl() + "/H5/privacy/index.html?appName="));

        privacy.findViewById(R.id.rly_authorizeAgree).performClick();
        assertTrue(privacy.isFinishing());
        // The default read is false, so true means the agree click wrote it.
        assertTrue(PrefsUtils.getBoolean2(privacy, "AUTHORIZATION", false));
    }
}
