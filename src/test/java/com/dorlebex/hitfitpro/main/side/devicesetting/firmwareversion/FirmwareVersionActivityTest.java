package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.DialUiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** The firmware screen: the server's firmware for the watch's project, downloaded, checked and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareVersionActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The screen asks the server with the watch's UI version; the user's update downloads the server's
     * firmware (10600 for this project) and transfers it to the watch.
     */
    @Test
    public void updateSendsTheServersFirmwareToTheWatch() throws Exception {
        // UI version 3 with 7 is expected in the request as "03-7".
        FakeWatch.setDialUiInfo(new DialUiInfo(3, 7));
        FirmwareVersionActivity screen = AppRig.open(FirmwareVersionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmwareVersionActivity.class));
        // Waits until the server's firmware info has loaded, before the update is clicked.
        AppRig.passUntil(() -> screen.firmwareInfo != null);
        assertEquals("03-7", server.received("common/firmware").get(0).q("uiVer"));

        screen.findViewById(R.id.tv_confirm).performClick();

        // Waits for a firmware-kind transfer; transfers of other kinds are ignored.
        AppRig.passUntil(() -> FakeWatch.getTransfers().stream().anyMatch(t -> t.getKind() == FakeWatch.TRANSFER_FIRMWARE));
        FakeWatch.Transfer sent = FakeWatch.getTransfers().stream().filter(t -> t.getKind() == FakeWatch.TRANSFER_FIRMWARE).findFirst().get();
        // Byte for byte the server's file for this project.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/firmware/acme-10600.bin")), sent.getData());
    }

    /** The phone going offline before the user's update: the dialog says the download failed and can be closed. */
    @Test
    public void aFailedDownloadShowsTheFailureAndTheDialogCanBeClosed() {
        FirmwareVersionActivity screen = AppRig.open(FirmwareVersionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmwareVersionActivity.class));
        AppRig.passUntil(() -> screen.firmwareInfo != null);
        // Stopped after the info loaded but before the update, so only the download fails.
        server.stop();

        screen.findViewById(R.id.tv_confirm).performClick();

        AppRig.untilText(screen.progressDialog2.titleView, screen.getString(R.string.firm_downloadError));
        // Back closes the dialog once the failure is shown.
        screen.progressDialog2.onBackPressed();
        assertFalse(screen.progressDialog2.isShowing());
    }
}
