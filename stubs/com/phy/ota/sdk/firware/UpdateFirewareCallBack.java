// Stand-in for the PhyPlus OTA SDK (com.phy.ota.sdk), which no registry serves: only the members this app calls.
package com.phy.ota.sdk.firware;

/**
 * Callback of a PhyPlus firmware update. The app only names it as a parameter type
 * (FirmwareDownloader.init, always passed null) and implements none of it, so it has no methods.
 */
public interface UpdateFirewareCallBack {
}
