/*
 * Drives the profile screen through its rows and dialogs and checks that changes reach both the
 * test cloud server and the local database. setUp points the "cos.endpoint" system property at the
 * test server before the screen is built, and tearDown clears it and stops the server. One test
 * edits the name and height through dialogs and then leaves the screen. The other picks an album
 * picture, runs the crop screen and checks the uploaded bytes and the stored avatar URL.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.boston.fit.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.data.DataManager;
import app.db.entity.UserInfo;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The profile screen, as the side menu opens it: edits and a new avatar reach the server and the database. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private CloudServer server;
    private UserInfo user;
    /**
     * Kept as a controller rather than only the activity, so AppRig.leave can drive the screen's
     * lifecycle when the test leaves it.
     */
    private ActivityController<PersonalInfoActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        // Set before the activity is built, so upload calls made by the screen use the test
        // server's address.
        System.setProperty("cos.endpoint", server.getBaseUrl());
        user = AppRig.signIn("ann@example.com");
        screen = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("cos.endpoint");
        server.stop();
    }

    @Test
    public void editedNameAndHeightAreSavedAndSentOnLeaving() {
        PersonalInfoActivity profile = screen.get();
        profile.findViewById(R.id.layout_personal_name).performClick();
        // The latest dialog is the one the name row just opened; et_tipMessageMain is its text
        // field.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_tipMessageMain)).setText("Annie");
        AppRig.clickInDialog(R.id.tv_action);
        profile.findViewById(R.id.layout_personal_height).performClick();
        // The height picker is dragged by two steps; the assertions below expect this to end on
        // 177.
        AppRig.dragPicker(AppRig.dialogPicker(R.id.picker_view), 2);
        AppRig.clickInDialog(R.id.tv_action);
        profile.findViewById(R.id.iv_back).performClick();
        // Sending happens after the screen is left and does not complete at once, so passUntil
        // polls the server account until its lastName reads "Annie".
        AppRig.leave(screen);
        AppRig.passUntil(() -> "Annie".equals(server.account("ann@example.com").get("lastName").getAsString()));

        JsonObject account = server.account("ann@example.com");
        assertEquals("177", account.get("height").getAsString());
        UserInfo saved = DataManager.getInstance().getCurrentUser();
        assertEquals("Annie", saved.getLastName());
        // Height is stored as a float, so it is compared within 0.01 of 177.
        assertEquals(177f, saved.getHeight(), 0.01f);
    }

    @Test
    public void croppedAlbumPictureIsUploadedAsTheAvatar() throws Exception {
        PersonalInfoActivity profile = screen.get();
        // The album result will point at this 40 by 40 PNG written to the app's cache dir.
        File picture = new File(profile.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.iv_personal_icon).performClick();
        AppRig.clickInDialog(R.id.rlay_album);
        // The album choice is the next activity started for a result; it is answered with
        // RESULT_OK and the file's URI, as a picker would answer.
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // That answer makes the profile start the crop screen. The test builds it from the
        // intent's class name, presses confirm, and hands the cropper's result code and intent
        // back to the profile.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.intent.getComponent().getClassName())
                .asSubclass(Activity.class), crop.intent).setup().get();
        cropper.findViewById(R.id.tv_confirm).performClick();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload finishes later, so the test waits until the current user has an icon URL.
        AppRig.passUntil(() -> DataManager.getInstance().getCurrentUser().getIconUrl() != null);

        // The crop result gives its file path in CROP_PATH. Both the expected URL and the uploaded
        // object are keyed by that file's name under head/, and the uploaded bytes must equal the
        // cropped file's bytes.
        File cropped = new File(shadowOf(cropper).getResultIntent().getStringExtra("CROP_PATH"));
        assertEquals(server.getBaseUrl() + "/cos/oem-YOUR_APP_ID/head/" + cropped.getName(),
                DataManager.getInstance().getCurrentUser().getIconUrl());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.uploaded("oem-YOUR_APP_ID", "head/" + cropped.getName()));
    }
}
