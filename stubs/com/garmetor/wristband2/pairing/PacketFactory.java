// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.pairing;

import com.garmetor.wristband2.packet.PacketData;

/** Builds the command items of the pairing steps. */
public final class PacketFactory {
    /** Command of the pairing steps; key 0x01 asks the watch to sync its clock and bond state. */
    private static final byte CMD_PAIRING = 0x02;
    private static final byte KEY_SYNC = 0x01;

    private PacketFactory() {
    }

    /** The sync item: the phone's time in seconds, 4 bytes big-endian. */
    public static PacketData createSyncPacket() {
        long seconds = System.currentTimeMillis() / 1000;
        PacketData data = new PacketData();
        data.setCmdId(CMD_PAIRING);
        data.setKeyId(KEY_SYNC);
        data.setKeyData(new byte[]{
                (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds});
        return data;
    }
}
