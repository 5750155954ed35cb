// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

/**
 * Starts transfers for a service. Uploads go to the endpoint named by the system property
 * {@code cos.endpoint} (for example {@code http://127.0.0.1:8080}).
 */
public class TransferManager {

    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * Starts uploading the file at {@code srcPath} to {@code cosPath} in {@code bucket} on a
     * background thread. Listeners may be set on the returned task afterwards: a result that comes
     * before its listener is handed over when the listener is set.
     *
     * @param uploadId not used: uploads are never resumed
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // Ignores uploadId; the SDK resumes the multipart upload it names.
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
