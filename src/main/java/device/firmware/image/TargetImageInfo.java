/*
 * Holds a target image status reply: parse decodes a little-endian byte array into an instance,
 * zero-filling fields the array is too short to hold, and toString prints each field in hex,
 * offsets also in decimal.
 */
package device.firmware.image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class TargetImageInfo {

    /**
     * Fixed value never read from the data; only toString prints it.
     */
    public short tag = 0x607;
    public byte      status;
    public int       imageVersion;
    public int       updateOffset;
    public int       bufferCheckOffset;


    public TargetImageInfo(byte status, int imageVersion, int updateOffset, int bufferCheckOffset) {
        this.status = status;
        this.imageVersion = imageVersion;
        this.updateOffset = updateOffset;
        this.bufferCheckOffset = bufferCheckOffset;
    }

    // Little-endian layout: status (1 byte), image version (4), update offset (4), buffer check offset (2)
    public static TargetImageInfo parse(byte[] recvData) {

        // Null or empty input yields null, so callers must check the result.
        if (recvData == null || recvData.length <= 0) {
            return null;
        }

        int length = recvData.length;

        ByteBuffer bb = ByteBuffer.wrap(recvData);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        byte status = recvData[0];
        // Each field is read only if the array reaches its last byte; a 7-byte array gives
        // imageVersion from bytes 1–4 and updateOffset 0.
        int imageVersion = length >= 5 ? bb.getInt(1) : 0;
        int updateOffset = length >= 9 ? bb.getInt(5) : 0;
        // The short is sign-extended when widened to int, so 0xFFFF becomes -1.
        short bufferCheckOffset = length >= 11 ? bb.getShort(9) : 0;

        return new TargetImageInfo(status, imageVersion, updateOffset, bufferCheckOffset);
    }

    public int getBufferCheckOffset() {
        return bufferCheckOffset;
    }

    public byte getStatus() {
        return status;
    }

    public int getUpdateOffset() {
        return updateOffset;
    }

    @Override
    public String toString() {
        String result = "";
        result += String.format("GeTargetImageInfoRsp(0x%04X) {", tag);
        result += String.format(Locale.US,
                "\n\tstatus=0x%02X," +
                        "imageVersion=0x%08X, updateOffset=0x%08X(%d)," +
                        "bufferCheckOffset=0x%08X(%d)",
                status, imageVersion, updateOffset, updateOffset, bufferCheckOffset, bufferCheckOffset);
        result += "\n}";
        return result;
    }
}
