// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.utils.WristbandLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sends a file to the watch (a dial, a game skin, a sport-push bin or a firmware) on a worker
 * thread: reads it, checks the watch takes it, sends it in chunks reporting progress, then success.
 * {@link #release()} stops a transfer under way and silences the callback.
 */
public class DfuManager {
    private static final int STATE_PREPARING = 1;
    private static final int STATE_TRANSFERRING = 2;
    private static final int STATE_DONE = 3;
    private static final int CHUNK = 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DfuCallback callback;
    private volatile boolean released = true;

    /** The context is not needed by this stand-in, which talks to FakeWatch directly. */
    public DfuManager(Context context) {
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    /** Makes the manager ready for transfers. */
    public void init() {
        released = false;
    }

    /** Stops a transfer under way; no callback is made after this. */
    public void release() {
        released = true;
        callback = null;
    }

    /** A watch face, to the dial slot binFlag (0: the current dial). */
    public void upgradeDial(String path, byte binFlag) {
        start(FakeWatch.TRANSFER_DIAL, path, binFlag);
    }

    /** A game skin, to the game slot binFlag. */
    public void upgradeGame(String path, byte binFlag) {
        start(FakeWatch.TRANSFER_GAME_SKIN, path, binFlag);
    }

    /** A sport-push bin, to the sport slot binFlag. */
    public void upgradeSportPush(String path, byte binFlag) {
        start(FakeWatch.TRANSFER_SPORT_PUSH, path, binFlag);
    }

    public void upgradeFirmware(String path) {
        start(FakeWatch.TRANSFER_FIRMWARE, path, (byte) 0);
    }

    private void start(int kind, String path, byte binFlag) {
        if (released) {
            WristbandLog.w("DfuManager used before init or after release");
            return;
        }
        new Thread(() -> transfer(kind, path, binFlag), "dfu-transfer").start();
    }

    private void transfer(int kind, String path, byte binFlag) {
        post(cb -> cb.onStateChanged(STATE_PREPARING, false));
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            WristbandLog.w("dfu cannot read " + path + ": " + e);
            post(cb -> cb.onError(DfuCallback.ERROR_TYPE_FILE, 0));
            return;
        }
        if (data.length == 0) {
            post(cb -> cb.onError(DfuCallback.ERROR_TYPE_FILE, 0));
            return;
        }
        int refused = FakeWatch.checkTransfer(kind, binFlag);
        if (refused != 0) {
            post(cb -> cb.onError(DfuCallback.ERROR_TYPE_DEVICE, refused));
            return;
        }
        WristbandLog.i("dfu %d: %d bytes to slot %d", kind, data.length, binFlag);
        post(cb -> cb.onStateChanged(STATE_TRANSFERRING, true));
        int lastPercent = -1;
        for (int sent = 0; sent < data.length; sent = Math.min(data.length, sent + CHUNK)) {
            if (released) {
                return;
            }
            int percent = (int) (sent * 100L / data.length);
            if (percent != lastPercent) {
                lastPercent = percent;
                post(cb -> cb.onProgressChanged(percent));
            }
        }
        if (released) {
            return;
        }
        FakeWatch.receiveTransfer(kind, binFlag, data);
        post(cb -> cb.onProgressChanged(100));
        post(cb -> cb.onStateChanged(STATE_DONE, false));
        post(DfuCallback::onSuccess);
    }

    private interface Report {
        void to(DfuCallback callback);
    }

    private void post(Report report) {
        mainHandler.post(() -> {
            DfuCallback cb = callback;
            if (cb != null && !released) {
                report.to(cb);
            }
        });
    }
}
