// Stand-in for the app's cloud API and its object storage (Tencent COS), which cannot be had here: upload
// credentials, uploads and downloads.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * file/getKey issues temporary credentials whose session token names the bucket it was asked for. A
 * PUT /cos/&lt;bucket&gt;/&lt;path&gt; carrying such a token in the x-cos-security-token header stores the bytes; a GET of
 * the same URL returns them. Catalogue files are served from data/files/ under /files/, pages from data/H5/
 * under /H5/.
 */
final class Storage {
    private static final long TOKEN_SECONDS = 1800;

    private final CloudServer server;
    private final SecureRandom random = new SecureRandom();
    /** session token to the bucket it opens. */
    private final Map<String, String> tokens = new HashMap<>();
    /** "bucket/path" to the stored bytes and their content type. */
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    Storage(CloudServer server) {
        this.server = server;
    }

    /** file/getKey?bucket: temporary credentials for one bucket (times in epoch seconds). */
    JsonObject getKey(Req r) {
        String bucket = r.q("bucket");
        if (bucket == null || bucket.isEmpty()) {
            return CloudServer.fail(1001, "a bucket is needed");
        }
        String token = hex(24);
        tokens.put(token, bucket);
        long start = server.now() / 1000;
        JsonObject credentials = new JsonObject();
        credentials.addProperty("sessionToken", token);
        credentials.addProperty("tmpSecretId", "AKID" + hex(12));
        credentials.addProperty("tmpSecretKey", hex(16));
        JsonObject key = new JsonObject();
        key.add("credentials", credentials);
        key.addProperty("startTime", start);
        key.addProperty("expiredTime", start + TOKEN_SECONDS);
        key.addProperty("expiration", Instant.ofEpochSecond(start + TOKEN_SECONDS).toString());
        key.addProperty("requestId", UUID.randomUUID().toString());
        return CloudServer.okText(key);
    }

    /** /cos/&lt;bucket&gt;/&lt;path&gt;: PUT with an issued token stores, GET and HEAD read. */
    void cos(HttpExchange ex, String objectKey, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            String bucket = objectKey.contains("/") ? objectKey.substring(0, objectKey.indexOf('/')) : objectKey;
            String token = ex.getRequestHeaders().getFirst("x-cos-security-token");
            boolean allowed;
            synchronized (server.lock) {
                // Stores on the session token alone: the Authorization signature is never checked
                // and tokens never expire, whereas COS checks the signature and refuses expired
                // credentials.
                allowed = token != null && bucket.equals(tokens.get(token));
                if (allowed) {
                    objects.put(objectKey, body);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    types.put(objectKey, type == null ? "application/octet-stream" : type);
                }
            }
            if (!allowed) {
                CloudServer.send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes());
                return;
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
            CloudServer.send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes;
        String type;
        synchronized (server.lock) {
            bytes = objects.get(objectKey);
            type = types.get(objectKey);
        }
        if (bytes == null) {
            CloudServer.send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes());
        } else {
            CloudServer.send(ex, 200, type, bytes);
        }
    }

    /** A file under root (GET or HEAD), 404 when there is none. */
    static void serveFile(HttpExchange ex, Path root, String rel) throws IOException {
        Path file = root.resolve(rel);
        if (rel.isEmpty() || !Files.isRegularFile(file)) {
            CloudServer.send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        CloudServer.send(ex, 200, contentType(rel), Files.readAllBytes(file));
    }

    /** The bytes stored at bucket/path, or null. */
    byte[] object(String bucket, String path) {
        return objects.get(bucket + "/" + path);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (n.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
