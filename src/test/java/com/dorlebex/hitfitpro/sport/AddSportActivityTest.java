package com.dorlebex.hitfitpro.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.SportRecord;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class AddSportActivityTest {
    private static final String USER = "ann@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a field's text directly, as typing would; the values take effect when tv_save is
     * clicked.
     */
    private static void type(AddSportActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aSportAddedByHandIsSavedListedAndOpensForEditing() {
        ActivityController<SportListActivity> list = Robolectric.buildActivity(SportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SportListActivity.class)).setup();
        list.get().findViewById(R.id.iv_right).performClick();
        // Robolectric records the Intent without starting the screen, so the test checks its
        // target and opens it with AppRig.open.
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddSportActivity.class.getName(), add.getComponent().getClassName());

        AddSportActivity form = AppRig.open(AddSportActivity.class, add);
        type(form, R.id.et_sport_name, "Yoga");
        type(form, R.id.et_step, "1200");
        type(form, R.id.et_cal, "150");
        type(form, R.id.et_distance, "2.5");
        type(form, R.id.et_time, "45");
        form.findViewById(R.id.tv_save).performClick();

        assertTrue(form.isFinishing());
        List<SportRecord> saved = DataManager.getInstance().getSportsGroupedByStart(USER);
        assertEquals(1, saved.size());
        assertEquals("Yoga", saved.get(0).getSportName());
        assertEquals(1200, saved.get(0).getTotalSteps());
        // The 45 minutes are expected back as 45 × 60 = 2700 seconds, and the 2.5 entered as 2500
        // in the distance field.
        assertEquals(2700, saved.get(0).getSportTime());
        assertEquals(2500f, saved.get(0).getTotalDistance(), 0.01f);

        // Pausing and resuming runs the list's resume path again after the save; layout then
        // creates the row holders that findViewHolderForAdapterPosition needs.
        list.pause().resume();
        AppRig.layout(list.get());
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("Yoga", ((TextView) row.itemView.findViewById(R.id.tv_sport_name)).getText().toString());
        // Expected row format: steps with a thousands separator, the stored 2500 shown as 2.50,
        // calories as typed, and a time ending in 45:00 for 2700 seconds.
        assertEquals("1,200", ((TextView) row.itemView.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("2.50", ((TextView) row.itemView.findViewById(R.id.tv_bottom_left)).getText().toString());
        assertEquals("150", ((TextView) row.itemView.findViewById(R.id.tv_bottom_right)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_sport_time)).getText().toString().endsWith("45:00"));

        row.itemView.performClick();
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddSportActivity.class.getName(), edit.getComponent().getClassName());
        // The edit Intent carries the record's id under PrefKeys.SPORT_ID; -1 is only the default
        // when the extra is absent.
        assertEquals((long) saved.get(0).getId(), edit.getLongExtra(PrefKeys.SPORT_ID, -1));
        AddSportActivity editing = AppRig.open(AddSportActivity.class, edit);
        assertEquals("Yoga", ((EditText) editing.findViewById(R.id.et_sport_name)).getText().toString());
        // The form is expected to show the stored seconds as whole minutes: 2700 / 60 = 45.
        assertEquals("45", ((EditText) editing.findViewById(R.id.et_time)).getText().toString());
    }

    @Test
    public void aSportWithoutANameOrWithoutATimeIsNotSaved() {
        AddSportActivity form = AppRig.open(AddSportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddSportActivity.class));
        // First save has a time of 30 but no name; second save has the name "Swim" but a time of
        // 0. After both, the form must still be open and the store empty.
        type(form, R.id.et_time, "30");
        form.findViewById(R.id.tv_save).performClick();
        type(form, R.id.et_sport_name, "Swim");
        type(form, R.id.et_time, "0");
        form.findViewById(R.id.tv_save).performClick();

        assertFalse(form.isFinishing());
        assertTrue(DataManager.getInstance().getSportsGroupedByStart(USER).isEmpty());
    }
}
