/*
 * Checks the live measurement screen on its own. It is built through a Robolectric
 * ActivityController so tearDown can take it through pause, stop and destroy. Each test signs in a
 * user, reconnects the simulated watch and opens the screen with type 1. One test stops a running
 * measurement and finds the reading saved; the other loses the watch and expects an error toast
 * and a stopped measurement.
 */
package com.dorlebex.hitfitpro.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.DataManager;
import app.db.entity.HeartRateRecord;
import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class MeasureRealDataActivityTest {
    private CloudServer server;
    /**
     * Set only by measureHeartRate and read in tearDown; it stays null if a test never opens the
     * screen.
     */
    private ActivityController<MeasureRealDataActivity> screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("pulse@example.com");
        AppRig.reconnectWatch();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Runs the screen's shutdown callbacks before the main service and the server are
            // stopped.
            screen.pause().stop().destroy();
        }
        AppRig.stopMainService();
        server.stop();
    }

    /** Opens the measurement as the heart-rate screen does. */
    private MeasureRealDataActivity measureHeartRate() {
        Intent intent = new Intent(app, MeasureRealDataActivity.class);
        intent.putExtra("type", 1);
        screen = Robolectric.buildActivity(MeasureRealDataActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void showsTheLiveHeartRateAndKeepsItWhenStopped() {
        // This local variable hides the field, which still holds the controller for tearDown.
        MeasureRealDataActivity screen = measureHeartRate();
        TextView value = screen.findViewById(R.id.tv_left_value);

        FakeWatch.addReading(78, 0, 0, 0);
        // The reading of 78 must be on screen before the tap that stops the measurement.
        AppRig.passUntil(() -> value.getText().toString().equals("78"));
        screen.findViewById(R.id.tv_measuring).performClick();

        AppRig.passUntil(() -> !DataManager.getInstance().listMeasuredHeartRates().isEmpty());
        List<HeartRateRecord> measured = DataManager.getInstance().listMeasuredHeartRates();
        assertEquals(78, measured.get(0).getHeartRate());
        assertEquals(app.getString(R.string.start_Measuring), ((TextView) screen.findViewById(R.id.tv_measuring)).getText().toString());
    }

    @Test
    public void stopsWithAnErrorWhenTheWatchIsLostDuringTheMeasurement() {
        MeasureRealDataActivity screen = measureHeartRate();

        FakeWatch.dropConnection();
        AppRig.passUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.measure_errorTip), ShadowToast.getTextOfLatestToast());
        // measuring is read straight from the activity, so the measurement itself must have ended,
        // not just the button text.
        assertFalse(screen.measuring);
        assertEquals(app.getString(R.string.start_Measuring), ((TextView) screen.findViewById(R.id.tv_measuring)).getText().toString());
    }
}
