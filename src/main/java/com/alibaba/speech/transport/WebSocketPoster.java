/*
 * Implements the BasePoster transport on a WebSocket client. connect must run first and blocks
 * until the socket opens or fails. The socket callbacks then set active and report start, results,
 * errors and stop to the listener. start stores the task and request ids and sends the request
 * body; sendAudio then streams binary frames and, on the last segment, sends a status command
 * through sendCommand. reqId tags each posted result and error, so it is null before start and
 * after reset.
 */
package com.alibaba.speech.transport;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.speech.request.SpeechRequest;
import com.alibaba.speech.sdk.result.ErrorResult;
import com.alibaba.speech.sdk.result.RecognitionResult;
import com.alibaba.speech.util.NetworkUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * WebSocket方式的Poster：连接UrlConfig.activeUrls中的第一个地址，先发请求，再发音频，
 * 把服务端消息转成RecognitionResult / ErrorResult交给监听器
 */
public class WebSocketPoster extends BasePoster {

	/**
	 * Created anew by each connect and null until the first one; isConnected treats null as
	 * closed.
	 */
	private WebSocketClient client;
	private String taskId;
	private String reqId;

	public WebSocketPoster(Context context, SpeechRequest request) {
		super(context, request);
	}

	/**
	 * 阻塞直到连接建立或失败；失败时监听器收到错误和停止
	 */
	@Override
	public void connect() {
		// With no network no client is built, so the listener gets the error but no stop.
		if (!NetworkUtil.isNetworkAvailable()) {
			postError(error(-1, "network is not connected"), 2, reqId);
			return;
		}
		client = new WebSocketClient(URI.create(UrlConfig.activeUrls.get(0))) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				active = true;
				postStarted();
			}

			@Override
			public void onMessage(String message) {
				JSONObject json = JSON.parseObject(message);
				// 带code的是错误消息，其余是最终识别结果（flag 1）
				if (json.containsKey("code")) {
					postError(json.toJavaObject(ErrorResult.class), 2, reqId);
				} else {
					postResult(json.toJavaObject(RecognitionResult.class), 1, reqId);
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				active = false;
				postStop();
			}

			@Override
			public void onError(Exception ex) {
				// String.valueOf turns a null exception message into the text "null".
				postError(error(-1, String.valueOf(ex.getMessage())), 2, reqId);
			}
		};
		try {
			client.connectBlocking();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; connect then returns with the socket possibly not open.
			Thread.currentThread().interrupt();
		}
	}

	private static ErrorResult error(int code, String message) {
		ErrorResult error = new ErrorResult();
		error.code = code;
		error.message = message;
		return error;
	}

	/**
	 * Queues message 0 on the inherited handler with the listener as payload and TYPE 1 in its
	 * data, so the start notice is delivered on the handler's thread.
	 */
	private void postStarted() {
		if (listener != null) {
			Message msg = handler.obtainMessage(0, listener);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 1);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	@Override
	public void disconnect() {
		if (client != null)
			client.close();
	}

	@Override
	public void reset() {
		disconnect();
		taskId = null;
		reqId = null;
	}

	/**
	 * 音频以二进制帧发送；最后一段之后通知服务端音频结束
	 */
	@Override
	public boolean sendAudio(ByteArrayOutputStream audioSegment, boolean isLast) {
		if (!isConnected())
			return false;
		// An empty segment sends no frame, yet a last call still sends the end status.
		if (audioSegment.size() > 0)
			client.send(audioSegment.toByteArray());
		if (isLast)
			notifyStatus(true, taskId);
		return true;
	}

	@Override
	public boolean sendCommand(String command, String taskId, boolean isLast) {
		JSONObject json = new JSONObject();
		json.put("command", command);
		json.put("taskId", taskId);
		json.put("isLast", isLast);
		send(json.toJSONString());
		// send drops the text when the socket is closed, so false here means the command was not
		// sent.
		return isConnected();
	}

	@Override
	public void notifyStatus(boolean isLast, String taskId) {
		sendCommand("status", taskId, isLast);
	}

	@Override
	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	/**
	 * 发送请求：requestBody为请求体JSON；svipServerAddr与tag不用
	 */
	@Override
	public void start(String requestBody, String taskid, String reqId, String svipServerAddr, String tag) {
		this.taskId = taskid;
		this.reqId = reqId;
		send(requestBody);
	}

	@Override
	public void send(String data) {
		if (isConnected())
			client.send(data);
	}

	@Override
	public void release() {
		disconnect();
	}
}
