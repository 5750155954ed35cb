/*
 * Drives the feedback screen in Robolectric against a local cloud server and checks what arrives
 * there. setUp resets the app rig, starts the server, points the "cos.endpoint" system property at
 * its base URL, signs in, then opens and lays out the screen. Each test fills the form through its
 * EditTexts and taps save. One test first picks an image through the activity-result path, then
 * checks both the posted feedback JSON and the uploaded file bytes. The other leaves the
 * description empty and expects a toast and no post. tearDown clears the property and stops the
 * server, so every test starts with a fresh one.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** Feedback, as the side menu opens it: the text and a picked image reach the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private CloudServer server;
    private FeedBackActivity feedback;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        // Set before the screen is opened below. tearDown clears it again so later tests do not
        // see this server's URL.
        System.setProperty("cos.endpoint", server.getBaseUrl());
        AppRig.signIn("ann@example.com");
        feedback = AppRig.open(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // A RecyclerView has no child views until it is laid out, and the image test reads
        // getChildAt(0) of the image list.
        AppRig.layout(feedback);
    }

    @After
    public void tearDown() {
        System.clearProperty("cos.endpoint");
        server.stop();
    }

    /**
     * Only the description varies between tests. An empty string here is what drives the refusal
     * test.
     */
    private void fill(String description) {
        ((EditText) feedback.findViewById(R.id.et_ble_name)).setText("AcmeWatch");
        ((EditText) feedback.findViewById(R.id.et_firmware_version)).setText("05.12");
        ((EditText) feedback.findViewById(R.id.et_user_name)).setText("Ann");
        ((EditText) feedback.findViewById(R.id.et_user_email)).setText("ann@example.com");
        ((EditText) feedback.findViewById(R.id.et_describe)).setText(description);
    }

    @Test
    public void textAndPictureAreSent() throws Exception {
        File picture = new File(feedback.getCacheDir(), "screen.png");
        Files.write(picture.toPath(), new byte[] {7, 7, 7});
        RecyclerView images = feedback.findViewById(R.id.recycler_view_img);
        // Tapping the first image cell should start an activity for result. If it starts none,
        // getNextStartedActivityForResult returns null and pick.intent fails on the next line.
        images.getChildAt(0).findViewById(R.id.iv_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // Hands back RESULT_OK with the file URI of the three-byte picture, as if the user had
        // picked it.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        fill("The screen stays dark");
        feedback.findViewById(R.id.tv_save).performClick();
        // Waits until at least one feedback request has reached the server, so get(0) below has an
        // entry to read.
        AppRig.passUntil(() -> !server.received("common/feedback").isEmpty());

        JsonObject sent = server.received("common/feedback").get(0).obj();
        assertEquals("The screen stays dark", sent.get("description").getAsString());
        assertEquals("ann@example.com", sent.get("contact").getAsString());
        // The pic field must name the path the image was stored under. The next line checks that
        // the same three bytes are stored there.
        assertTrue(sent.get("pic").getAsString().contains("/cos/oem-YOUR_APP_ID/head/screen.png"));
        assertArrayEquals(new byte[] {7, 7, 7}, server.uploaded("oem-YOUR_APP_ID", "head/screen.png"));
        AppRig.passUntil(feedback::isFinishing);
    }

    @Test
    public void missingDescriptionIsAskedForAndNothingIsSent() {
        fill("");
        feedback.findViewById(R.id.tv_save).performClick();
        // A fixed pause instead of a wait on a condition: nothing should be posted, so there is no
        // condition to wait for.
        AppRig.pass(300);
        assertEquals(feedback.getString(R.string.feedback_fillAllListTip), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("common/feedback").isEmpty());
    }
}
