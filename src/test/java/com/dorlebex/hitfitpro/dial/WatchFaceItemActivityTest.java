package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.dial.manager.DialManager;
import app.http.api.model.StyleBrief;
import server.CloudServer;
import server.Req;
import testing.Cloud;
import testing.ScreenRig;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceItemActivityTest {
    private CloudServer server;
    private StyleBrief analog;

    @Before
    public void setUp() throws Exception {
        ScreenRig.reset();
        server = Cloud.start();
        ScreenRig.signIn("ann@example.com");
        ScreenRig.connectWatch();
        // The store's index as the store tab fetches it; the first face of the first category is "Analog".
        DialManager.getInstance().fetchDialShopList(null);
        ScreenRig.until(() -> !DialManager.getInstance().getClassifiesForTag(0).isEmpty());
        analog = DialManager.getInstance().getClassifiesForTag(0).get(0).getStyleBriefs().get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail page as the store opens it, once the server's detail arrived. */
    private WatchFaceItemActivity open() {
        int before = server.received("watchface/getItem").size();
        WatchFaceItemActivity screen = ScreenRig.open(WatchFaceItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchFaceItemActivity.class)
                        .putExtra("isDiy", false).putExtra("WatchFaceMessage", analog));
        ScreenRig.until(() -> server.received("watchface/getItem").size() > before && screen.dial != null);
        return screen;
    }

    /**
     * A view of the page itself. Its tab sections are inflated from layouts that repeat the page's ids, so a
     * plain search can land in a tab.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T part(WatchFaceItemActivity screen, int id) {
        ViewGroup page = (ViewGroup) screen.view;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == id) {
                return (T) page.getChildAt(i);
            }
        }
        throw new AssertionError("no such view on the page");
    }

    private static int likeIcon(WatchFaceItemActivity screen) {
        return shadowOf(((ImageView) part(screen, R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDetailLoadsAndALikeIsKeptByTheServerUntilUnliked() {
        WatchFaceItemActivity screen = open();
        assertEquals("Analog", ((TextView) part(screen, R.id.tv_name_game)).getText().toString());
        assertEquals(R.drawable.like_no_select, likeIcon(screen));

        ScreenRig.tap(part(screen, R.id.iv_like));
        ScreenRig.until(() -> !server.received("watchface/like").isEmpty());
        assertEquals(R.drawable.like_selected, likeIcon(open()));

        WatchFaceItemActivity again = open();
        ScreenRig.tap(part(again, R.id.iv_like));
        ScreenRig.until(() -> !server.received("watchface/unlike").isEmpty());
        assertEquals(R.drawable.like_no_select, likeIcon(open()));
    }

    @Test
    public void aPushedFaceIsDownloadedAndSentToTheWatchWithProgressThenSuccess() throws Exception {
        WatchFaceItemActivity screen = open();
        ScreenRig.tap(part(screen, R.id.tv_push));
        ScreenRig.until(() -> screen.pushDialog != null && screen.pushDialog.isShowing());
        ScreenRig.tap(screen.pushDialog.findViewById(R.id.pb_watch));

        ScreenRig.passUntil(() -> !FakeWatch.getTransfers().isEmpty());
        FakeWatch.Transfer sent = FakeWatch.getTransfers().get(0);
        assertEquals(FakeWatch.TRANSFER_DIAL, sent.getKind());
        assertEquals("5f769693c90f1ca23bc2111fbd9d38e8", md5(sent.getData()));
        ScreenRig.passUntil(() -> screen.getString(R.string.toast_success).equals(String.valueOf(screen.pushDialog.statusText.getText())));
        // The server keeps the push in the history of this project's watch.
        List<Req> history = server.received("watchface/addHistory");
        assertEquals(1, history.size());
        assertEquals(1001, history.get(0).obj().get("projectId").getAsInt());
        assertEquals(11, history.get(0).obj().get("itemId").getAsInt());
        assertEquals(FakeWatch.getAddress(), history.get(0).obj().get("macAddr").getAsString());
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}


