/*
 * Opens MainActivity with a signed-in user, a connected and synced watch, loaded styles and
 * location permission granted. It then feeds the location manager one network fix and waits until
 * FakeWatch holds a weather city. Last, it checks that the server's forecast request carried that
 * fix's longitude and that forecasts reached the watch.
 */
package app.weather;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorlebex.hitfitpro.main.MainActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The weather, as the main screen refreshes it on resume: fetched for the phone's location and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
        Application app = RuntimeEnvironment.getApplication();
        AppRig.loadStyles();
        // Both location permissions are granted in advance, since no user is present to answer a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weatherForTheLocationReachesTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider so that the fix simulated below comes from an enabled
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppRig.open(MainActivity.class, new Intent(app, MainActivity.class));
        // Lets the opened screen settle before the fix is simulated, so its location request is
        // already registered to receive it.
        AppRig.pass(300);

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.40);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands this fix to the listeners registered with Robolectric's shadow
        // location manager.
        shadowOf(locations).simulateLocation(here);
        AppRig.passUntil(() -> FakeWatch.getWeatherCity() != null);

        // The lon query parameter of the first forecastV7 request must start with 13.4, whatever
        // formatting of 13.40 follows.
        assertTrue(server.received("weather/forecastV7").get(0).query.get("lon").startsWith("13.4"));
        assertFalse(FakeWatch.getWeatherForecasts().isEmpty());
    }
}
