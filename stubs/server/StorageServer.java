// Stand-in for the file storage server (cannot be had here): stores each PUT body under its path, serves it back on GET.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on a free loopback port; PUT replies empty with an uppercase-hex MD5 ETag and a request
 * id, and other methods return the stored bytes or an empty 404.
 */
public class StorageServer {
    private final HttpServer http;
    /** stored objects by request path */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public StorageServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int code = 200;
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, body);
                try {
                    String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
                    ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                } catch (Exception e) {
                    throw new IOException(e);
                }
                ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                body = new byte[0];
            } else {
                body = objects.get(path);
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            }
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }
}
