/*
 * Checks that ApiRequester's replies are parsed into their model classes, using the local cloud
 * server's stub data. Four requests run one after another, each with its own Cloud.Reply, so a
 * failure stops the test before the next request. Single objects are read with getData and lists
 * with getData2, to match each response type.
 */
package app.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.http.api.model.AlarmItem;
import app.http.api.model.AlarmListResponse;
import app.http.api.model.AppInfo;
import app.http.api.model.AppInfoResponse;
import app.http.api.model.DialResource;
import app.http.api.model.FirmwareInfo;
import app.http.api.model.FirmwareResponse;
import app.http.api.model.ItemListResult;
import server.CloudServer;
import testing.Cloud;

/** App info, reminders, firmware and the newest watch faces, as the start page, home and settings ask for them. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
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
    public void catalogueRepliesAreParsedIntoTheirModels() throws Exception {
        ApiRequester api = new ApiRequester();

        Cloud.Reply info = new Cloud.Reply();
        api.getAppInfo(info);
        // getData returns the single AppInfo; the Android version and the first BLE entry come
        // from the stub data.
        AppInfo app = info.<AppInfoResponse>await().getData();
        assertEquals("1.0.5", app.getLatestVerAndroid());
        assertEquals("AcmeWatch", app.getBles().get(0).getName());

        Cloud.Reply alarms = new Cloud.Reply();
        api.getAlarmList(alarms);
        List<AlarmItem> items = alarms.<AlarmListResponse>await().getData2();
        assertEquals(2, items.size());
        assertEquals("Time for a glass of water.", items.get(0).getMessage());

        // as FirmwareVersionActivity asks with the project id and the watch's version
        Cloud.Reply firmware = new Cloud.Reply();
        // The project id and the watch's current version are both sent; 10500 sent in gives 10600
        // back as the newer firmware.
        api.getFirmware(1001, "10500", firmware);
        FirmwareInfo latest = firmware.<FirmwareResponse>await().getData2().get(0);
        assertEquals("10600", latest.getLatestVer());
        // The server hands out a download URL under its own base address, so the later download
        // goes back to the same server.
        assertTrue(latest.getUrl().startsWith(server.getBaseUrl() + "/files/"));
        // The current version is sent as the uiVer query parameter.
        assertEquals("10500", server.received("common/firmware").get(0).q("uiVer"));

        Cloud.Reply faces = new Cloud.Reply();
        api.getWatchfaceList(1001, faces);
        List<DialResource> newest = faces.<ItemListResult>await().getData2();
        // Faces come back in the server's order, and the first is the one named Sport red.
        assertEquals(3, newest.size());
        assertEquals("Sport red", newest.get(0).getName());
    }
}
