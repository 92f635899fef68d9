/*
 * Callbacks a poster fires: recognition results and errors, each with its flag and request id,
 * plus start and stop events.
 */
package com.alibaba.speech.transport;

import com.alibaba.speech.sdk.result.ErrorResult;
import com.alibaba.speech.sdk.result.RecognitionResult;

public interface PosterListener {

	public void onResult(RecognitionResult result, int flag, String reqId);

	public void onError(ErrorResult error, int flag, String reqId);

	public void onStarted();

	public void onStopped();

}
