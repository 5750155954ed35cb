// Stand-in for the Tencent Cloud QCloud core library (com.tencent.qcloud.core), which no registry serves: only the members this app calls.
package com.tencent.qcloud.core.auth;

/** Credentials that expire. */
public interface QCloudLifecycleCredentials {

    /** Whether the credentials have not expired yet. */
    boolean isValid();
}
