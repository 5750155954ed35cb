// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

/** Transfer settings; every upload here is sent in one request, so there is nothing to set. */
public class TransferConfig {

    private TransferConfig() {
    }

    public static final class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
