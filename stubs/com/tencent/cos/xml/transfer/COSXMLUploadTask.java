// Stand-in for the Tencent Cloud COS XML SDK (com.tencent.cos.xml), which no registry serves: only the members this app calls.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Uploads one file: an HTTP PUT of its bytes to {@code <endpoint>/cos/<bucket>/<cosPath>}, where
 * the endpoint is the system property {@code cos.endpoint}, with the session token of the
 * service's credentials in the {@code x-cos-security-token} header. Progress is reported as the
 * bytes are written; on a 2xx answer the result's {@code accessUrl} is the URL the file was put to.
 */
public class COSXMLUploadTask extends COSXMLTask {

    /** The system property naming the storage endpoint, e.g. {@code http://127.0.0.1:8080}. */
    public static final String ENDPOINT_PROPERTY = "cos.endpoint";

    private static final int CHUNK_SIZE = 8192;

    private final CosXmlService service;
    private final CosXmlRequest request;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    /** The result of a finished upload. */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    void start() {
        Thread worker = new Thread(this::upload, "cos-upload " + request.getCosPath());
        worker.setDaemon(true);
        worker.start();
    }

    private void upload() {
        changeState(TransferState.IN_PROGRESS);
        // The real SDK builds the host from the bucket and the config's region. This stub uses
        // neither for the host and takes it from this property instead.
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.isEmpty()) {
            fail(request, new CosXmlClientException("No storage endpoint: the system property "
                    + ENDPOINT_PROPERTY + " is not set"), null);
            return;
        }
        File file = new File(request.getSrcPath());
        HttpURLConnection connection = null;
        try {
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            String accessUrl = stripTrailingSlash(endpoint) + "/cos/" + encodePath(request.getBucket())
                    + "/" + encodePath(request.getCosPath());
            connection = (HttpURLConnection) new URL(accessUrl).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Only the session token is attached, and this stub signs nothing. The real SDK also
            // adds a signature computed from the secret pair to each request.
            if (credentials instanceof SessionQCloudCredentials) {
                String token = ((SessionQCloudCredentials) credentials).getToken();
                if (token != null) {
                    connection.setRequestProperty("x-cos-security-token", token);
                }
            }
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            long sent = 0;
            // The whole file goes out in a single PUT. The real transfer manager splits files
            // above its slice size into a multipart upload.
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    progress(sent, total);
                }
            }
            if (total == 0) {
                progress(0, 0);
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
                result.accessUrl = accessUrl;
                succeed(request, result);
            } else {
                fail(request, null, new CosXmlServiceException(status, readError(connection)));
            }
        } catch (QCloudClientException e) {
            fail(request, new CosXmlClientException("No credentials: " + e.getMessage(), e), null);
        } catch (IOException e) {
            fail(request, new CosXmlClientException("Upload failed: " + e.getMessage(), e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String stripTrailingSlash(String endpoint) {
        return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }

    /** Percent-encodes each segment of a slash-separated path. */
    private static String encodePath(String path) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                encoded.append('/');
            }
            encoded.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
        }
        return encoded.toString();
    }

    private static String readError(HttpURLConnection connection) throws IOException {
        InputStream error = connection.getErrorStream();
        if (error == null) {
            return connection.getResponseMessage();
        }
        try (InputStream in = error) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
