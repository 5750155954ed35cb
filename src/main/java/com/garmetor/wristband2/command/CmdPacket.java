/*
 * Converts between command payloads and the byte form of a command: a two-byte header (command id,
 * then the version in the high nibble of the second byte) followed by TLV items. parse reads the
 * header and cuts the rest into items with TlvItem.parse; build writes the header in front of
 * already encoded item bytes.
 */
package com.garmetor.wristband2.command;

import java.util.ArrayList;
import java.util.List;

public class CmdPacket {
    private static final String TAG = "CmdPacket";
    private static final boolean DEBUG = false;

    private static final int HEADER_LENGTH = 2;

    private byte cmdId;

    private int version;

    private List<TlvItem> packets;

    private CmdPacket() {

    }

    /**
     * Returns null for input shorter than the header; otherwise each pass copies the bytes not yet
     * consumed, parses one item from their start and moves past it, stopping at the first item
     * TlvItem.parse rejects or when no bytes remain.
     */
    public static CmdPacket parse(byte[] data) {
        if (data.length < HEADER_LENGTH) {
            return null;
        }

        CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.cmdId = data[0];
        // The high nibble is masked because bytes are signed: for 0x35 this gives 3, and for 0xF0
        // the shift gives -1, which the mask turns into 15.
        cmdPacket.version = (data[1] >> 4) & 0xf;
        cmdPacket.packets = new ArrayList<>();

        int remainLength = data.length - HEADER_LENGTH;

        // The body runs at least once, so a two-byte packet still hands an empty buffer to
        // TlvItem.parse.
        do {
            byte[] buffer = new byte[remainLength];
            System.arraycopy(data, data.length - remainLength, buffer, 0, buffer.length);
            TlvItem tlvItem = TlvItem.parse(buffer);
            if (tlvItem == null) {
                break;
            }
            cmdPacket.packets.add(tlvItem);
            // each item takes 3 header bytes plus its data
            remainLength -= tlvItem.getLength() + 3;
        } while (remainLength > 0);

        return cmdPacket;
    }

    public static byte[] build(byte cmdId, byte[] tagData) {
        byte[] data = new byte[HEADER_LENGTH + tagData.length];

        data[0] = cmdId;
        // With the default version 0 this second byte is always 0.
        data[1] = (byte) ((getDefaultVersion() << 4) & 0xff);

        System.arraycopy(tagData, 0, data, HEADER_LENGTH, tagData.length);
        return data;
    }

    public static int getDefaultVersion() {
        return 0;
    }

    public byte getCmdId() {
        return cmdId;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackets(List<TlvItem> packets) {
        this.packets = packets;
    }

    public List<TlvItem> getPackets() {
        return packets;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "cmdId: " + cmdId + ", version: " + version;
    }
}
