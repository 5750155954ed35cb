// Stand-in for the PhyPlus OTA SDK (com.phy.ota.sdk), which no registry serves: only the members this app calls.
package com.phy.ota.sdk;

/**
 * The PhyPlus OTA helper. The app only uses it as a type (FirmwareDownloader keeps a field of it
 * that is never set and returns it from init), so it has no members.
 */
public class OTASDKUtils {
}
