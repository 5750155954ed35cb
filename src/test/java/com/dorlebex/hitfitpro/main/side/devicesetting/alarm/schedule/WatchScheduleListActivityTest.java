/*
 * Tests of the watch alarm list and its editor, driven through AppRig against a fake watch and a
 * test cloud server. Before each test a user is signed in and the fake watch is connected and
 * synced. Screens are reached by clicking and then following the started activity with
 * AppRig.follow. The editor's sub-screens are run by `choose`, which replays their results into
 * the editor. Checks read the saved alarm rows from DataManager and the schedules FakeWatch holds.
 * Two tests first seed the watch's schedule list through the wristband manager, then wait until
 * the list screen has loaded it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandSchedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.DataManager;
import app.db.entity.AlarmRecord;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Alarms of the watch, as the side menu opens them: one added, edited and deleted reaches the watch and the database. */
@RunWith(RobolectricTestRunner.class)
public class WatchScheduleListActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Order matters: the user is signed in before the watch connects, and the watch is synced
        // before any screen opens.
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the rows saved for the fake watch's address and the list's own alarm type, so it
     * counts exactly what this screen stores.
     */
    private List<AlarmRecord> saved(WatchScheduleListActivity list) {
        return DataManager.getInstance().listAlarmsByType(FakeWatch.getAddress(), list.alarmType);
    }

    @Test
    public void alarmAddedEditedAndDeletedReachesTheWatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchScheduleListActivity.class);
        // Alarm type 1 chooses which kind of alarm the screen lists; `saved` queries the database
        // with the same type.
        intent.putExtra("ALARM_TYPE", 1);
        WatchScheduleListActivity list = AppRig.open(WatchScheduleListActivity.class, intent);
        // Gives the list time to load before its add button is pressed.
        AppRig.pass(200);

        list.findViewById(R.id.iv_add).performClick();
        WatchScheduleSettingActivity add = (WatchScheduleSettingActivity) AppRig.follow(list);
        AppRig.layout(add);
        // Moves the hour picker one step, then reads the hour back from the editor rather than
        // predicting it, so the check doesn't depend on the time the editor started with.
        AppRig.dragPicker(add.findViewById(R.id.num_picker_hour), 1);
        int hour = add.hour;
        add.findViewById(R.id.tv_save).performClick();
        AppRig.pass(100);
        assertEquals(1, saved(list).size());
        List<WristbandSchedule> onWatch = FakeWatch.getSchedules();
        assertEquals(1, onWatch.size());
        assertEquals(hour, onWatch.get(0).getHour());

        // The return from the editor isn't simulated, so onResume is called by hand to make the
        // list reload the saved alarm.
        list.onResume();
        AppRig.layout(list);
        RecyclerView rows = list.findViewById(R.id.srlv_schedule);
        rows.getChildAt(0).performClick();
        WatchScheduleSettingActivity edit = (WatchScheduleSettingActivity) AppRig.follow(list);
        AppRig.layout(edit);
        // The edit changes only the minute; after saving, the count must stay at one, so the edit
        // replaced the alarm rather than adding one.
        AppRig.dragPicker(edit.findViewById(R.id.num_picker_minute), 2);
        int minute = edit.minute;
        edit.findViewById(R.id.tv_save).performClick();
        AppRig.pass(100);
        assertEquals(1, saved(list).size());
        assertEquals(minute, FakeWatch.getSchedules().get(0).getMinute());

        list.onResume();
        AppRig.layout(list);
        AppRig.pass(900);
        rows.getChildAt(0).performClick();
        WatchScheduleSettingActivity delete = (WatchScheduleSettingActivity) AppRig.follow(list);
        delete.findViewById(R.id.rlay_delete).performClick();
        // Confirms the delete in the dialog the delete row opens.
        AppRig.clickInDialog(R.id.tv_action);
        AppRig.pass(100);
        assertEquals(0, saved(list).size());
        assertEquals(0, FakeWatch.getSchedules().size());
    }

    /** Runs the sub-screen the editor started for a result (with its Intent) through act, and hands its result back. */
    private static <T extends Activity> void choose(Activity editor, Class<T> screen, java.util.function.Consumer<T> act) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Fails early if the editor started some other screen than the one this step expects.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Built from the started Intent, so the sub-screen gets the same extras the editor passed.
        T sub = Robolectric.buildActivity(screen, started.intent).setup().get();
        AppRig.layout(sub);
        act.accept(sub);
        // Delivers the sub-screen's result code and data to the editor, as the return to the
        // editor would.
        shadowOf(editor).receiveResult(started.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** A label, an icon and repeat days picked on the editor's sub-screens are saved with the new alarm and reach the watch. */
    @Test
    public void labelIconAndRepeatDaysPickedOnSubScreensAreSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchScheduleSettingActivity.class);
        intent.putExtra("ALARM_TYPE", 1);
        WatchScheduleSettingActivity editor = AppRig.open(WatchScheduleSettingActivity.class, intent);

        editor.findViewById(R.id.rlay_label).performClick();
        choose(editor, WatchScheduleLableActivity.class, label -> {
            RecyclerView presets = label.findViewById(R.id.rly_label);
            // Position 5 is scrolled into view and laid out first, because
            // findViewHolderForAdapterPosition finds only rows that are laid out.
            presets.scrollToPosition(5);
            AppRig.layout(label);
            presets.findViewHolderForAdapterPosition(5).itemView.performClick(); // Sports, preset type 7
            label.findViewById(R.id.tv_save).performClick();
        });
        editor.findViewById(R.id.rlay_icon).performClick();
        choose(editor, WatchScheduleIconActivity.class, icons -> {
            ((RecyclerView) icons.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
            icons.findViewById(R.id.tv_save).performClick();
        });
        editor.findViewById(R.id.rlay_repeat).performClick();
        choose(editor, WatchScheduleRepeatActivity.class, repeat -> {
            // Clicking positions 0 and 2 of this Monday-first list picks Monday and Wednesday.
            RecyclerView days = repeat.findViewById(R.id.rly_repeat); // Monday first
            days.getChildAt(0).performClick();
            days.getChildAt(2).performClick();
            repeat.findViewById(R.id.tv_save).performClick();
        });
        editor.findViewById(R.id.tv_save).performClick();
        AppRig.pass(100);

        AlarmRecord saved = DataManager.getInstance().listAlarmsByType(FakeWatch.getAddress(), 1).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deviceFunc_alarm_sports), saved.getMessage());
        assertEquals(7, saved.getMessageType());
        assertEquals(2, saved.getIconType());
        // In the Sunday-first string, index 0 is Sunday, so Monday lands at index 1 and Wednesday
        // at index 3, giving "0101000".
        assertEquals("0101000", saved.getRepeat()); // Sunday first
        WristbandSchedule onWatch = FakeWatch.getSchedules().get(0);
        assertEquals(7, onWatch.getScheduleType()); // the watch has no icon field: it draws the label's preset type
        // The watch form is a bit mask: bits 0 and 2 set give 0b0000101, which is 5.
        assertEquals(0b0000101, onWatch.getRepeat()); // Monday bit 0, Wednesday bit 2
    }

    /** An alarm the watch keeps with a custom label, and none saved on this phone: saving its label as it is asks for a label. */
    @Test
    public void savingAWatchAlarmsCustomLabelWithNoSavedLabelsAsksForALabel() throws Exception {
        // One enabled alarm at 17:30 with a custom label, written to the watch and awaited before
        // the list opens, so the list loads it from there.
        WristbandSchedule piano = new WristbandSchedule();
        piano.setLabel("Piano");
        piano.setScheduleType(1);
        piano.setHour(17);
        piano.setMinute(30);
        piano.setEnable(true);
        WristbandApplication.getWristbandManager().setScheduleList(Collections.singletonList(piano)).blockingAwait();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchScheduleListActivity.class);
        intent.putExtra("ALARM_TYPE", 1);
        WatchScheduleListActivity list = AppRig.open(WatchScheduleListActivity.class, intent);
        // Waits until the list holds the watch's single alarm before its row is clicked.
        AppRig.passUntil(() -> list.alarms.size() == 1);
        AppRig.layout(list);
        ((RecyclerView) list.findViewById(R.id.srlv_schedule)).getChildAt(0).performClick();
        WatchScheduleSettingActivity edit = (WatchScheduleSettingActivity) AppRig.follow(list);
        edit.findViewById(R.id.rlay_label).performClick();
        WatchScheduleLableActivity label = (WatchScheduleLableActivity) AppRig.follow(edit);

        // Saves on the label screen without picking anything, keeping the watch's custom label.
        label.findViewById(R.id.tv_save).performClick();

        assertEquals(label.getString(R.string.deviceFunc_alarm_labelEmptyTip), AppRig.tipMessage());
        // The tip is shown and the label screen stays open instead of returning to the editor.
        assertFalse(label.isFinishing());
    }

    /** A row rebound to an alarm in the other on/off state, as scrolling recycles rows, switches no alarm. */
    @Test
    public void rowReboundToAnAlarmInTheOtherStateSwitchesNoAlarm() throws Exception {
        // Two alarms at 7:00 and 8:00; only the 7:00 one is enabled, so their states differ.
        List<WristbandSchedule> onWatch = new ArrayList<>();
        for (int hour : new int[] {7, 8}) {
            WristbandSchedule alarm = new WristbandSchedule();
            alarm.setLabel("Wake");
            alarm.setScheduleType(1);
            alarm.setHour(hour);
            alarm.setEnable(hour == 7);
            onWatch.add(alarm);
        }
        WristbandApplication.getWristbandManager().setScheduleList(onWatch).blockingAwait();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchScheduleListActivity.class);
        intent.putExtra("ALARM_TYPE", 1);
        WatchScheduleListActivity list = AppRig.open(WatchScheduleListActivity.class, intent);
        AppRig.passUntil(() -> list.alarms.size() == 2);
        AppRig.layout(list);
        boolean first = list.alarms.get(0).getStatus();
        // Guards the premise: without differing states the rebind below could not show a wrong
        // switch.
        assertNotEquals(first, list.alarms.get(1).getStatus());
        RecyclerView rows = list.findViewById(R.id.srlv_schedule);

        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(rows.findViewHolderForAdapterPosition(0), 1);

        // The first alarm keeps its state after its row was shown with the other alarm's data.
        assertEquals(first, list.alarms.get(0).getStatus());
        AppRig.pass(100);
        // After pending work runs, the watch still holds exactly one enabled alarm, so the rebind
        // sent no switch to it.
        assertEquals(1, FakeWatch.getSchedules().stream().filter(WristbandSchedule::isEnable).count());
    }
}
