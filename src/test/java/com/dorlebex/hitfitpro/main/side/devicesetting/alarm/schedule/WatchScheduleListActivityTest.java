package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.WristbandSchedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<AlarmRecord> saved(WatchScheduleListActivity list) {
        return DataManager.getInstance().listAlarmsByType(FakeWatch.getAddress(), list.alarmType);
    }

    @Test
    public void alarmAddedEditedAndDeletedReachesTheWatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchScheduleListActivity.class);
        intent.putExtra("ALARM_TYPE", 1);
        WatchScheduleListActivity list = AppRig.open(WatchScheduleListActivity.class, intent);
        AppRig.pass(200);

        list.findViewById(R.id.iv_add).performClick();
        WatchScheduleSettingActivity add = (WatchScheduleSettingActivity) AppRig.follow(list);
        AppRig.layout(add);
        AppRig.tapPicker(add.findViewById(R.id.num_picker_hour), 1);
        int hour = add.hour;
        add.findViewById(R.id.tv_save).performClick();
        AppRig.pass(100);
        assertEquals(1, saved(list).size());
        List<WristbandSchedule> onWatch = FakeWatch.getSchedules();
        assertEquals(1, onWatch.size());
        assertEquals(hour, onWatch.get(0).getHour());

        list.onResume();
        AppRig.layout(list);
        RecyclerView rows = list.findViewById(R.id.srlv_schedule);
        rows.getChildAt(0).performClick();
        WatchScheduleSettingActivity edit = (WatchScheduleSettingActivity) AppRig.follow(list);
        AppRig.layout(edit);
        AppRig.tapPicker(edit.findViewById(R.id.num_picker_minute), 2);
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
        AppRig.clickInDialog(R.id.tv_action);
        AppRig.pass(100);
        assertEquals(0, saved(list).size());
        assertEquals(0, FakeWatch.getSchedules().size());
    }
}
