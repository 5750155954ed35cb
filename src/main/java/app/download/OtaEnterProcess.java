/*
 * Decides whether the wristband can take an OTA update and, if so, asks it to enter OTA mode,
 * reporting the result once through the callback. start reads the current device version info,
 * requires a version string of at least 76 characters and a 4-byte hardware field, and picks
 * otaMode 3 or 2 from bits of that field's third byte. If the band is connected, the enter-OTA
 * request is sent and its reply, seen one second later on the main thread, is mapped to success or
 * to a failure code; if it is not connected, success is reported at once. The finished flag, reset
 * by each start, lets only the first report through, and cancel and release set it so that late
 * replies are ignored.
 */
package app.download;

import android.text.TextUtils;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.dfu.OtaEnterTask;
import com.garmetor.wristband2.utils.BytesUtil;
import com.garmetor.wristband2.utils.DeviceVersionInfo;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OtaEnterProcess implements OtaEnterTask {

    /**
     * Fetched once, when the object is created.
     */
    public WristbandManager manager = WristbandApplication.getWristbandManager();
    public Disposable subscription;
    public Callback callback;
    public boolean finished;

    public String firmwareVersion;
    public String hardwareVersion;
    /**
     * Set to 3 or 2 only when start passes the hardware checks, and passed to onSuccess.
     */
    public int otaMode;

    @Override
    public void start(boolean isContinue) {
        finished = false;
        String version = null;
        DeviceVersionInfo info = DeviceVersionInfo.getCurrent();
        if (info != null) {
            this.firmwareVersion = info.getFirmwareVersion();
            this.hardwareVersion = info.getHardwareVersion();
            version = info.getVersionString();
        }
        // A missing DeviceVersionInfo leaves version null, which is reported here as failure 0.
        if (TextUtils.isEmpty(version) || version.length() < 76) {
            reportFailure(0);
        } else {
            // The hardware part extracted from the version string is hex-decoded; anything other
            // than exactly 4 bytes fails with 0.
            byte[] hardwareByteS = BytesUtil.hexStr2Bytes(WristbandVersion.get_version_hardware(version));
            if (hardwareByteS == null || hardwareByteS.length != 4) {
                reportFailure(0);
            } else {
                byte hardwareByte2 = hardwareByteS[2];
                // Example: a third byte of 0x81 sets both bits and the controller bit wins, giving
                // otaMode 3; 0x01 gives 2; 0x00 fails with 4.
                boolean isSupportCoCPU = (hardwareByte2 & 0x01) > 0;
                boolean isSupportControllerUpgrade = (hardwareByte2 & 0x80) > 0;
                if (isSupportControllerUpgrade) {
                    otaMode = 3;
                } else if (isSupportCoCPU) {
                    otaMode = 2;
                } else {
                    reportFailure(4);
                    return;
                }
                if (manager.isConnected()) {
                    // The one-second delay comes after the band's reply, and the result is
                    // observed on the main thread, so callbacks and the finished flag are handled
                    // there.
                    subscription = manager.requestEnterOTA()
                            .delay(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer status) throws Exception {
                                    // Status 0 is success, 1 maps to failure 2, and any other
                                    // value maps to Integer.MAX_VALUE.
                                    if (status == 0) {
                                        finish();
                                    } else if (status == 1) {
                                        fail(2);
                                    } else {
                                        fail(Integer.MAX_VALUE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A BLE disconnect maps to failure 3; any other error maps to
                                    // 1.
                                    if (throwable instanceof BleDisconnectedException) {
                                        fail(3);
                                    } else {
                                        fail(1);
                                    }
                                }
                            });
                } else {
                    // Without a connection, success is reported with the otaMode already chosen
                    // and no request is sent.
                    finish();
                }
            }
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void finish() {
        reportSuccess();
    }

    private void fail(int error) {
        reportFailure(error);
    }

    /**
     * manager.close() is called only on this success path, before the callback.
     */
    public final void reportSuccess() {
        if (finished) {
            return;
        }
        finished = true;
        manager.close();
        if (callback != null) {
            callback.onSuccess(firmwareVersion, hardwareVersion, otaMode);
        }
    }

    public final void reportFailure(int error) {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    @Override
    public void cancel() {
        // Setting finished also suppresses any result the subscription delivers before it is
        // disposed.
        finished = true;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void release() {
        // Besides what cancel does, this drops the callback, so nothing can be reported
        // afterwards, even if start is called again.
        finished = true;
        callback = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
