/*
 * Gson fills this model with the decoded key data by matching JSON keys to the public field names.
 * The nested Credentials holds the session token and the temporary secret id and key.
 */
package app.auth.key.model;

import java.io.Serializable;

/*******************************
 * 密钥
 ******************************/
public class CredentialsResponse implements Serializable {

    /**
     * Null when the JSON has no credentials key, so check it before reading the token or the
     * secrets through getCredentials.
     */
    public Credentials credentials;

    /**
     * The code keeps expiration as a raw string and expiredTime and startTime as plain numbers.
     * Nothing here converts between them or checks that they agree.
     */
    public String expiration;
    public long expiredTime;
    public String requestId;
    public long startTime;


    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * CredentialsResponse. Its getters and setters only read or assign one field.
     */
    public class Credentials implements Serializable{

        public String sessionToken;
        public String tmpSecretId;
        public String tmpSecretKey;

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public String getExpiration() {
        return expiration;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
