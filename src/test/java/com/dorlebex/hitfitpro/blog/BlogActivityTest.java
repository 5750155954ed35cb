/*
 * Opens BlogActivity by Intent with a blogId extra of 42. It checks that the WebView's last loaded
 * URL is the server's blog page with that id as the query.
 */
package com.dorlebex.hitfitpro.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.boston.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** A blog entry (nothing in the app starts this screen; it is opened by its Intent) loads the server's blog page. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        // The server starts before the activity opens, and the assertion expects the page URL to
        // begin with this server's base URL.
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void entryIsLoadedFromTheBlogPageWithItsId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class);
        intent.putExtra("blogId", 42);
        BlogActivity blog = AppRig.open(BlogActivity.class, intent);

        WebView page = blog.findViewById(R.id.wb_newfaq);
        // The shadow records the last URL passed to the WebView, since Robolectric renders no
        // page.
        assertEquals(server.getBaseUrl() + "/H5/blog/index.html?id=42", shadowOf(page).getLastLoadedUrl());
    }
}
