/*
 * Tests the female-care settings screen, opened with flag 1. pickLength opens a length row's wheel
 * sheet, drags the wheel from its first value of 1 day, and confirms. The first test sets both
 * lengths and a last-period date, turns on the reminder and saves. It then checks the stored
 * preferences, the config the fake watch received, and the dates shown by the
 * FemaleCareDateActivity started next. The second test saves with one length missing and checks
 * that nothing is stored or started.
 */
package com.dorlebex.hitfitpro.female;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.constant.PrefKeys;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class FemaleCareActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("eve@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FemaleCareActivity open() {
        return AppRig.open(FemaleCareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FemaleCareActivity.class).putExtra("flag", 1));
    }

    /** Opens a length row, turns its wheel from 1 day to that many days and confirms. */
    private static void pickLength(FemaleCareActivity screen, int row, int days) {
        AppRig.tap(screen.findViewById(row));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The wheel starts at 1, so dragging by days - 1 positions lands on the wanted value; for
        // 28 days the drag is 27.
        AppRig.dragPicker(sheet.findViewById(R.id.picker_view), days - 1);
        AppRig.tap(sheet.findViewById(R.id.tv_action));
    }

    @Test
    public void theSettingsChosenAreSavedSentToTheWatchAndShownAsPeriodDays() {
        // Only this test connects the watch, because only this test checks what the watch
        // received.
        AppRig.connectWatch();
        FemaleCareActivity screen = open();
        pickLength(screen, R.id.layout_menstrualLength, 5);
        pickLength(screen, R.id.layout_periodLength, 28);
        // The last period began on the first of this month: the day wheel turned back to 1.
        AppRig.tap(screen.findViewById(R.id.layout_lastMenstruation));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup wheels = sheet.findViewById(R.id.date_select_view);
        Calendar first = Calendar.getInstance();
        // The third wheel holds the day. Dragging it by 1 minus today's day of month moves it back
        // to 1; from the 17th the drag is -16.
        AppRig.dragPicker(wheels.getChildAt(2), 1 - first.get(Calendar.DAY_OF_MONTH));
        // first now matches the chosen date for the assertions. Its time of day does not matter,
        // because they compare %tF dates.
        first.set(Calendar.DAY_OF_MONTH, 1);
        AppRig.tap(sheet.findViewById(R.id.tv_action));
        AppRig.tap(screen.findViewById(R.id.swbtn_menstrualReminder));
        AppRig.tap(screen.findViewById(R.id.tv_save));

        assertEquals(5, PrefsUtils.getInt2(screen, PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0));
        assertEquals(28, PrefsUtils.getInt2(screen, PrefKeys.FEMALE_PERIOD_LENGTH, 0));
        assertEquals(String.format("%tF", first), PrefsUtils.getString2(screen, PrefKeys.FEMALE_MENSTRUAL_LAST, ""));
        WomenHealthyConfig watch = FakeWatch.getWomenHealthyConfig();
        // The watch receives the value picked on the period-length row as its cycle, and the
        // menstrual-length value as its duration.
        assertEquals(28, watch.getMenstruationCycle());
        assertEquals(5, watch.getMenstruationDuration());
        assertEquals(String.format("%tF", first), String.format("%tF", watch.getMenstruationLatest()));

        Intent next = shadowOf(screen).getNextStartedActivity();
        FemaleCareDateActivity dates = AppRig.open(FemaleCareDateActivity.class, next);
        Calendar predicted = (Calendar) first.clone();
        // The next period is predicted 28 days after the 1st and lasts 5 days, so it ends 4 days
        // later. In a 30-day month that gives the 29th to the 3rd of the next month, shown as
        // 29-3.
        predicted.add(Calendar.DAY_OF_MONTH, 28);
        Calendar predictedEnd = (Calendar) predicted.clone();
        predictedEnd.add(Calendar.DAY_OF_MONTH, 4);
        // The current period shows as day 1 to day 5.
        assertEquals("1-5", ((TextView) dates.findViewById(R.id.tv_menstrual_value)).getText().toString());
        assertEquals(predicted.get(Calendar.DAY_OF_MONTH) + "-" + predictedEnd.get(Calendar.DAY_OF_MONTH),
                ((TextView) dates.findViewById(R.id.tv_predict_value)).getText().toString());
        assertEquals("15", ((TextView) dates.findViewById(R.id.tv_ovulation_value)).getText().toString());
    }

    @Test
    public void savingWithoutBothLengthsKeepsTheScreenAndSavesNothing() {
        FemaleCareActivity screen = open();
        pickLength(screen, R.id.layout_menstrualLength, 5);
        // Only one of the two lengths was picked, so the save is refused.
        AppRig.tap(screen.findViewById(R.id.tv_save));

        assertFalse(screen.isFinishing());
        // 0 is the default passed to getInt2, so this result shows that no length was stored.
        assertEquals(0, PrefsUtils.getInt2(screen, PrefKeys.FEMALE_MENSTRUAL_LENGTH, 0));
        // No next screen is started when the save is refused.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
