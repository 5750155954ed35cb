// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.command;

/** One item of a command: key id (1 byte), data length (2 bytes, big-endian), data. */
public class TlvItem {
    private final byte keyId;
    private final byte[] keyData;

    private TlvItem(byte keyId, byte[] keyData) {
        this.keyId = keyId;
        this.keyData = keyData;
    }

    /** Reads the item at the start of data; null when fewer bytes than the item needs are present. */
    public static TlvItem parse(byte[] data) {
        if (data == null || data.length < 3) {
            return null;
        }
        int length = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        if (data.length < 3 + length) {
            return null;
        }
        byte[] keyData = new byte[length];
        System.arraycopy(data, 3, keyData, 0, length);
        return new TlvItem(data[0], keyData);
    }

    public static byte[] build(byte keyId, byte[] keyData) {
        byte[] data = keyData == null ? new byte[0] : keyData;
        byte[] out = new byte[3 + data.length];
        out[0] = keyId;
        out[1] = (byte) ((data.length >> 8) & 0xff);
        out[2] = (byte) (data.length & 0xff);
        System.arraycopy(data, 0, out, 3, data.length);
        return out;
    }

    /** Length of the data, without the 3 header bytes. */
    public int getLength() {
        return keyData.length;
    }

    public byte getKeyId() {
        return keyId;
    }

    public byte[] getKeyData() {
        return keyData;
    }
}
