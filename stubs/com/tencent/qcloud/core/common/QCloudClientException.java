// Stand-in for the Tencent Cloud QCloud core library (com.tencent.qcloud.core), which no registry serves: only the members this app calls.
package com.tencent.qcloud.core.common;

/** A failure on the client side: no credentials, no endpoint, a local file or network error. */
public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
