// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

import java.util.List;

/**
 * The dial slots of the watch, with its screen code (see DialDrawer.Shape.createFromLcd) and the
 * dial tool version its dials are built with.
 */
public class DialBinInfo {
    private final int lcd;
    private final String toolVersion;
    private final List<DialSubBinInfo> subBinList;

    public DialBinInfo(int lcd, String toolVersion, List<DialSubBinInfo> subBinList) {
        this.lcd = lcd;
        this.toolVersion = toolVersion;
        this.subBinList = subBinList;
    }

    public int getLcd() {
        return lcd;
    }

    public String getToolVersion() {
        return toolVersion;
    }

    public List<DialSubBinInfo> getSubBinList() {
        return subBinList;
    }
}
