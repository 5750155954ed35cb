/*
 * Robolectric test of the three-page intro. Each click on the next arrow moves on one page. On the
 * last page the click starts LoginChoiceActivity, finishes the intro and stores "start_page_first"
 * as false. AppRig.reset runs before the test.
 */
package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.PrefsUtils;
import testing.AppRig;

/** The three intro pages: next walks the pages, the last one leads to the login choice. */
@RunWith(RobolectricTestRunner.class)
public class GuideStartPageActivityTest {
    @Before
    public void setUp() {
        AppRig.reset();
    }

    @Test
    public void nextWalksThreePagesThenOpensTheLoginChoice() {
        GuideStartPageActivity intro = AppRig.open(GuideStartPageActivity.class);
        AppRig.layout(intro);
        View next = intro.findViewById(R.id.iv_next);

        next.performClick();
        // Lays out after each click so the page change settles before the next click.
        AppRig.layout(intro);
        next.performClick();
        AppRig.layout(intro);
        // Pages count from 0, so two clicks from the first page reach the last one (index 2)
        // without starting anything.
        assertEquals(2, intro.currentPage);
        assertNull(AppRig.started(intro));

        next.performClick();
        assertEquals(LoginChoiceActivity.class.getName(), AppRig.started(intro));
        assertTrue(intro.isFinishing());
        // The flag is read with a default of true, so false here shows the intro wrote it.
        assertFalse(PrefsUtils.getBoolean2(RuntimeEnvironment.getApplication(), "start_page_first", true));
    }
}
