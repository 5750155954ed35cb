// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.listener;

/** Progress of a transfer. */
public interface CosXmlProgressListener {

    /** {@code complete} of {@code target} bytes are sent. */
    void onProgress(long complete, long target);
}
