/*
 * Posts JSON requests to a URL on a pooled background thread and delivers the parsed JSON object
 * reply through callbacks. requestWithError catches transport and parse failures and turns them
 * into a synthetic reply with STATUS "-1" and MSG holding the exception class and message;
 * postAsync wraps it with a logging error handler. post does the blocking HTTP exchange and
 * disconnects in every case.
 */
package com.brabetec.scrm.api;

import com.brabetec.scrm.util.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器接口：以 JSON 提交请求（请求中带 TransId），应答以 JsonObject 在后台线程回调
 */
public class ApiClient {

    private static final String TAG = "ApiClient";
    private static final ApiClient instance = new ApiClient();

    /**
     * Cached pool: each request runs on an idle thread or a new one, so callbacks run on a pool
     * thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 应答回调
     */
    public interface ResponseCallback {
        void onResponse(JsonObject response);
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * 只关心成功应答的请求，失败只记录日志
     */
    public void postAsync(ResponseCallback callback, JsonObject request, String url) {
        requestWithError(callback, error -> LogUtil.logDebug(TAG, error.toString()), request, url);
    }

    public void requestWithError(ResponseCallback success, ResponseCallback error, JsonObject request, String url) {
        executor.execute(() -> {
            JsonObject response;
            try {
                response = post(request, url);
            } catch (IOException | JsonParseException | IllegalStateException e) {
                JsonObject failure = new JsonObject();
                failure.addProperty("STATUS", "-1");
                failure.addProperty("MSG", e.getClass().getSimpleName() + ": " + e.getMessage());
                error.onResponse(failure);
                return;
            }
            // Called outside the try, so an exception thrown by the success callback is not turned
            // into an error reply.
            success.onResponse(response);
        });
    }

    /**
     * 应答不是 2xx 或不是 JSON 对象时抛出异常
     */
    private static JsonObject post(JsonObject request, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connect waits up to 15 s and each read up to 30 s; a timeout surfaces as an
            // IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 passes, while 302 or 404 throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            }
        } finally {
            conn.disconnect();
        }
    }
}
