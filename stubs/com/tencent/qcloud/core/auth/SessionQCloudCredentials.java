// Stand-in for the Tencent Cloud QCloud core library (com.tencent.qcloud.core), which no registry serves: only the members this app calls.
package com.tencent.qcloud.core.auth;

/** Temporary credentials: a secret pair with a session token, valid until an expiry time. */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    /**
     * @param startTime   start of validity, Unix time in seconds
     * @param expiredTime end of validity, Unix time in seconds
     */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    /** The session token requests carry. */
    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }
}
