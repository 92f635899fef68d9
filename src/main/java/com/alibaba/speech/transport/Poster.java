/*
 * Contract for a speech transport: connect, start a task with its request body and ids, stream
 * audio or commands marked by isLast, deliver results through the PosterListener set on it, then
 * stop and release.
 */
package com.alibaba.speech.transport;

import java.io.ByteArrayOutputStream;

public interface Poster {

	public void connect();

	public void disconnect();

    public void reset();

    public boolean sendAudio(ByteArrayOutputStream audioSegment, boolean isLast);

	public boolean sendCommand(String command, String taskId, boolean isLast);

	public void notifyStatus(boolean isLast, String taskId);

	public boolean isConnected();

	public void setListener(PosterListener listener);

	public void start(String requestBody, String taskid, String reqId, String svipServerAddr,
					  String tag);

	public void send(String data);

	public void stop();

	public void flush();

	public void release();
}
