/*
 * Base for posters that hand transport events to a PosterListener on the main thread: subclasses
 * call postResult, postError or postStop, each of which builds a Message carrying the current
 * listener and a Bundle of TYPE, FLAG, ID and CONTENT, and MessageHandler unpacks it and calls the
 * matching callback. setListener must come before posting, since nothing is queued while the
 * listener is null.
 */
package com.alibaba.speech.transport;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.speech.sdk.result.ErrorResult;
import com.alibaba.speech.sdk.result.RecognitionResult;
import com.alibaba.speech.request.SpeechRequest;

public abstract class BasePoster implements Poster {

	protected PosterListener listener;
	protected Context context;
	protected boolean active;
	protected SpeechRequest request;
	protected MessageHandler handler;

	public BasePoster(Context context, SpeechRequest request) {

		// Bound to the main looper, so listener callbacks run on the UI thread whatever thread
		// posts.
		this.handler = new MessageHandler(context.getMainLooper());
		this.request = request;
		this.context = context;
	}

	@Override
	public void setListener(PosterListener listener) {
		this.listener = listener;
	}

	@Override
	public void stop() {

		// A null result with flag -2 is queued before the stopped event, so the listener sees that
		// final result first.
		postResult(null, -2, null);
		postStop();
		// Cleared after posting; each queued message carries the listener it was posted for, so the
		// stop messages still reach it and nothing posted later is queued.
		listener = null;
	}

	protected class MessageHandler extends Handler {

		public MessageHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {

			// The listener the message was posted for, so a stop right after posting does not drop it.
			PosterListener current = (PosterListener) msg.obj;
			if (current == null)
				return;
			Bundle bundle = msg.getData();
			int type = bundle.getInt("TYPE");
			// TYPE 2 is shared by results and errors, and FLAG alone picks the callback, so
			// postError needs flag 2 and postResult any other, or the cast of CONTENT fails.
			if (type == 2) {
				int flag = bundle.getInt("FLAG");
				String reqId = bundle.getString("ID");
				// flag 2 carries an ErrorResult
				if (flag == 2) {
					current.onError(
							(ErrorResult) bundle.getSerializable("CONTENT"), flag,
							reqId);
				}
				else {
					current.onResult((RecognitionResult) bundle
							.getSerializable("CONTENT"), flag, reqId);
				}
			}
			else {
				// TYPE 1 maps to onStarted and 3 to onStopped; any other type is ignored.
				if (type == 1) {
					current.onStarted();
				}
				else if (type == 3) {
					current.onStopped();
				}
			}
		}
	}

	protected void postStop() {

		if (listener != null) {
			Message msg = handler.obtainMessage(0, listener);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 3);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	protected void postResult(RecognitionResult result, int flag, String reqId) {
		if (listener != null) {
			Message msg = handler.obtainMessage(0, listener);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 2);
			bundle.putInt("FLAG", flag);
			bundle.putString("ID", reqId);
			bundle.putSerializable("CONTENT", result);
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}

	protected void postError(ErrorResult error, int flag, String reqId) {
		if (listener != null) {
			Message msg = handler.obtainMessage(0, listener);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 2);
			bundle.putInt("FLAG", flag);
			bundle.putString("ID", reqId);
			bundle.putSerializable("CONTENT", error);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	@Override
	public void flush() {

	}

}
