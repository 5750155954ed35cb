/*
 * Opens the side menu and checks where each tap leads. open() builds the activity, clicks
 * iv_pick_up, then lays it out so the list rows exist as child views. tapRow searches both
 * RecyclerViews for the row whose tv_name text equals a label and clicks it. The first test
 * connects and syncs the watch, then walks two ordered maps: one of label resource to expected
 * activity for rows, one of view id to expected activity for icons. It asserts through
 * AppRig.started what each tap launched. The second test connects no watch and expects a device
 * row to show a reconnect toast and start nothing.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.heartrate.DeviceHeartRateActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The side menu, as MainActivity opens it: its rows and icons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SideActivityTest {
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

    private SideActivity open() {
        SideActivity side = AppRig.open(SideActivity.class, new Intent(RuntimeEnvironment.getApplication(), SideActivity.class));
        // The click comes before the layout call, so the rows are laid out in the state the click
        // leaves the screen in.
        side.findViewById(R.id.iv_pick_up).performClick();
        AppRig.layout(side);
        return side;
    }

    /** Taps the row showing this label in one of the two lists. */
    private static void tapRow(SideActivity side, String label) {
        // The device list is searched before the app list, and the first matching row is clicked.
        // Only laid-out children are counted, so a row that is not among them ends in the
        // AssertionError below.
        for (int list : new int[] {R.id.recycler_view, R.id.recycler_view_app}) {
            RecyclerView rows = side.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // String.valueOf turns a null text into "null" instead of throwing, so such a row
                // simply does not match.
                if (label.equals(String.valueOf(((TextView) row.findViewById(R.id.tv_name)).getText()))) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void eachRowAndIconOpensItsScreen() {
        // Device rows need a connected, synced watch. The second test shows that without one a
        // device row only toasts.
        AppRig.connectWatch();
        AppRig.syncWatch();
        SideActivity side = open();
        // LinkedHashMap keeps insertion order, so rows are tapped in the order they are put here,
        // and the first failing label is the one reported.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.string.user_device_heartRate, DeviceHeartRateActivity.class);
        rows.put(R.string.user_device_notDisturb, NoDisturbActivity.class);
        rows.put(R.string.user_device_drinkWater, DrinkingWaterActivity.class);
        rows.put(R.string.user_device_sedentary, SedentaryAlertActivity.class);
        rows.put(R.string.user_device_childLock, ChildLockActivity.class);
        rows.put(R.string.user_device_handWashing, HandWashActivity.class);
        rows.put(R.string.user_device_messagePush, MessagePushActivity.class);
        rows.put(R.string.user_device_favContact, WatchContactListActivity.class);
        rows.put(R.string.deviceFunc_ICE, WatchICEActivity.class);
        rows.put(R.string.user_device_camera, CameraTipActivity.class);
        rows.put(R.string.user_app_feedback, FeedBackActivity.class);
        rows.put(R.string.user_app_permission, PermissionSettingActivity.class);
        rows.put(R.string.user_app_aboutUS, AboutUsActivity.class);
        rows.put(R.string.report_report, SideReportActivity.class);
        rows.put(R.string.user_app_gameRank, GameLeaderBoardActivity.class);
        rows.put(R.string.user_app_dailyRank, DailyLeaderBoardActivity.class);
        rows.put(R.string.user_app_family, FamilyActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            // The side screen stays open through the whole loop, and each tap is preceded by a 900
            // pass of the rig, as each icon tap is below.
            AppRig.pass(900);
            tapRow(side, side.getString(row.getKey()));
            // The label is the assertion message. AppRig.started returns the started activity's
            // class name, compared with getName(); the second test expects null when nothing
            // started.
            assertEquals(side.getString(row.getKey()), row.getValue().getName(), AppRig.started(side));
        }
        // Icons are tapped by view id instead of by label, because they are not list rows.
        Map<Integer, Class<?>> icons = new LinkedHashMap<>();
        icons.put(R.id.iv_personal_icon, PersonalInfoActivity.class);
        icons.put(R.id.tv_device_name, DeviceInformationActivity.class);
        icons.put(R.id.iv_notice, NoticeActivity.class);
        icons.put(R.id.iv_faq, NewFaqActivity.class);
        for (Map.Entry<Integer, Class<?>> icon : icons.entrySet()) {
            AppRig.pass(900);
            side.findViewById(icon.getKey()).performClick();
            assertEquals(icon.getValue().getName(), AppRig.started(side));
        }
    }

    @Test
    public void withoutAConnectedWatchADeviceRowOnlyAsksToReconnect() {
        // No connectWatch or syncWatch before opening: this is the disconnected case.
        SideActivity side = open();
        tapRow(side, side.getString(R.string.user_device_drinkWater));
        assertEquals(side.getString(R.string.home_stateReconnect), ShadowToast.getTextOfLatestToast());
        assertNull(AppRig.started(side));
    }
}
