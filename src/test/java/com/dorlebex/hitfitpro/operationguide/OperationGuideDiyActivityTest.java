/*
 * Opens the watch-face editor's guide with a "data" extra whose JSON lists the keys push, start
 * and color in that order. The color tip must show first with the push tip hidden, so the key
 * order in the JSON does not set the tip order. Next on the color tip moves to push, and next on
 * push finishes the guide and writes FIRST_DEVICE_DIY as false.
 */
package com.dorlebex.hitfitpro.operationguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.boston.fit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.PrefsUtils;
import testing.AppRig;

/**
 * The watch-face editor's guide (nothing in the app starts it; it is opened by its Intent): one tip per key
 * of its "data" extra, in a fixed order, the push tip ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationGuideDiyActivityTest {
    @Before
    public void setUp() {
        AppRig.reset();
    }

    @Test
    public void tipsFollowTheKeysGivenAndPushEndsTheGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationGuideDiyActivity.class);
        // The JSON puts push first although push must be the last tip shown; the numbers are not
        // checked here.
        intent.putExtra("data", "{\"push\":300,\"start\":100,\"color\":200}");
        OperationGuideDiyActivity guide = AppRig.open(OperationGuideDiyActivity.class, intent);
        // The window focus callback is called by hand, and tip visibility is checked only after
        // it.
        guide.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_color).getVisibility());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.layout_guide_push).getVisibility());

        guide.findViewById(R.id.tv_next_color).performClick();
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.layout_guide_color).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_push).getVisibility());

        guide.findViewById(R.id.tv_next_push).performClick();
        assertTrue(guide.isFinishing());
        // The default read is true, so false means the last click wrote it.
        assertFalse(PrefsUtils.getBoolean2(guide, "FIRST_DEVICE_DIY", true));
    }
}
