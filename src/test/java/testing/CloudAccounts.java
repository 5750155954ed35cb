package testing;

import org.robolectric.RuntimeEnvironment;

import app.user.api.UserApi;
import app.user.api.model.LoginResponse;

/** Accounts on the cloud stand-in, made through the app's own sign-up call. */
public final class CloudAccounts {
    private CloudAccounts() {
    }

    /** Registers an e-mail account and returns its web id. */
    public static int register(String email) throws InterruptedException {
        Cloud.Reply reply = new Cloud.Reply();
        new UserApi().registerAccount(email, "5ebe2294ecd0e0f08eab7690d2a6ee69", RuntimeEnvironment.getApplication(), reply);
        LoginResponse response = reply.await();
        if (!reply.ok) {
            throw new AssertionError("sign-up refused: " + response.getMsg());
        }
        return response.getData2().getId();
    }
}
