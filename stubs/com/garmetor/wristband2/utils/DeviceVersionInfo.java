// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.utils;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandVersion;

/** Version of the watch last connected, as an OTA needs it. */
public class DeviceVersionInfo {
    private final String firmwareVersion;
    private final String hardwareVersion;
    private final String versionString;

    private DeviceVersionInfo(WristbandVersion version) {
        this.firmwareVersion = version.getApp();
        this.hardwareVersion = WristbandVersion.get_version_hardware(version.getRawVersion());
        this.versionString = version.getRawVersion();
    }

    /** Null until a watch has been connected. */
    public static DeviceVersionInfo getCurrent() {
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (config == null || config.getWristbandVersion() == null) {
            return null;
        }
        return new DeviceVersionInfo(config.getWristbandVersion());
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /** The raw version (see WristbandVersion). */
    public String getVersionString() {
        return versionString;
    }
}
