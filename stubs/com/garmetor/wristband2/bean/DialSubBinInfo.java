// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/**
 * One dial slot of the watch. Dial type 0 is a built-in dial that cannot be replaced; the bin flag
 * addresses the slot in a dial transfer.
 */
public class DialSubBinInfo {
    private final int dialType;
    private final byte binFlag;

    public DialSubBinInfo(int dialType, byte binFlag) {
        this.dialType = dialType;
        this.binFlag = binFlag;
    }

    public int getDialType() {
        return dialType;
    }

    public byte getBinFlag() {
        return binFlag;
    }
}
