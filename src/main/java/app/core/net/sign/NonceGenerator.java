package app.core.net.sign;

import java.security.SecureRandom;

/**
 * A fresh random nonce for the request signature (ApiManager hashes it with the path key, the time
 * and the user id).
 */
public class NonceGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 16 random hex digits. */
    public String next() {
        // %016x zero-pads, so the result is always 16 digits (0x1f gives 000000000000001f).
        // Negative longs print as two's complement.
        return String.format("%016x", RANDOM.nextLong());
    }
}
