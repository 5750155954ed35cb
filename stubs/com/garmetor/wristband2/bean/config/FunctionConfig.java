// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.config;

/** Switches of watch functions, one bit each (e.g. bit 0 left hand, bit 3 metric units, bit 4 Fahrenheit). */
public class FunctionConfig {
    private int flags;

    public boolean isFlagEnable(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    public void setFlagEnable(int flag, boolean enable) {
        if (enable) {
            flags |= 1 << flag;
        } else {
            flags &= ~(1 << flag);
        }
    }
}
