// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

/** Hears a transfer's state: the current one when set, then every change. */
public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
