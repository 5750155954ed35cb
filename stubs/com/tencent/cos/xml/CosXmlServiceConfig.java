// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml;

/**
 * Service settings. The region and scheme are kept as given; requests go to the endpoint in the
 * system property {@code cos.endpoint} instead (see {@link com.tencent.cos.xml.transfer.TransferManager}).
 */
public class CosXmlServiceConfig {

    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public static final class Builder {

        private String region;
        private boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
