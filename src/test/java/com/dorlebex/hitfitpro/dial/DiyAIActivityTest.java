package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import server.CloudServer;
import server.Req;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class DiyAIActivityTest {
    /** The plain bin of the catalogue's blue analog face (as WatchFaceItemActivityTest checks it) and its length. */
    private static final String ANALOG_BLUE_MD5 = "5f769693c90f1ca23bc2111fbd9d38e8";
    private static final int ANALOG_BLUE_SIZE = 192;

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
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
     * The colour of the box on a blue photo is asked of the server, whose nearest face (the blue analog one)
     * comes first and is what a push sends to the watch.
     */
    @Test
    public void aPhotosColourBringsTheMatchingFaceWhichIsPushedToTheWatch() throws Exception {
        DiyAIActivity screen = screenWithBluePhoto(400, 400);

        screen.findViewById(R.id.tv_match).performClick();
        AppRig.passUntil(() -> screen.findViewById(R.id.tv_push).getVisibility() == View.VISIBLE);
        // The photo's colour, hue in degrees, saturation and brightness in percent.
        Req asked = server.received("watchface/getAiWatchface").get(0);
        assertEquals("216 87 90", asked.q("H") + " " + asked.q("S") + " " + asked.q("B"));

        screen.findViewById(R.id.tv_push).performClick();
        AppRig.passUntil(() -> screen.pushDialog != null && screen.pushDialog.isShowing());
        screen.pushDialog.findViewById(R.id.pb_watch).performClick();
        AppRig.passUntil(() -> !FakeWatch.getTransfers().isEmpty());

        FakeWatch.Transfer sent = FakeWatch.getTransfers().get(0);
        assertEquals(FakeWatch.TRANSFER_DIAL, sent.getKind());
        // The dial written for the watch starts with the face's plain bin.
        assertEquals(ANALOG_BLUE_MD5, md5(Arrays.copyOf(sent.getData(), ANALOG_BLUE_SIZE)));
    }

    /** A wide photo, stretched over the picture area, has its box cropped inside the photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop cuts the decoded photo's own pixels
    public void aWidePhotosColourIsAskedOfTheServer() throws Exception {
        DiyAIActivity screen = screenWithBluePhoto(400, 40);

        screen.findViewById(R.id.tv_match).performClick();

        AppRig.passUntil(() -> !server.received("watchface/getAiWatchface").isEmpty());
    }

    /** The screen as the watch-face page's AI button starts it, with a blue photo of this size picked from the album. */
    private static DiyAIActivity screenWithBluePhoto(int width, int height) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 110, 230));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DiyAIActivity screen = AppRig.open(DiyAIActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiyAIActivity.class));
        screen.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRig.layout(screen);
        return screen;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
