/*
 * Checks the survey list calls against a local cloud server that Cloud.start opens before each
 * test and that is stopped after it. One test sets the session and reads the list straight from
 * SurveyApi. The other runs SurveyLoader twice. The first run goes against that server and creates
 * a survey notice. The second goes against a separate JDK HttpServer whose reply carries empty
 * data, and the test expects the notice to be cleared and the SURVEY_LIST flag to read false.
 */
package app.survey2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.assets.CloudConfig;
import app.common.prefs.PermissionPrefs;
import app.data.DataManager;
import app.net.ApiManager;
import app.survey.SurveyLoader;
import app.survey.model.SurveyListResponse;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class SurveyApiTest {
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
    public void openSurveysAreListedForTheSignedInUser() throws Exception {
        // The user id put in the session here, 10001, is the id the last assertion expects back on
        // the listed survey, so the two change together.
        ApiManager.getInstance().updateSession("10001", "1.0.5");
        Cloud.Reply reply = new Cloud.Reply();
        new SurveyApi().fetchSurveyList(reply);
        List<SurveyListResponse.SurveyItem> surveys = reply.<SurveyListResponse>await().getData2();
        assertEquals(1, surveys.size());
        assertEquals(101, surveys.get(0).getQuestionId());
        assertEquals(1, surveys.get(0).getStatus());
        assertEquals(10001, surveys.get(0).getUserId());
    }

    @Test
    public void aListWithNoSurveysClearsTheOldSurveyNotice() throws Exception {
        AppRig.reset();
        AppRig.signIn("ann@example.com");
        new SurveyLoader().loadSurveys(null); // as MainActivity does at start
        // Waits until the first load has stored at least one notice, so the later emptiness check
        // proves a removal and not a notice that never appeared.
        AppRig.until(() -> !DataManager.getInstance().getNotices("ann@example.com").isEmpty());

        // Later the service has no surveys for the user: its list reply carries empty data.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path on this server gets the same reply, so whichever survey endpoint SurveyLoader
        // calls sees code 0 with an empty data string in place of a list.
        service.createContext("/", ex -> {
            byte[] reply = "{\"code\":\"0\",\"msg\":\"success\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length passed is the byte count of the UTF-8 body; sendResponseHeaders needs it
            // before the body is written.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        service.start();
        Context context = RuntimeEnvironment.getApplication();
        try {
            // BASE_URL is stored first and CloudConfig.init runs after it, so the second load
            // below is sent to the local server rather than the earlier one.
            PermissionPrefs.putString(context, "BASE_URL", "http://127.0.0.1:" + service.getAddress().getPort());
            CloudConfig.getInstance().init(context);
            new SurveyLoader().loadSurveys(null);
            AppRig.until(() -> DataManager.getInstance().getNotices("ann@example.com").isEmpty());
        } finally {
            // A zero delay in finally frees the port even when the wait above fails.
            service.stop(0);
        }
        // The default passed is true, so false here means the load stored false under SURVEY_LIST,
        // not that the key is absent.
        assertFalse(PrefsUtils.getBoolean2(context, "SURVEY_LIST", true));
    }
}
