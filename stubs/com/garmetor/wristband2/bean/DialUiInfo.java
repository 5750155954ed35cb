// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** Version of the watch UI resources: a number and a serial. */
public class DialUiInfo {
    private final int uiNum;
    private final int uiSerial;

    public DialUiInfo(int uiNum, int uiSerial) {
        this.uiNum = uiNum;
        this.uiSerial = uiSerial;
    }

    public int getUiNum() {
        return uiNum;
    }

    public int getUiSerial() {
        return uiSerial;
    }
}
