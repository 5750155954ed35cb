package testing;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.assets.CloudConfig;
import app.common.prefs.PermissionPrefs;
import app.http.HttpRequester;
import server.CloudServer;

/** Starts the cloud stand-in, points the app at it through its stored base URL, and waits for replies. */
public final class Cloud {
    /** Ports of the servers started so far: an earlier test's late calls may still reach one. */
    private static final Set<Integer> USED_PORTS = new HashSet<>();

    private Cloud() {
    }

    public static CloudServer start() throws Exception {
        CloudServer server = CloudServer.start();
        // Set.add is false for a port used before. The next server is started before the taken one
        // stops, so it cannot be given that port again.
        while (!USED_PORTS.add(URI.create(server.getBaseUrl()).getPort())) {
            CloudServer taken = server;
            server = CloudServer.start();
            taken.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        PermissionPrefs.putString(context, "BASE_URL", server.getBaseUrl());
        // This runs after the URL is stored, so the app is pointed at this server.
        CloudConfig.getInstance().init(context);
        return server;
    }

    /** A callback that keeps what it is given, success or error. */
    public static class Reply implements HttpRequester.ResultCallback {
        public final AtomicReference<Object> result = new AtomicReference<>();
        /**
         * This stays null until a reply arrives. It is written after result, so once await sees it
         * set, result already holds the value.
         */
        public volatile Boolean ok;

        @Override
        public <T> void onSuccess(T value) {
            result.set(value);
            ok = true;
        }

        @Override
        public <T> void onError(T value) {
            result.set(value);
            ok = false;
        }

        /** Runs the main looper until the reply arrived ({@link AppRig#until}), and returns it. */
        @SuppressWarnings("unchecked")
        public <T> T await() {
            AppRig.until(() -> ok != null);
            return (T) result.get();
        }
    }
}
