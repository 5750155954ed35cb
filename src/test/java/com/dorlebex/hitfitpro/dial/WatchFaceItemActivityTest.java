/*
 * Exercises the watch-face detail page against the test cloud and the fake watch. setUp loads the
 * store index through DialManager and keeps the first face of its first category. open() starts
 * the page with that face and waits for a new getItem request and a loaded dial, so every test
 * reads the page only after its detail has arrived. The tests then like and unlike the face, push
 * it to the watch through the push dialog, push while the watch is out of range to check the
 * failure and the log report, and build a DIY face from a picture through the album and the
 * cropper.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.dial.manager.DialManager;
import app.feedback.FeedbackApi;
import app.feedback.model.SdkLogConfig;
import app.util2.PrefsUtils;
import com.google.gson.Gson;
import app.http.api.model.StyleBrief;
import server.CloudServer;
import server.Req;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceItemActivityTest {
    private CloudServer server;
    /**
     * The store entry that every open() passes as the page's WatchFaceMessage.
     */
    private StyleBrief analog;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        // The store's index as the store tab fetches it; the first face of the first category is "Analog".
        DialManager.getInstance().fetchDialShopList(null);
        // getClassifiesForTag(0) stays empty until the shop list reply is stored, so this wait
        // must come before the get(0) calls below.
        AppRig.until(() -> !DialManager.getInstance().getClassifiesForTag(0).isEmpty());
        analog = DialManager.getInstance().getClassifiesForTag(0).get(0).getStyleBriefs().get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail page as the store opens it, once the server's detail arrived. */
    private WatchFaceItemActivity open() {
        // Counting the getItem requests first lets the wait ignore earlier ones, so each of
        // several opens in one test waits for its own fetch.
        int before = server.received("watchface/getItem").size();
        WatchFaceItemActivity screen = AppRig.open(WatchFaceItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchFaceItemActivity.class)
                        .putExtra("isDiy", false).putExtra("WatchFaceMessage", analog));
        AppRig.until(() -> server.received("watchface/getItem").size() > before && screen.dial != null);
        return screen;
    }

    /** A view of the page itself (its tab sections hold none of the page's ids). */
    private static <T extends View> T part(WatchFaceItemActivity screen, int id) {
        T view = screen.view.findViewById(id);
        // A missing id fails here with a clear message instead of a NullPointerException at the
        // caller.
        if (view == null) {
            throw new AssertionError("no such view on the page");
        }
        return view;
    }

    private static int likeIcon(WatchFaceItemActivity screen) {
        // Reads the drawable resource the like icon was created from, which tells the liked image
        // from the unliked one.
        return shadowOf(((ImageView) part(screen, R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDetailLoadsAndALikeIsKeptByTheServerUntilUnliked() {
        WatchFaceItemActivity screen = open();
        assertEquals("Analog", ((TextView) part(screen, R.id.tv_name_game)).getText().toString());
        assertEquals(R.drawable.like_no_select, likeIcon(screen));

        AppRig.tap(part(screen, R.id.iv_like));
        AppRig.until(() -> !server.received("watchface/like").isEmpty());
        // A freshly opened page is checked, so the liked icon has to come from the reloaded detail
        // rather than from the tapped page.
        assertEquals(R.drawable.like_selected, likeIcon(open()));

        // Unlike is tapped on another freshly loaded page, which at this point shows the liked
        // state.
        WatchFaceItemActivity again = open();
        AppRig.tap(part(again, R.id.iv_like));
        AppRig.until(() -> !server.received("watchface/unlike").isEmpty());
        assertEquals(R.drawable.like_no_select, likeIcon(open()));
    }

    @Test
    public void aPushedFaceIsDownloadedAndSentToTheWatchWithProgressThenSuccess() throws Exception {
        WatchFaceItemActivity screen = open();
        AppRig.tap(part(screen, R.id.tv_push));
        AppRig.until(() -> screen.pushDialog != null && screen.pushDialog.isShowing());
        AppRig.tap(screen.pushDialog.findViewById(R.id.pb_watch));

        AppRig.passUntil(() -> !FakeWatch.getTransfers().isEmpty());
        FakeWatch.Transfer sent = FakeWatch.getTransfers().get(0);
        assertEquals(FakeWatch.TRANSFER_DIAL, sent.getKind());
        // The whole transferred data is compared by the hex MD5 that md5 below builds.
        assertEquals("5f769693c90f1ca23bc2111fbd9d38e8", md5(sent.getData()));
        // The push dialog's status text must change to the success string. String.valueOf turns
        // the CharSequence into a String for equals.
        AppRig.passUntil(() -> screen.getString(R.string.toast_success).equals(String.valueOf(screen.pushDialog.statusText.getText())));
        // The server keeps the push in the history of this project's watch.
        List<Req> history = server.received("watchface/addHistory");
        assertEquals(1, history.size());
        // The addHistory body is JSON, and projectId, itemId and macAddr are read from it.
        assertEquals(1001, history.get(0).obj().get("projectId").getAsInt());
        assertEquals(11, history.get(0).obj().get("itemId").getAsInt());
        assertEquals(FakeWatch.getAddress(), history.get(0).obj().get("macAddr").getAsString());
    }

    @Test
    public void aPushTheWatchCannotTakeShowsTheFailureAndSendsTheWatchLogForSupport() throws Exception {
        // Set before the push, so any code that reads cos.endpoint during the failure handling
        // gets the test server's base URL.
        System.setProperty("cos.endpoint", server.getBaseUrl());
        // Which watch logs to collect, as the start page keeps it.
        Cloud.Reply config = new Cloud.Reply();
        // Fetches the log configuration for the signed-in user's web id and blocks until the reply
        // arrives.
        new FeedbackApi().fetchSdkLogConfig(DataManager.getInstance().getCurrentUser().getWebId(), config);
        SdkLogConfig logConfig = config.await();
        // The parse data is filled from getData2, and the whole object is then stored as JSON
        // under LOG_CONFIG2.
        logConfig.setParseData(logConfig.getData2());
        PrefsUtils.putString2(RuntimeEnvironment.getApplication(), PrefKeys.LOG_CONFIG2, new Gson().toJson(logConfig));

        WatchFaceItemActivity screen = open();
        AppRig.tap(part(screen, R.id.tv_push));
        AppRig.until(() -> screen.pushDialog != null && screen.pushDialog.isShowing());
        AppRig.tap(screen.pushDialog.findViewById(R.id.pb_watch));
        // The watch goes out of range right after the dialog's watch button is tapped, so the push
        // that has just started cannot reach it.
        FakeWatch.setInRange(false);

        AppRig.passUntil(() -> screen.getString(R.string.toast_fail).equals(String.valueOf(screen.pushDialog.statusText.getText())));
        // The failed push leaves no transfer on the watch.
        assertTrue(FakeWatch.getTransfers().isEmpty());
        AppRig.passUntil(() -> !server.received("data/add").isEmpty());
        // The support report is a form post whose logUrl points under an /sdk/ path.
        assertTrue(server.received("data/add").get(0).form().get("logUrl").contains("/sdk/"));
    }

    @Test
    public void aDiyFaceMadeFromAPictureIsSentToTheWatch() throws Exception {
        // Reading the picture from storage needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The DIY page, as the detail page's DIY button opens it.
        WatchFaceItemActivity screen = AppRig.open(WatchFaceItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchFaceItemActivity.class).putExtra("isDiy", true));

        // The layout decides which of the three picture views are visible. Only the visible ones
        // are tapped, and the dialog shown last is used below.
        for (int id : new int[] {R.id.iv_dialPic, R.id.iv_squareDiyPic, R.id.iv_roundDiyPic}) {
            if (part(screen, id).getVisibility() == View.VISIBLE) {
                AppRig.tap(part(screen, id));
            }
        }
        // tv_top in that dialog starts the album pick, which is checked as ACTION_PICK next.
        AppRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_top));
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the album result, the page starts the cropper for a result. The test runs
        // CustomCropImgActivity itself, confirms, and hands the cropper's result code and intent
        // back to the page.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CustomCropImgActivity cropper = AppRig.open(CustomCropImgActivity.class, crop.intent);
        AppRig.tap(cropper.findViewById(R.id.tv_confirm));
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        AppRig.tap(part(screen, R.id.tv_push));
        AppRig.until(() -> screen.pushDialog != null && screen.pushDialog.isShowing());
        AppRig.tap(screen.pushDialog.findViewById(R.id.pb_watch));
        AppRig.passUntil(() -> !FakeWatch.getTransfers().isEmpty());
        assertEquals(FakeWatch.TRANSFER_DIAL, FakeWatch.getTransfers().get(0).getKind());
        // A face built from this picture has no fixed checksum here, so the test checks only for a
        // non-empty dial transfer.
        assertTrue(FakeWatch.getTransfers().get(0).getData().length > 0);
        AppRig.passUntil(() -> screen.getString(R.string.toast_success).equals(String.valueOf(screen.pushDialog.statusText.getText())));
    }

    /**
     * Builds a lower-case hex MD5 with two digits per byte, so leading zeros are kept (byte 0x0a
     * becomes 0a).
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}


