/*
 * Uploads one night for a freshly registered user through SportSyncApi, then asks SleepApi how
 * another night compares with it. ApiManager.updateSession sets the session before
 * fetchSleepAnalysis is called.
 */
package app.net.sleep;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.net.ApiManager;
import app.net.sleep.response.SleepAnalysisResponse;
import app.sport.sync.SportSyncApi;
import app.sport.sync.model.DaySportData;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class SleepApiTest {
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
    public void aNightIsComparedWithOtherUsersNights() throws Exception {
        // someone else slept 60 deep minutes and woke at 08:00
        int other = AppRig.register("ann@example.com");
        DaySportData night = new DaySportData();
        night.setUserId(other);
        night.setDate("2024-05-10");
        night.setDeepSleepTime(60);
        // The wake-up is stored as epoch seconds in the system time zone, narrowed to int.
        night.setEndTime((int) (java.time.LocalDate.of(2024, 5, 10).atTime(8, 0)
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond()));
        Cloud.Reply uploaded = new Cloud.Reply();
        new SportSyncApi().postDay(Collections.singletonList(night), uploaded);
        uploaded.await();

        // as SleepDayFragment asks for 90 deep minutes and a wake-up at 07:00 (minute 420)
        ApiManager.getInstance().updateSession("10002", "1.0.5");
        Cloud.Reply reply = new Cloud.Reply();
        // Deep sleep is given in minutes, and the wake-up as minutes since midnight: 7 times 60
        // gives 420.
        new SleepApi().fetchSleepAnalysis(90, 420, reply);
        SleepAnalysisResponse.SleepStats stats = reply.<SleepAnalysisResponse>await().getData2();
        // Against the single uploaded night, 90 beats 60 deep minutes and 420 comes before 480,
        // which is 08:00, so both results are 99.
        assertEquals(99, stats.getDeepSleep()); // more deep sleep than every other night
        assertEquals(99, stats.getWakeUp()); // up earlier than every other night
    }
}
