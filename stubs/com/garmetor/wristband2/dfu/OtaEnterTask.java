// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dfu;

/** Puts the watch into OTA mode before a firmware transfer. */
public interface OtaEnterTask {
    /** Result of one run. */
    interface Callback {
        /** The watch is in OTA mode; otaMode tells which part of the watch will be updated. */
        void onSuccess(String firmwareVersion, String hardwareVersion, int otaMode);

        void onFailure(int error);
    }

    /** Starts the task; isContinue resumes an update that was interrupted. */
    void start(boolean isContinue);

    void setCallback(Callback callback);

    void cancel();

    void release();
}
