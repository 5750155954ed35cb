package app.survey2;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.net.ApiManager;
import app.survey.model.SurveyListResponse;
import server.CloudServer;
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
        ApiManager.getInstance().updateSession("10001", "1.0.5");
        Cloud.Reply reply = new Cloud.Reply();
        new SurveyApi().fetchSurveyList(reply);
        List<SurveyListResponse.SurveyItem> surveys = reply.<SurveyListResponse>await().getData2();
        assertEquals(1, surveys.size());
        assertEquals(101, surveys.get(0).getQuestionId());
        assertEquals(1, surveys.get(0).getStatus());
        assertEquals(10001, surveys.get(0).getUserId());
    }
}
