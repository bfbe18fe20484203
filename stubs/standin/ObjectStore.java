// Stand-in for the app's own backend (not the real server): an OSS-style object store for the
// pictures, in memory, on the port of Constants.endPoint.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The Aliyun SDK addresses an endpoint whose host is an IP address in path style: /bucket/key.
 * PUT stores an object, GET returns it, DELETE removes it. A presigned GET URL (OSSAccessKeyId,
 * Expires, Signature in the query) is served as a plain GET once its Expires is checked; the
 * signature is not checked, and an x-oss-process (image resize) is not applied, so the original
 * picture comes back.
 *
 * It speaks plain HTTP/1.1 on a socket, one request per connection, because the SDK reads the
 * reply headers by their exact names ("ETag", "x-oss-request-id"), which the JDK's HttpServer
 * would rewrite as "Etag" and "X-oss-request-id".
 */
public class ObjectStore {

    private static class StoredObject {
        byte[] data;
        String contentType;
        String etag;
        Date lastModified;
    }

    // "bucket/key" -> object
    private static final Map<String, StoredObject> objects = new HashMap<>();

    public static synchronized void reset() {
        objects.clear();
    }

    /** Binds host:port now and serves it on a daemon thread. */
    static void start(String host, int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "object-store-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "object-store");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try {
            if (!BackendServer.online) {
                return;
            }
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
                            line.substring(colon + 1).trim());
                }
            }
            int length = headers.containsKey("content-length")
                    ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    throw new IOException("请求体不完整");
                }
                read += n;
            }
            handle(parts[0], new URI(parts[1]), headers, body, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any bucket name is accepted without being created first, where OSS answers NoSuchBucket for
     * a bucket that does not exist. The Authorization header is never read, so an unsigned request
     * is served, where OSS checks each request's signature.
     */
    private static void handle(String method, URI uri, Map<String, String> headers, byte[] body,
                               OutputStream out) throws IOException {
        String path = uri.getPath();
        int slash = path.indexOf('/', 1);
        if (slash < 0 || slash == path.length() - 1) {
            error(out, 400, "Bad Request", "InvalidArgument", "这里只存取对象: /bucket/key");
            return;
        }
        String name = path.substring(1);
        Map<String, String> replyHeaders = new LinkedHashMap<>();
        // A Content-MD5 header is not compared with the body here, where OSS rejects an upload
        // whose body does not match it.
        if (method.equals("PUT")) {
            StoredObject object = new StoredObject();
            object.data = body;
            object.contentType = headers.containsKey("content-type")
                    ? headers.get("content-type") : "application/octet-stream";
            object.etag = "\"" + md5Hex(body) + "\"";
            object.lastModified = new Date();
            synchronized (ObjectStore.class) {
                objects.put(name, object);
            }
            replyHeaders.put("ETag", object.etag);
            send(out, 200, "OK", replyHeaders, new byte[0]);
        } else if (method.equals("GET")) {
            String query = uri.getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("Expires=")
                            && Long.parseLong(pair.substring(8)) < System.currentTimeMillis() / 1000) {
                        error(out, 403, "Forbidden", "AccessDenied", "Request has expired.");
                        return;
                    }
                }
            }
            StoredObject object;
            synchronized (ObjectStore.class) {
                object = objects.get(name);
            }
            if (object == null) {
                error(out, 404, "Not Found", "NoSuchKey", "The specified key does not exist.");
                return;
            }
            replyHeaders.put("Content-Type", object.contentType);
            replyHeaders.put("ETag", object.etag);
            replyHeaders.put("Last-Modified", httpDate(object.lastModified));
            send(out, 200, "OK", replyHeaders, object.data);
        } else if (method.equals("DELETE")) {
            synchronized (ObjectStore.class) {
                objects.remove(name);
            }
            send(out, 204, "No Content", replyHeaders, null);
        } else {
            // HEAD, which the SDK uses to read an object's metadata, lands here and gets 405,
            // where OSS answers it with the object's headers.
            error(out, 405, "Method Not Allowed", "MethodNotAllowed", "不支持的方法 " + method);
        }
    }

    /** An error answer the SDK parses into a ServiceException. */
    private static void error(OutputStream out, int status, String reason, String code, String message)
            throws IOException {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code
                + "</Code>\n  <Message>" + message + "</Message>\n  <RequestId>" + id
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/xml");
        headers.put("x-oss-request-id", id);
        send(out, status, reason, headers, xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the reply; body null means none and no Content-Length (204). */
    private static void send(OutputStream out, int status, String reason, Map<String, String> headers,
                             byte[] body) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        head.append("Date: ").append(httpDate(new Date())).append("\r\n");
        if (!headers.containsKey("x-oss-request-id")) {
            headers.put("x-oss-request-id", requestId());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        if (body != null) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    /** A line of the request head without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
