package app.lib.ble.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import java.util.List;

import app.lib.ble.scan.BleScanCallback;
import app.session.AppSession;

/**
 * Scans for watches with Android's BluetoothLeScanner and reports every advertisement to its
 * listener. The session keeps one (AppSession.getScanController): the scan screen attaches it,
 * starts and resets it; the watch parser uses it to reach the watch again after a scan error.
 */
public class ScanController {
    private static final String TAG = "ScanController";

    private Context context;
    private BleScanCallback listener;
    private BluetoothLeScanner scanner;

    /**
     * One instance serves both startScan and stopScan. Android identifies the scan to stop by this
     * callback object.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            report(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                report(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "scan failed: " + errorCode);
            // Cleared so reset() does not stop a scan that never started. Scanning resumes only on
            // restart() or startScan().
            scanner = null;
        }
    };

    /** The context whose Bluetooth service is used for scanning. */
    public void attach(Context context) {
        // Prefers the application context, so the session-held controller does not keep a screen
        // alive. Falls back to the given context if that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Where found devices are reported. */
    public void setConnectListener(BleScanCallback listener) {
        this.listener = listener;
    }

    /** Starts a new scan reporting to callback; a scan already running is stopped first. */
    public void startScan(BleScanCallback callback) {
        // The listener is kept even when scanning cannot start, so a later restart() retries for
        // the same callback.
        listener = callback;
        reset();
        // Until attach() is called, startScan only records the listener.
        if (context == null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // The LE scanner is only there while Bluetooth is on.
        BluetoothLeScanner leScanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            Log.d(TAG, "startScan: Bluetooth is off");
            return;
        }
        try {
            leScanner.startScan(scanCallback);
            // Set only after startScan returned, so reset() stops only a scan that really started.
            scanner = leScanner;
        } catch (SecurityException e) {
            // Scanning needs the Bluetooth scan (or location) permission, asked for by the scan screen.
            Log.w(TAG, "startScan: no permission", e);
        }
    }

    /** Scans again for the current listener. */
    public void restart() {
        if (listener != null) {
            startScan(listener);
        }
    }

    /** Stops the scan. */
    public void reset() {
        // Read and cleared before stopping, so a second reset() does nothing.
        BluetoothLeScanner leScanner = scanner;
        scanner = null;
        if (leScanner != null) {
            try {
                leScanner.stopScan(scanCallback);
            } catch (Exception e) {
                Log.w(TAG, "stopScan", e);
            }
        }
    }

    /** Stops the scan and lets go of the listener. */
    public void release() {
        reset();
        listener = null;
    }

    /** Connects to the watch at this address directly, without scanning for it. */
    public void connect(String address) {
        // Skips scanning, so the listener is not told about this device.
        AppSession.getAppContext().getDeviceManager().connectByAddress(address);
    }

    private void report(ScanResult result) {
        // Local copy, so a release() between the check and the call cannot leave a null listener.
        BleScanCallback l = listener;
        if (l != null && result != null && result.getDevice() != null) {
            l.onDeviceFound(result.getRssi(), result.getDevice());
        }
    }
}
