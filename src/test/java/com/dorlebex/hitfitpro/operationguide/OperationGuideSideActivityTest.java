/*
 * Opens the side menu guide with a "pick_up_y" float extra and checks where its card goes. With y
 * at 100 the second layout shows, its pick-up image sits at that y, and the last next click
 * finishes the guide and stores OPERATION_GUIDE_SIDE as 1. With y 10 px above the screen's height,
 * layout_guide_2 is gone and layout_guide_position shows instead, with its own pick-up image at
 * the given y.
 */
package com.dorlebex.hitfitpro.operationguide;

import static org.junit.Assert.assertEquals;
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
 * The side menu's guide (nothing in the app starts it; it is opened by its Intent): its card goes below the
 * "pick up" point, or to the other layout when it would not fit there.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationGuideSideActivityTest {
    @Before
    public void setUp() {
        AppRig.reset();
    }

    /**
     * The extra is put as a float, and the guide reads it as the y of the "pick up" point.
     */
    private OperationGuideSideActivity open(float y) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationGuideSideActivity.class);
        intent.putExtra("pick_up_y", y);
        return AppRig.open(OperationGuideSideActivity.class, intent);
    }

    @Test
    public void cardGoesBelowThePointWhenItFitsAndTheGuideIsRecordedAsSeen() {
        OperationGuideSideActivity guide = open(100f);
        guide.findViewById(R.id.tv_next1).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_2).getVisibility());
        // The pick-up image is placed at exactly the y given, 100, within 0.01.
        assertEquals(100f, guide.findViewById(R.id.iv_pick_up).getY(), 0.01f);

        guide.findViewById(R.id.tv_next2).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(1, PrefsUtils.getInt2(guide, "OPERATION_GUIDE_SIDE", 0));
    }

    @Test
    public void pointNearTheBottomUsesTheOtherLayout() {
        // The default display's height in pixels; with 800, the point is put at 790, too low for
        // the card to fit below it.
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        OperationGuideSideActivity guide = open(screen - 10f);
        guide.findViewById(R.id.tv_next1).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.layout_guide_2).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_position).getVisibility());
        // In the other layout the point is marked by iv_pick_up2, at the same y as given.
        assertEquals(screen - 10f, guide.findViewById(R.id.iv_pick_up2).getY(), 0.01f);
    }
}
