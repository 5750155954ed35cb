/*
 * Opens the game tips screen after sign-in. It checks, through Robolectric's WebView shadow, that
 * the last URL loaded points at the local server's tips page. Only the URL's prefix is compared
 * and the lang value is left open, so the check does not depend on the locale.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class GameTipActivityTest {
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
    public void theGameTipsPageLoadsTheServersTipsPage() {
        GameTipActivity screen = AppRig.open(GameTipActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTipActivity.class));
        String url = shadowOf((WebView) screen.findViewById(R.id.wb_newfaq)).getLastLoadedUrl();
        // The loaded URL is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/H5/tips/index.html?appId=8&lang="));
    }
}
