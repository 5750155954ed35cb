/*
 * Turns bytes into lowercase hex with two digits per byte, or returns null for a null or empty
 * array.
 */
package app.util;

public class HexUtils {

    /**
     * 字节数组转换特定的十六进制字符串
     *
     * @param buf
     * @return
     */
    public static String bytesToHex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        if (buf != null && buf.length > 0) {
            for (int i = 0; i < buf.length; i++) {
                // Masking after the shift drops sign extension, so byte -1 gives 15 for both
                // nibbles and becomes "ff".
                sb.append(Integer.toHexString((buf[i] >> 4) & 0xF));
                sb.append(Integer.toHexString(buf[i] & 0xF));
            }
        } else {
            return null;
        }
        return sb.toString();
    }
}
