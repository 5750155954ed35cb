// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/** One sport-push slot of the watch: the sport it holds and the bin flag that addresses it in a transfer. */
public class SportPush {
    private final int sportType;
    private final byte binFlag;

    public SportPush(int sportType, byte binFlag) {
        this.sportType = sportType;
        this.binFlag = binFlag;
    }

    public int getSportType() {
        return sportType;
    }

    public byte getBinFlag() {
        return binFlag;
    }
}
