/*
 * Tests of the family screen and its add screen against the test cloud server. Each test signs in
 * one user and keeps her as `main`. Members are either created on the server directly through
 * UserApi or entered on the add screen. Checks go to the members DataManager stores under the main
 * user's id, the server's accounts and received requests, and the screen's views.
 */
package com.dorlebex.hitfitpro.main.side.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.user.api.UserApi;
import app.user.api.model.LoginResponse;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Family members, as the side menu opens them: listed from the server, added and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    private CloudServer server;
    private UserInfo main;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        // The signed-in user is kept because her user id lists the members and her web id is sent
        // as the member's main id.
        main = AppRig.signIn("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FamilyActivity open() {
        FamilyActivity family = AppRig.open(FamilyActivity.class, new Intent(RuntimeEnvironment.getApplication(), FamilyActivity.class));
        AppRig.layout(family);
        return family;
    }

    @SuppressWarnings("unchecked")
    private List<UserInfo> members() {
        // Members stored locally under the main user's id; the list empties once the server
        // confirms a delete.
        return DataManager.getInstance().listMembers(main.getUserId());
    }

    @Test
    public void memberFromTheServerIsListedAndDeleted() throws Exception {
        Cloud.Reply added = new Cloud.Reply();
        // Creates the member straight on the server, tying it to the main user through her web id
        // parsed to an int.
        new UserApi().addFamilyMember(RuntimeEnvironment.getApplication(), 0, "2015-06-01", "", "1", 120, 25f, "Tom",
                Integer.parseInt(main.getWebId()), "Son", added);
        // Blocks for the server's reply; the new member's account is what the server is later
        // queried by.
        String account = added.<LoginResponse>await().getData2().getAccount();

        FamilyActivity family = open();
        // The screen loads members from the server, so the test waits until the adapter holds the
        // one just added.
        AppRig.passUntil(() -> family.adapter.getItemCount() == 1);
        AppRig.layout(family);
        RecyclerView rows = family.findViewById(R.id.recycler_view);
        assertEquals("Tom", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.layout_delete).performClick();
        // Waits until the local member list is empty, then checks that the server's account is
        // gone too.
        AppRig.passUntil(() -> members().isEmpty());
        assertNull(server.account(account));
    }

    /** Switching to a listed member makes them the current user, heads the screen with them and connects their watch. */
    @Test
    public void switchingToAMemberMakesThemCurrentAndConnectsTheirWatch() throws Exception {
        Cloud.Reply added = new Cloud.Reply();
        new UserApi().addFamilyMember(RuntimeEnvironment.getApplication(), 0, "2015-06-01", "", "1", 120, 25f, "Tom",
                Integer.parseInt(main.getWebId()), "Son", added);
        String tom = added.<LoginResponse>await().getData2().getAccount();
        // Saving a device under the member's id gives the switch a watch to connect to.
        DataManager.getInstance().saveDevice(new DeviceInfo(FakeWatch.getAddress(), tom, FakeWatch.getName(), "SampleWatch", "",
                true, null, null, "", 0L, 0L, 0L));

        FamilyActivity family = open();
        AppRig.passUntil(() -> family.adapter.getItemCount() == 1);
        AppRig.layout(family);
        RecyclerView rows = family.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.tv_switch).performClick();
        // Confirms the switch in the dialog the switch button opens.
        AppRig.clickInDialog(R.id.tv_action);
        // Connection is the last step awaited; by then the current user and the screen's header
        // have changed.
        AppRig.passUntil(() -> WristbandApplication.getWristbandManager().isConnected());

        assertEquals(tom, DataManager.getInstance().getCurrentUser().getUserId());
        assertEquals("Tom", family.nameView.getText().toString());
        assertEquals(FakeWatch.getAddress(), family.deviceMacView.getText().toString());
        AppRig.layout(family);
        // After the switch, the list shows the signed-in user as the other member of the family.
        assertEquals("Ann", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void memberAddedOnTheAddScreenIsCreatedOnTheServer() throws Exception {
        FamilyActivity family = open();
        family.findViewById(R.id.tv_add_family).performClick();
        AddFamilyActivity add = (AddFamilyActivity) AppRig.follow(family);
        ((EditText) add.findViewById(R.id.et_name_value)).setText("Tom");
        // Each of these rows opens a picker dialog; confirming it with its action button keeps the
        // default value.
        for (int row : new int[] {R.id.tv_relation_value, R.id.tv_birthday_value, R.id.tv_height_value, R.id.tv_weight_value}) {
            add.findViewById(row).performClick();
            AppRig.clickInDialog(R.id.tv_action);
        }
        add.findViewById(R.id.tv_save).performClick();
        // The save is followed by a dialog, which is dismissed with its cancel button before the
        // test waits for the add screen to finish.
        AppRig.clickInDialog(R.id.tv_cancel);
        AppRig.passUntil(add::isFinishing);

        List<UserInfo> members = members();
        assertEquals(1, members.size());
        assertEquals("Tom", members.get(0).getLastName());
        JsonObject onServer = server.account(members.get(0).getAccount());
        assertEquals("Tom", onServer.get("lastName").getAsString());
        assertEquals(Integer.parseInt(main.getWebId()), onServer.get("mainId").getAsInt());
        // Exactly one add request reached the server, so saving created the member once.
        assertTrue(server.received("user/familyAdd").size() == 1);
    }

    /** Taking the member's photo with the camera allowed opens the camera with a file to write it to. */
    @Test
    public void takingAMembersPhotoOpensTheCameraWithAFileForIt() throws Exception {
        // Camera permission is granted up front, so choosing a photo goes straight to the camera
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FamilyActivity family = open();
        family.findViewById(R.id.tv_add_family).performClick();
        AddFamilyActivity add = (AddFamilyActivity) AppRig.follow(family);

        add.findViewById(R.id.iv_personal_icon).performClick();
        // Picks the photo row in the dialog the avatar opens.
        AppRig.clickInDialog(R.id.rlay_photo);

        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An output location in the camera Intent means the captured image is written to a file
        // the app chose.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
