package app.cipher;

/**
 * Told when FileCrypto has decrypted a file: resultCode 1 with the decrypted file's path, 0 with the error.
 */
public interface DecryptCallback {
    /**
     * Check resultCode before treating result as a path.
     */
    void onResult(int resultCode, String result);
}
