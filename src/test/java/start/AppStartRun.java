package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.boston.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/**
 * The README's start command: launches the app from its launcher Intent with the cloud and watch stand-ins running,
 * follows where it routes (signing up as a guest with the default profile where it waits for the user), and saves a screenshot of each
 * screen it reaches under target/screens/. Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    /**
     * Relative to the working directory the run starts in.
     */
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void startTheApp() throws Exception {
        AppRig.reset();
        CloudServer server = Cloud.start();
        System.setProperty("cos.endpoint", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app's permission checks pass and no screen stops on a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        screens.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 8 screens. The walk stops when a screen starts nothing, or starts an intent with
        // no component, which cannot be opened by class name.
        for (int step = 0; step < 8 && intent != null && intent.getComponent() != null; step++) {
            Activity activity = show(intent);
            // Taken before any click, so a screen that routes on its own (a splash) needs no
            // input.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Where the screen waits for the user: sign up as a guest, then go on with the default profile.
            View name = activity.findViewById(R.id.tv_name_value);
            if (name instanceof EditText) {
                ((EditText) name).setText("Guest");
            }
            // Sign up is tried before proceed, and each only while nothing has been started yet. A
            // click gets 5 s to lead somewhere.
            for (int id : new int[]{R.id.tv_signUp, R.id.tv_proceed}) {
                View button = activity.findViewById(id);
                if (next == null && button != null) {
                    button.performClick();
                    AppRig.pass(5000);
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            intent = next;
        }
        server.stop();
    }

    private Activity show(Intent intent) throws Exception {
        // Same lookup as AppRig.follow: the started screen's class from the intent's component.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = AppRig.open(screen, intent);
        // 12 s of looper and wall time, for delayed routing and cloud replies before the shot.
        AppRig.pass(12_000);
        // Without a layout the decor view has no size and would draw nothing.
        AppRig.layout(activity);
        View root = activity.getWindow().getDecorView();
        // The same 1080×1920 size that AppRig.layout gives the view tree.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The two-digit counter keeps the files in visit order, e.g. 01-StartPageAct.png, then
        // 02-…
        File file = new File(screens, String.format("%02d-%s.png", ++shot, screen.getSimpleName()));
        Files.write(file.toPath(), png.toByteArray());
        System.out.println("screen " + shot + ": " + screen.getName() + " -> " + file);
        return activity;
    }
}
