// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

import java.util.List;

/**
 * One block of history records sent by the watch during WristbandManager.syncData(): all records of
 * one data type, each as the watch encodes it. SyncDataParser turns them into beans.
 */
public class SyncDataRaw {
    public static final int TYPE_TODAY_TOTAL = -1;
    public static final int TYPE_STEP = 1;
    public static final int TYPE_SLEEP = 2;
    public static final int TYPE_HEART_RATE = 3;
    public static final int TYPE_OXYGEN = 4;
    public static final int TYPE_BLOOD_PRESSURE = 5;
    public static final int TYPE_SPORT = 16;
    public static final int TYPE_TEMPERATURE = 17;
    public static final int TYPE_PRESSURE = 18;
    public static final int TYPE_GAME = 19;

    private final int dataType;
    private final List<byte[]> datas;
    private final WristbandConfig config;

    public SyncDataRaw(int dataType, List<byte[]> datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    /** The encoded records, one array per record. */
    public List<byte[]> getDatas() {
        return datas;
    }

    /** The config of the watch that sent the block; the step format depends on its version. */
    public WristbandConfig getConfig() {
        return config;
    }
}
