// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

/** Where a transfer is. */
public enum TransferState {
    /** Created, not started yet. */
    WAITING,
    /** Sending. */
    IN_PROGRESS,
    /** Stored by the server. */
    COMPLETED,
    /** Ended with an error. */
    FAILED
}
