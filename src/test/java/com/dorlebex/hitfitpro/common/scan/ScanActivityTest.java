/*
 * Opens ScanActivity with the main service started and Bluetooth enabled, feeds one BLE
 * advertisement to every scan callback the screen registered, and taps the first listed device.
 * Depending on the advertised name and on FakeWatch, the tests check three outcomes. The first is
 * binding: the next activity, the bound device, and macAddr sent in user/set. The second is the
 * help dialog when the connection drops during binding. The third is the not-supported dialog,
 * whose action reports the name to common/reportAdd. tearDown ends the screen's lifecycle before
 * it stops the service and the server.
 */
package com.dorlebex.hitfitpro.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.WristbandApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.DataManager;
import app.db.entity.DeviceInfo;
import server.CloudServer;
import server.Req;
import testing.AppRig;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private CloudServer server;
    /**
     * Kept as a controller rather than as the activity, so tearDown can drive pause, stop and
     * destroy; null if a test never opened the screen.
     */
    private ActivityController<ScanActivity> screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        // Grants location and the Bluetooth scan and connect permissions, so the screen's scan and
        // connect calls go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AppRig.signIn("scan@example.com");
        AppRig.startMainService();
        // The adapter is switched on before any screen opens, so ScanActivity finds Bluetooth
        // enabled.
        shadowOf(bluetooth()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        AppRig.stopMainService();
        server.stop();
    }

    private BluetoothAdapter bluetooth() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Opens the scan screen as the home screen does, and the stand-in watch advertises under name to its scan. */
    private ScanActivity scanAndFind(String name) {
        // setup runs create, start and resume and makes the screen visible, so its scan callbacks
        // are registered by the time they are read below.
        screen = Robolectric.buildActivity(ScanActivity.class, new Intent(app, ScanActivity.class)).setup();
        ScanActivity scan = screen.get();
        BluetoothDevice watch = bluetooth().getRemoteDevice(FakeWatch.DEFAULT_ADDRESS);
        shadowOf(watch).setName(name);
        // Built with no scan record, a signal strength of −50 and a timestamp of 0; the name set
        // above is what the list is checked for.
        ScanResult advertisement = new ScanResult(watch, null, -50, 0L);
        // Every callback the shadow scanner holds gets the result, so the result reaches the
        // screen whichever callback it registered.
        for (ScanCallback callback : shadowOf(bluetooth().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
        // Checks that the name reached the first row before the tap, so a later failure is known
        // to come after the scan.
        assertEquals(name, ((TextView) scan.findViewById(R.id.tv_device_name)).getText().toString());
        scan.findViewById(R.id.first_device_layout).performClick();
        return scan;
    }

    @Test
    public void bindsTheWatchPickedFromTheScan() {
        ScanActivity scan = scanAndFind(FakeWatch.DEFAULT_NAME);

        // peek waits without consuming the started Intent; getNextStartedActivity then takes it
        // for the check.
        AppRig.passUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(RunBackgroundActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        DeviceInfo bound = DataManager.getInstance().getBoundDevice();
        assertEquals(FakeWatch.DEFAULT_ADDRESS, bound.getDeviceId());
        assertEquals(FakeWatch.DEFAULT_NAME, bound.getDeviceName());
        // The upload of the address to user/set is awaited on its own, apart from the activity
        // start above.
        AppRig.passUntil(() -> !server.received("user/set").isEmpty());
        assertEquals(FakeWatch.DEFAULT_ADDRESS, server.received("user/set").get(0).obj().get("macAddr").getAsString());
    }

    @Test
    public void offersHelpWhenTheWatchIsLostWhileBinding() {
        ScanActivity scan = scanAndFind(FakeWatch.DEFAULT_NAME);
        // Waits for a live connection, so dropConnection below breaks a bind that is in progress.
        AppRig.passUntil(() -> WristbandApplication.getWristbandManager().isConnected());

        FakeWatch.dropConnection();
        // Requiring tv_tipMessageMain2 picks out the connect-failure dialog layout from other
        // dialogs.
        AppRig.passUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipMessageMain2) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_connectFailTips),
                ((TextView) failed.findViewById(R.id.tv_tipMessageMain2)).getText().toString());
        assertEquals(app.getString(R.string.dialog_help), ((TextView) failed.findViewById(R.id.tv_cancel)).getText().toString());
        // Here the cancel button carries the help label, and tapping it starts
        // ConnectHelpActivity.
        failed.findViewById(R.id.tv_cancel).performClick();

        assertEquals(ConnectHelpActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsAWatchTheAppDoesNotSupportInsteadOfConnectingIt() {
        scanAndFind("OtherBand");

        // The dialog is read right after scanAndFind returns, with no wait.
        Dialog notSupported = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scan_notSupport),
                ((TextView) notSupported.findViewById(R.id.tv_tipMessageMain)).getText().toString());
        notSupported.findViewById(R.id.tv_action).performClick();
        AppRig.passUntil(() -> !server.received("common/reportAdd").isEmpty());
        Req report = server.received("common/reportAdd").get(0);
        // The report's body text must contain the advertised name; the text also serves as the
        // failure message.
        assertTrue(report.text(), report.text().contains("OtherBand"));
        // After the report, the watch is neither connected nor saved as the bound device.
        assertFalse(WristbandApplication.getWristbandManager().isConnected());
        assertNull(DataManager.getInstance().getBoundDevice());
    }
}
