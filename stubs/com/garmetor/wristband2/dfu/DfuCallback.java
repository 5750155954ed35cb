// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dfu;

/** Reports of a DfuManager transfer, delivered on the main thread. */
public interface DfuCallback {
    /** Error type: the file could not be read or is empty (code 0). */
    int ERROR_TYPE_FILE = 1;
    /** Error type: the watch did not take the file; code 1 out of range, 2 no slot with that bin flag. */
    int ERROR_TYPE_DEVICE = 2;

    /** States: 1 preparing, 2 transferring, 3 done; isTransferring is true while bytes are sent. */
    void onStateChanged(int state, boolean isTransferring);

    /** Percent of the file sent, 0 to 100. */
    void onProgressChanged(int progress);

    void onSuccess();

    void onError(int errorType, int errorCode);
}
