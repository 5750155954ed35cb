// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.model;

/** The result of a successful request. */
public class CosXmlResult {

    /** Where the stored object can be fetched. */
    public String accessUrl;
}
