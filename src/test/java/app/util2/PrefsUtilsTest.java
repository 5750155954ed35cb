/*
 * Checks that Robolectric boots the app's own Application, package name and string resources. It
 * then writes an int and a list through PrefsUtils and reads the same values back.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

    @Test
    public void runsAsTheAppAndKeepsValuesAndObjects() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's Application and the generated resources are the app's own.
        assertEquals(HitFitApplication.getInstance(), context);
        // The package name is not the Java package of the Application class; it is the one the
        // imported R class is generated under.
        assertEquals("com.boston.fit", context.getPackageName());
        assertEquals("HitFit", context.getString(com.boston.fit.R.string.app_name));

        PrefsUtils.putInt2(context, "progress", 7);
        PrefsUtils.putObject(context, "list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(7, PrefsUtils.getInt2(context, "progress", 0));
        // The stored object comes back equal to a list of "a" and "b", and a key that was never
        // written gives null.
        assertEquals(Arrays.asList("a", "b"), PrefsUtils.getObject(context, "list"));
        assertNull(PrefsUtils.getObject(context, "absent"));
    }
}
