package app.net.response;

import java.io.Serializable;

/**
 * The envelope of every cloud reply: code "0" means success, msg says what happened. The subclasses add their
 * own data field, which the server sends as JSON text and getData2() parses through parseStringByData.
 */
public class BaseResponse implements Serializable {
    /**
     * Compared with 0 to tell success; any other value means msg describes the failure.
     */
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The JSON text that a reply's data string carries. */
    public String parseStringByData(String data) {
        // Returns the text as given, null included; a subclass can override this to change what
        // gets parsed.
        return data;
    }
}
