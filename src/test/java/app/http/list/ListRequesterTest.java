/*
 * Fetches the start page's ad list through ListRequester for project 1001, then checks the parsed
 * ListItem fields and the query the server received.
 */
package app.http.list;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.http.list.model.ListResponse;
import server.CloudServer;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ListRequesterTest {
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
    public void startPageAdsComeWithAbsoluteMediaUrls() throws Exception {
        // as StartPageAct asks with the watch's project id
        Cloud.Reply reply = new Cloud.Reply();
        new ListRequester().getList(1001, reply);
        List<ListResponse.ListItem> ads = reply.<ListResponse>await().getData2();
        assertEquals(1, ads.size());
        // Media comes back as an absolute URL under the server's base address, while the link
        // target is kept exactly as stored.
        assertEquals(server.getBaseUrl() + "/files/img/orange.png", ads.get(0).getMedia());
        assertEquals("https://hitfit.example/news", ads.get(0).getUrl());
        // The project id travels as the projectId query parameter, so it reads back as a string.
        assertEquals("1001", server.received("common/getList").get(0).q("projectId"));
    }
}
