/*
 * Calls FeedbackApi directly against the local cloud server, with no screen involved, and checks
 * three requests in turn: the log config fetch, a feedback submit and a watch log report. Each
 * call gets its own Cloud.Reply, whose await waits for the callback and returns the parsed body as
 * the type the caller names, while ok tells whether the call succeeded. server.received then shows
 * what the server got: JSON for the feedback and form fields for the log report.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.feedback.model.FeedbackInfo;
import app.feedback.model.SdkLogConfig;
import server.CloudServer;
import testing.Cloud;

/** The log settings the start page fetches, a feedback the user sends, and a watch log report. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackApiTest {
    /**
     * The application context comes from Robolectric; uploadLog takes a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logConfigFeedbackAndLogReportReachTheServer() throws Exception {
        FeedbackApi api = new FeedbackApi();
        Cloud.Reply config = new Cloud.Reply();
        api.fetchSdkLogConfig("7", config);
        // getData2 gives the config entries as a list; the stub has three, and the one at index 2
        // is keyed dfu.
        List<SdkLogConfig.LogConfigItem> items = config.<SdkLogConfig>await().getData2();
        assertEquals(3, items.size());
        assertEquals("dfu", items.get(2).getKey());

        // as FeedBackActivity sends what the user typed
        FeedbackInfo feedback = new FeedbackInfo();
        feedback.setDescription("Steps stop counting at night");
        feedback.setContact("ann@example.com");
        feedback.setProjectId(1001);
        Cloud.Reply sent = new Cloud.Reply();
        api.submitFeedback(feedback, sent);
        sent.await();
        assertTrue(sent.ok);
        assertEquals("Steps stop counting at night",
                server.received("common/feedback").get(0).obj().get("description").getAsString());

        // as FirmwareUpdater reports an uploaded watch log, without a watch face
        Cloud.Reply log = new Cloud.Reply();
        // After the first id come the project id, a made-up watch MAC, the firmware version and
        // three values passed as they stand, then the URL of the uploaded log.
        api.uploadLog(context, "7", 1001, "C0:FF:EE:00:00:01", "10600", "0", 2, 0,
                "http://cos.example/log/watch.txt", log);
        log.await();
        assertTrue(log.ok);
        Map<String, String> form = server.received("data/add").get(0).form();
        assertEquals("http://cos.example/log/watch.txt", form.get("logUrl"));
        assertEquals("1001", form.get("projectId"));
        // When no watch face is given, the form must not carry a watchfaceId field at all, not
        // even an empty one.
        assertFalse(form.containsKey("watchfaceId"));
    }
}
