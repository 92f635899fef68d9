// Stand-in for the speech recognition server (not reachable here): a loopback WebSocket server that answers a finished audio stream with a text computed from what it received; it does no recognition.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;

/**
 * Per connection: the first text message is the request body, binary frames are 16-bit little-endian
 * PCM, a text command with isLast true ends the stream. The answer is {"text": ...} for a signed
 * request, else {"code": 401, "message": ...}; then the server closes the connection.
 */
public class SpeechServer extends WebSocketServer {

    private final CountDownLatch listening = new CountDownLatch(1);

    private static class Stream {
        JSONObject request;
        long samples;
        int peak;
    }

    private SpeechServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /** Starts on a free loopback port and returns once it listens. */
    public static SpeechServer startOnLoopback() throws InterruptedException {
        SpeechServer server = new SpeechServer();
        server.start();
        server.listening.await();
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/speechtrans/servlet";
    }

    @Override
    public void onStart() {
        listening.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Stream());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Stream stream = conn.getAttachment();
        JSONObject json = JSON.parseObject(message);
        if (!json.containsKey("command")) {
            stream.request = json;
            return;
        }
        if (!json.getBooleanValue("isLast"))
            return;
        JSONObject answer = new JSONObject();
        Object auth = stream.request == null ? null : JSONPath.eval(stream.request, "$.data.signer.headers.authorization");
        if (auth == null || !auth.toString().startsWith("Dataplus ")) {
            answer.put("code", 401);
            answer.put("message", "request not signed");
        } else {
            answer.put("text", "heard " + stream.samples + " samples, peak " + stream.peak);
        }
        conn.send(answer.toJSONString());
        conn.close();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer pcm) {
        Stream stream = conn.getAttachment();
        pcm.order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.remaining() >= 2) {
            stream.samples++;
            stream.peak = Math.max(stream.peak, Math.abs(pcm.getShort()));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
