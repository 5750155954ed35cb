/*
 * Robolectric test of the start-up ad page. An ad config is saved as JSON under "ad_config" and
 * the page is opened. Its skip label is expected to show the countdown taken from the config's
 * skip value, and clicking the label starts MainActivity and finishes the page.
 */
package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.PrefsUtils;
import testing.AppRig;

/** The start-up ad page that StartPageAct opens when an ad config is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartADPageActivityTest {
    @Before
    public void setUp() {
        AppRig.reset();
    }

    @Test
    public void adPageCountsDownAndSkipOpensTheMainScreen() {
        // Saved before the page opens; the "skip":3 in it is the number expected in the skip
        // label.
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), "ad_config",
                "{\"type\":1,\"skip\":3,\"media\":\"img/orange.png\",\"url\":\"https://hitfit.example/news\"}");
        StartADPageActivity ad = AppRig.open(StartADPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartADPageActivity.class));
        AppRig.layout(ad);
        TextView skip = ad.findViewById(R.id.tv_ad_skip);
        // The label joins the scan_skip string, a space and the seconds left; it is still the
        // starting 3 because no time has been passed.
        assertEquals(ad.getString(R.string.scan_skip) + " 3", skip.getText().toString());

        skip.performClick();
        assertEquals(MainActivity.class.getName(), AppRig.started(ad));
        assertTrue(ad.isFinishing());
    }
}
