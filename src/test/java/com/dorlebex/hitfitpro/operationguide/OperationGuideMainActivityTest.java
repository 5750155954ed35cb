/*
 * Steps through the main screen's guide by its next buttons. The second step must show the
 * position layout, the push step must lead to layout_guide_4, and the sync step must finish the
 * guide and store OPERATION_GUIDE_MAIN as 1.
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

/** The main screen's first-run guide, as MainActivity opens it: its steps, and the guide recorded as seen. */
@RunWith(RobolectricTestRunner.class)
public class OperationGuideMainActivityTest {
    @Before
    public void setUp() {
        AppRig.reset();
    }

    @Test
    public void stepsLeadToTheSyncTipAndTheGuideIsRecordedAsSeen() {
        OperationGuideMainActivity guide = AppRig.open(OperationGuideMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OperationGuideMainActivity.class));
        guide.findViewById(R.id.tv_next2).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_position).getVisibility());
        guide.findViewById(R.id.tv_next_push).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_guide_4).getVisibility());

        guide.findViewById(R.id.tv_next_sync).performClick();
        assertTrue(guide.isFinishing());
        // The default read is 0, so 1 means the sync click wrote it.
        assertEquals(1, PrefsUtils.getInt2(guide, "OPERATION_GUIDE_MAIN", 0));
    }
}
