package app.cipher;

/**
 * The symmetric transform of the app's protected files (shipped assets and files served to the app): each byte
 * is combined with the key, so the same call encrypts and decrypts.
 */
public class CryptoUtils {
    /** This project's own key; the files the app decrypts here are made with it. */
    private static final String KEY = "hitfit-local-files";

    public static String getKey() {
        return KEY;
    }

    /**
     * The key must not be empty, since i % 0 throws. Each byte is XORed with key[i % len] and i &
     * 0xFF. With this 18-byte key, i = 300 uses key[12] and 44.
     */
    public static byte[] transform(byte[] key, byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length] ^ (i & 0xFF));
        }
        return out;
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return transform(key, data);
    }
}
