/*
 * Robolectric tests of the app's main background service. One test seeds the fake watch with a
 * step record and a heart-rate record, reconnects the watch and waits for the day upload to reach
 * the test cloud server. It then checks that the same numbers landed in the local database, in the
 * uploaded JSON and in the lock-list preference. The other test reads the service's manifest entry
 * and the matching permission. Each test starts from a reset app and a fresh server; both are torn
 * down after it.
 */
package com.dorlebex.hitfitpro.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.garmetor.wristband2.FakeWatch;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.HeartRateRecord;
import app.dial.manager.DialManager;
import app.util2.PrefsUtils;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Resets app state before the server starts, so no earlier test's sign-in or watch data
        // leaks into this one.
        AppRig.reset();
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        // Stops the service a test may have started, then the server it was talking to.
        AppRig.stopMainService();
        server.stop();
    }

    @Test
    public void reconnectsTheBoundWatchAndSyncsItsRecordsIntoTheDatabaseAndTheCloud() throws Exception {
        AppRig.signIn("sync@example.com");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Places the record 30 minutes ago but never before today's midnight, so it always belongs
        // to `today`. For example, at 00:10 now minus 30 minutes is 23:40 of the day before, so
        // midnight is used instead.
        long time = Math.max(midnight.getTimeInMillis(), System.currentTimeMillis() - 30 * 60_000L);
        FakeWatch.addSteps(time, 1234, 0.9f, 45f);
        FakeWatch.addHeartRate(time, 72);

        AppRig.reconnectWatch();
        // The day upload is the last thing awaited: once the server holds at least one such
        // request, the records have been through the database and out to the cloud.
        AppRig.passUntil(() -> !server.received("data/day/set").isEmpty());

        // Same yyyy-MM-dd form that the daily summary is looked up by and that the upload carries
        // in its "date" field.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        DailySummary day = DataManager.getInstance().getDailyStepsByDate("sync@example.com", today);
        assertNotNull(day);
        assertEquals(1234, day.getTotalSteps());
        List<HeartRateRecord> rates = DataManager.getInstance().listHeartRates("sync@example.com");
        assertEquals(1, rates.size());
        assertEquals(72, rates.get(0).getHeartRate());
        // Body of the first day upload is a JSON array; its first element is the day record
        // checked below.
        JsonObject uploaded = server.received("data/day/set").get(0).json().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1234, uploaded.get("steps").getAsInt());
        assertEquals(today, uploaded.get("date").getAsString());
        assertEquals(day.getTotalActiveTime(), uploaded.get("sportTime").getAsInt()); // seconds, as the day keeps them
        // The watch's lock list is kept under its own key, apart from the slots of pushed watch faces.
        assertEquals(Arrays.asList((byte) 1, (byte) 2), PrefsUtils.getObject(RuntimeEnvironment.getApplication(), PrefKeys.LOCK_LIST));
        // Reconnecting and syncing must leave no pushed watch faces counted.
        assertEquals(0, DialManager.getInstance().getPayListCount());
    }

    @Test
    public void isDeclaredAForegroundServiceOfAConnectedDevice() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Flags 0 is enough to read the declared foreground service type from the manifest.
        ServiceInfo service = packages.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE, service.getForegroundServiceType());
        // The connected-device service type also needs its matching foreground-service permission
        // granted to the app's own package.
        assertEquals(PackageManager.PERMISSION_GRANTED, packages.checkPermission(
                Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE, RuntimeEnvironment.getApplication().getPackageName()));
    }
}
