/*
 * Transfer states with fixed integer codes used by dial update events; value() gives the code and
 * valueOf(int) maps a code back. Code 5 has no constant, and any code without one maps to UNKNOWN,
 * whose own code is 99, so valueOf(5).value() returns 99, not 5. The int overload sits beside the
 * enum's built-in valueOf(String), which still looks constants up by name.
 */
package dial.state;

public enum TransferStatus {
    STOP(0), SENDING(1),
    PAUSE(2), FINISH(3), INITING(4), TIMEOUT(6),
    FAIL(7), DOWNLOAD(8), SYNCDATA(9),DOWNLOAD_FAIL(10),
    SHOW_DIALOG(11),START(12),UNKNOWN(99);

    private int value = 0;

    private TransferStatus(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static TransferStatus valueOf(int value) {
        switch (value) {
            case 0:
                return STOP;
            case 1:
                return SENDING;
            case 2:
                return PAUSE;
            case 3:
                return FINISH;
            case 4:
                return INITING;
            case 6:
                return TIMEOUT;
            case 7:
                return FAIL;
            case 8:
                return DOWNLOAD;
            case 9:
                return SYNCDATA;
            case 10:
                return DOWNLOAD_FAIL;
            case 11:
                return SHOW_DIALOG;
            case 12:
                return START;
            default:
                return UNKNOWN;
        }
    }
}
