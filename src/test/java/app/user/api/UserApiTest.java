package app.user.api;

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

import app.user.api.model.AccountExistsResult;
import app.user.api.model.LoginResponse;
import server.CloudServer;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private CloudServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = Cloud.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registersThenLogsInOnlyWithTheRightPassword() throws Exception {
        UserApi api = new UserApi();
        Cloud.Reply registered = new Cloud.Reply();
        api.registerAccount("ann@example.com", "5ebe2294ecd0e0f08eab7690d2a6ee69", context, registered);
        LoginResponse account = registered.await();
        assertTrue(registered.ok);

        Cloud.Reply exists = new Cloud.Reply();
        api.checkAccountExists("ann@example.com", exists);
        assertTrue(exists.<AccountExistsResult>await().isData());

        Cloud.Reply wrong = new Cloud.Reply();
        api.loginWithPassword("ann@example.com", "0d107d09f5bbe40cade3de5c71e9e9b7", context, wrong);
        wrong.await();
        assertFalse(wrong.ok);

        Cloud.Reply login = new Cloud.Reply();
        api.loginWithPassword("ann@example.com", "5ebe2294ecd0e0f08eab7690d2a6ee69", context, login);
        LoginResponse loggedIn = login.await();
        assertTrue(login.ok);
        assertEquals(account.getData2().getId(), loggedIn.getData2().getId());
        assertEquals("ann@example.com", loggedIn.getData2().getAccount());
    }
}
