/*
 * Checks a round trip through FileCrypto. A 3000-byte file with a repeating pattern is encrypted
 * into the files folder, and the result must differ from its source. It is then decrypted
 * asynchronously into the cache, and the callback must report code 1 and a path whose bytes equal
 * the original.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cipher.DecryptCallback;

@RunWith(RobolectricTestRunner.class)
public class FileCryptoTest {

    @Test
    public void aFileEncryptedForTheWatchDecryptsBackToItsBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] dial = new byte[3000];
        for (int i = 0; i < dial.length; i++) {
            // The cast keeps the low 8 bits, so the pattern repeats every 256 bytes; for example,
            // i = 40 gives 280, stored as 24.
            dial[i] = (byte) (i * 7);
        }
        File plain = new File(context.getCacheDir(), "dial.bin");
        Files.write(plain.toPath(), dial);

        File encrypted = FileCrypto.getInstance().encryptFile(context, new File(context.getFilesDir(), "dial.enc").getPath(), plain.getPath());
        assertFalse(Arrays.equals(dial, Files.readAllBytes(encrypted.toPath())));

        // The callback may run on another thread, so it leaves its code and path in this array and
        // the latch lets the test wait for it. If it does not come within 10 seconds, result[0]
        // stays null and the code assertion fails.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        FileCrypto.getInstance().decryptToCacheAsync(context, encrypted.getPath(), new DecryptCallback() {
            @Override
            public void onResult(int resultCode, String path) {
                result[0] = String.valueOf(resultCode);
                result[1] = path;
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertEquals("1", result[0]);
        assertArrayEquals(dial, Files.readAllBytes(new File(result[1]).toPath()));
    }
}
