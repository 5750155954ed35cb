/*
 * Drives the main screen end to end against a started local cloud server and a connected fake
 * watch, and checks that the firmware offered after the sync reaches the watch byte for byte.
 * setUp resets the rig, starts the server, signs in and connects the watch, in that order.
 * tearDown stops the server so the next test can start its own.
 */
package app.dial.firmware;

import static org.junit.Assert.assertArrayEquals;

import android.app.Dialog;
import android.content.Intent;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.garmetor.wristband2.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.CloudServer;
import testing.Cloud;
import testing.AppRig;

@RunWith(RobolectricTestRunner.class)
public class DialUpdateShareHelperTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewerFirmwareOfferedAfterASyncIsDownloadedCheckedAndSentToTheWatch() throws Exception {
        MainActivity main = AppRig.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The expected tip text comes from the activity's resources, so the comparison follows
        // whichever strings the app resolves.
        String offer = main.getString(R.string.home_newVersionFirmwareContent);
        // The watch runs 1.05.12; the server offers 10600 for this project once the sync is over.
        AppRig.passUntil(() -> offer.equals(AppRig.tipMessage()));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The offer is the latest dialog shown; after the tap the test stops looking at the dialog
        // and waits on the watch side instead.
        AppRig.tap(tip.findViewById(R.id.tv_cancel));

        // passUntil keeps the rig running until the fake watch has logged a transfer of the
        // firmware kind; transfers of other kinds from the sync are skipped here and in the filter
        // below.
        AppRig.passUntil(() -> FakeWatch.getTransfers().stream().anyMatch(t -> t.getKind() == FakeWatch.TRANSFER_FIRMWARE));
        FakeWatch.Transfer sent = FakeWatch.getTransfers().stream().filter(t -> t.getKind() == FakeWatch.TRANSFER_FIRMWARE).findFirst().get();
        // The bytes the watch received must equal the stub server's firmware file exactly, so the
        // download is passed on with nothing added or lost.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/firmware/acme-10600.bin")), sent.getData());
    }
}
