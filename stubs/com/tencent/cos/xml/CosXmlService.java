// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

/**
 * A connection to object storage and where its credentials come from. The config's region is
 * not used: transfers go to the endpoint in the system property {@code cos.endpoint}.
 */
public class CosXmlService {

    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /** The provider asked for credentials before each request. */
    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
