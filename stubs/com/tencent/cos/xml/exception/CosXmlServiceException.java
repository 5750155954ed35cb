// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.exception;

/** The server refused a request: it answered with a status outside 2xx. */
public class CosXmlServiceException extends Exception {

    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super("HTTP " + statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
