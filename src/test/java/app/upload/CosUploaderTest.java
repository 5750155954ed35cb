/*
 * Uploads an eight-byte file as an avatar through CosUploader to the local cloud server, whose
 * address goes in through the cos.endpoint system property. It then checks both the URL handed to
 * the callback and the bytes the server stored under the key.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.CloudServer;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class CosUploaderTest {
    private CloudServer server;

    @After
    public void stop() {
        // Clearing the property keeps this endpoint from carrying into later tests that run in the
        // same JVM.
        System.clearProperty("cos.endpoint");
        server.stop();
    }

    @Test
    public void anAvatarUploadEndsAtTheServerWithItsUrl() throws Exception {
        server = Cloud.start();
        System.setProperty("cos.endpoint", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        File avatar = new File(context.getCacheDir(), "avatar.png");
        byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8};
        Files.write(avatar.toPath(), picture);

        // A one-element array lets the anonymous callback write a result that the test thread
        // reads; null means no callback has fired yet.
        final String[] url = new String[1];
        CosUploader uploader = new CosUploader();
        uploader.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(String accessUrl) {
                url[0] = accessUrl;
            }

            @Override
            public void onUploadFail(String msg) {
                // A failure is stored as text too, so the wait loop ends at once and the equality
                // check below prints the message.
                url[0] = "failed: " + msg;
            }
        });
        uploader.uploadHeadFile("42", avatar.getPath(), context);
        // Allows the upload up to ten seconds. Each pass runs the pending main-looper tasks, which
        // callbacks posted to the main thread need under Robolectric, and then sleeps 10 ms.
        long end = System.nanoTime() + 10_000_000_000L;
        while (url[0] == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Expected URL: the base URL, then /cos/, the bucket, and the key head/ followed by the id
        // "42" passed to uploadHeadFile.
        assertEquals(server.getBaseUrl() + "/cos/oem-YOUR_APP_ID/head/42", url[0]);
        assertArrayEquals(picture, server.uploaded("oem-YOUR_APP_ID", "head/42"));
    }
}
