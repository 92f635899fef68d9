/*
 * Builds the poster for a request and switches UrlConfig's active URL list to match the chosen
 * type; the last created poster is kept in a static field so release can free it.
 */
package com.alibaba.speech.transport;

import android.content.Context;

import com.alibaba.speech.request.SpeechRequest;

public class PosterFactory {
	public static PosterType defaultType = PosterType.WEBSOCKET_POSTER; // default type is websocket type

	public enum PosterType {

		HTTP_POSTER,              //http
		WEBSOCKET_POSTER        //websocket
	}

	private static Poster poster = null;

	public static Poster createPoster(Context context,
									  SpeechRequest request) {
		return createPoster(context, request, defaultType);
	}

	public static Poster createPoster(Context context,
									  SpeechRequest request, PosterType type) {
		poster = null;
		switch (type) {
			case WEBSOCKET_POSTER:
				poster = new WebSocketPoster(context, request);
				break;
			default:
				break;
		}
		UrlConfig.setPosterType(type);
		return poster;
	}

	/**
	 * Releases only the poster from the most recent createPoster call.
	 */
	public static void release() {
		poster.release();
	}

}
