/*
 * Drives UserApi against a local cloud server that is started fresh for each test, checking that
 * what one call stores is what a later call returns. Each step passes a new Cloud.Reply as the
 * callback and awaits it before the next step, so calls reach the server in order. The ok flag
 * tells a success from an error reply, and BaseResponse codes name the error. AppRig.register
 * supplies an account id for tests that need an existing user.
 */
package app.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import app.net.response.BaseResponse;
import app.user.api.model.AccountExistsResult;
import app.user.api.model.FamilyListResult;
import app.user.api.model.LoginData;
import app.user.api.model.LoginResponse;
import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private CloudServer server;
    /**
     * The Robolectric application, passed to the UserApi calls that take a Context.
     */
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
        // The password is sent as a 32-character hex string; the login further down succeeds only
        // with this same string.
        api.registerAccount("ann@example.com", "5eb65d433a752f20d1da4eb86c784c8a", context, registered);
        LoginResponse account = registered.await();
        assertTrue(registered.ok);

        Cloud.Reply exists = new Cloud.Reply();
        api.checkAccountExists("ann@example.com", exists);
        assertTrue(exists.<AccountExistsResult>await().isData());

        Cloud.Reply wrong = new Cloud.Reply();
        // A different hex string for the same account must give a reply with ok false; await still
        // returns once that error reply arrives.
        api.loginWithPassword("ann@example.com", "0d7494bec6b2c12e0cebf562d4cc656e", context, wrong);
        wrong.await();
        assertFalse(wrong.ok);

        Cloud.Reply login = new Cloud.Reply();
        api.loginWithPassword("ann@example.com", "5eb65d433a752f20d1da4eb86c784c8a", context, login);
        LoginResponse loggedIn = login.await();
        assertTrue(login.ok);
        // The id from the login equals the id from the registration, so both replies describe one
        // account.
        assertEquals(account.getData2().getId(), loggedIn.getData2().getId());
        assertEquals("ann@example.com", loggedIn.getData2().getAccount());
    }

    @Test
    public void profileSetIsWhatUserGetReturns() throws Exception {
        UserApi api = new UserApi();
        int id = AppRig.register("bob@example.com");

        // as PersonalInfoActivity saves the profile, then GuideUserGoalActivity the goals
        Cloud.Reply details = new Cloud.Reply();
        // The birth date, gender "2", height 165, weight 58.5 and name "Bob" passed here are the
        // values getUser is checked against below.
        api.updateUserDetails(context, id, "1990-04-02", "null", "2", 165, 58.5f, "Bob", "self", "", "DE", details);
        details.await();
        assertTrue(details.ok);
        Cloud.Reply goals = new Cloud.Reply();
        api.updateExerciseGoals(id, "8000", 5000, "300", 5, context, goals);
        goals.await();
        assertTrue(goals.ok);
        // Takes the last user/set request the server received and checks that the step goal in its
        // JSON body went out as the string "8000".
        List<server.Req> sets = server.received("user/set");
        assertEquals("8000", sets.get(sets.size() - 1).obj().get("targetStep").getAsString());

        Cloud.Reply got = new Cloud.Reply();
        api.getUser(id, got);
        LoginData user = got.<LoginResponse>await().getData2();
        assertEquals("Bob", user.getLastName());
        assertEquals("2", user.getGender());
        assertEquals("165", user.getHeight());
        assertEquals("58.5", user.getWeight());
        // Birth comes back as epoch milliseconds, so the expected value is local midnight of
        // 1990-04-02 in the JVM's default zone.
        assertEquals(LocalDate.of(1990, 4, 2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), user.getBirth());
        // Progress 5 is the 5 passed to updateExerciseGoals above.
        assertEquals(5, user.getProgress());
    }

    @Test
    public void familyMembersAreAddedListedAndDeleted() throws Exception {
        UserApi api = new UserApi();
        int mainId = AppRig.register("carol@example.com");

        // as AddFamilyActivity adds a member without a server id
        Cloud.Reply added = new Cloud.Reply();
        // The server assigns the member's id, read from the reply; the delete below uses it.
        api.addFamilyMember(context, 0, "2015-06-01", null, "1", 120, 25f, "Kid", mainId, "child", added);
        int memberId = added.<LoginResponse>await().getData2().getId();

        Cloud.Reply list = new Cloud.Reply();
        api.listFamilyMembers(mainId, list);
        List<LoginData> members = list.<FamilyListResult>await().getData2();
        // Listing by the main account's id finds exactly the one member just added, with its name
        // and relation.
        assertEquals(1, members.size());
        assertEquals("Kid", members.get(0).getLastName());
        assertEquals("child", members.get(0).getRelation());

        Cloud.Reply deleted = new Cloud.Reply();
        api.deleteFamilyMember(memberId, deleted);
        deleted.await();
        assertTrue(deleted.ok);
        Cloud.Reply after = new Cloud.Reply();
        api.listFamilyMembers(mainId, after);
        // After the delete, the same listing must be empty rather than still holding the member.
        assertTrue(after.<FamilyListResult>await().getData2().isEmpty());
    }

    @Test
    public void verifyAndResetNeedTheMailedCodeAndAKnownAddress() throws Exception {
        UserApi api = new UserApi();
        AppRig.register("dan@example.com");

        // as AccountVerifyEmail sends a code, then checks the one typed
        Cloud.Reply sent = new Cloud.Reply();
        api.sendVerifyEmail("dan@example.com", context, sent);
        sent.await();
        assertTrue(sent.ok);
        Cloud.Reply wrong = new Cloud.Reply();
        api.verifyCode("dan@example.com", "12345", wrong); // codes have six digits
        // The server answers a code that does not match with 1007, and ok is false.
        assertEquals(1007, wrong.<BaseResponse>await().getCode());
        assertFalse(wrong.ok);
        Cloud.Reply right = new Cloud.Reply();
        // lastCode reads the code the server made for this address when the mail was sent; once it
        // matches, the stored account has verify set to 1.
        api.verifyCode("dan@example.com", server.lastCode("dan@example.com"), right);
        right.await();
        assertTrue(right.ok);
        assertEquals(1, server.account("dan@example.com").get("verify").getAsInt());

        // as GuideForgotPasswordActivity asks for a reset
        Cloud.Reply unknown = new Cloud.Reply();
        api.sendResetPassword("nobody@example.com", context, unknown);
        // An address with no account gets code 1008 instead of a reset mail.
        assertEquals(1008, unknown.<BaseResponse>await().getCode());
        Cloud.Reply reset = new Cloud.Reply();
        api.sendResetPassword("dan@example.com", context, reset);
        reset.await();
        assertTrue(reset.ok);
        assertNotNull(server.lastCode("dan@example.com"));
    }
}
