/*
 * Sends requests through ApiClient.requestWithError to three failing endpoints and checks that
 * each lands in the error callback with a MSG naming the failure. A CompletableFuture carries the
 * callback's outcome back to the test thread, which waits up to 20 seconds for it.
 */
package com.brabetec.scrm.api;

import static org.junit.Assert.*;

import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.util.AppInfo;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** ApiClient's error path: no answer, a bad status and a body that is not JSON reach the error callback. */
public class ApiClientTest {

    private static String send(String transId, String url) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", transId);
        CompletableFuture<String> result = new CompletableFuture<>();
        // Both callbacks complete the same future, so whichever fires decides the returned string:
        // "ok ..." or "error <MSG>".
        ApiClient.getInstance().requestWithError(ok -> result.complete("ok " + ok),
                error -> result.complete("error " + error.get("MSG").getAsString()), request, url);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void failuresReachTheErrorCallbackSayingWhatFailed() throws Exception {
        StandInServers.apiPort();
        // apiPort routes the app's https API host to the local ApiServer, which answers this
        // TransId with status 400; MSG is the exception's simple name, a colon, and its message.
        assertEquals("error IOException: HTTP 400 from " + AppInfo.getApiUrl(), send("noSuchLogic", AppInfo.getApiUrl()));

        int closedPort;
        // Binding to port 0 picks a free loopback port, and closing the socket right away leaves
        // it refusing connections, which gives a ConnectException.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(send("x", "http://127.0.0.1:" + closedPort + "/").startsWith("error ConnectException"));

        // This server answers 200 with the 6-byte body "<html>", which is not JSON; only the
        // "error " prefix is checked because the message text comes from the parser.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        html.start();
        try {
            assertTrue(send("x", "http://127.0.0.1:" + html.getAddress().getPort() + "/").startsWith("error "));
        } finally {
            // A delay of 0 stops the server at once.
            html.stop(0);
        }
    }
}
