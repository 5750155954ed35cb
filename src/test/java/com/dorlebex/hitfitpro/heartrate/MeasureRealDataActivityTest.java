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
import testing.Band;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class MeasureRealDataActivityTest {
    private CloudServer server;
    private ActivityController<MeasureRealDataActivity> screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        FakeWatch.reset();
        Band.startApp();
        Band.signUp("pulse@example.com");
        Band.connect();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        Band.stop();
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
        MeasureRealDataActivity screen = measureHeartRate();
        TextView value = screen.findViewById(R.id.tv_left_value);

        FakeWatch.addReading(78, 0, 0, 0);
        Band.until(() -> value.getText().toString().equals("78"), 5_000);
        screen.findViewById(R.id.tv_measuring).performClick();

        Band.until(() -> !DataManager.getInstance().listMeasuredHeartRates().isEmpty(), 5_000);
        List<HeartRateRecord> measured = DataManager.getInstance().listMeasuredHeartRates();
        assertEquals(78, measured.get(0).getHeartRate());
        assertEquals(app.getString(R.string.start_Measuring), ((TextView) screen.findViewById(R.id.tv_measuring)).getText().toString());
    }

    @Test
    public void stopsWithAnErrorWhenTheWatchIsLostDuringTheMeasurement() {
        MeasureRealDataActivity screen = measureHeartRate();

        FakeWatch.dropConnection();
        Band.until(() -> ShadowToast.getLatestToast() != null, 5_000);

        assertEquals(app.getString(R.string.measure_errorTip), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.measuring);
        assertEquals(app.getString(R.string.start_Measuring), ((TextView) screen.findViewById(R.id.tv_measuring)).getText().toString());
    }
}
