// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.packet;

import com.garmetor.wristband2.bean.data.SleepItemData;

import java.util.List;

/** Sleep arithmetic. */
public final class SleepCalculateHelper {
    private SleepCalculateHelper() {
    }

    /** Seconds of deep, light and awake sleep in the items: {deep, light, awake}. */
    public static int[] calculateDuration(List<SleepItemData> items) {
        int[] seconds = new int[3];
        if (items == null) {
            return seconds;
        }
        for (SleepItemData item : items) {
            int length = (int) ((item.getEndTime() - item.getStartTime()) / 1000);
            if (length <= 0) {
                continue;
            }
            switch (item.getStatus()) {
                case SleepItemData.STATUS_DEEP:
                    seconds[0] += length;
                    break;
                case SleepItemData.STATUS_LIGHT:
                    seconds[1] += length;
                    break;
                case SleepItemData.STATUS_AWAKE:
                    seconds[2] += length;
                    break;
                default:
                    break;
            }
        }
        return seconds;
    }
}
