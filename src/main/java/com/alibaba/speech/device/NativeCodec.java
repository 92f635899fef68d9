package com.alibaba.speech.device;

public class NativeCodec {

	static {
		if (CodecConfig.nativeEnabled) {
			try {
				// available tells callers whether the library loaded.
				System.loadLibrary("ztcodec2");
				available = true;
			} catch (Throwable t) {
				// a missing library leaves available false
			}
		}
		// Cleared here so the first getInstance call creates the instance.
		NativeCodec.instance = null;
	}

	public NativeCodec() {
		instance = this;
	}

	private static NativeCodec instance;
	private static boolean available;

	public boolean isAvailable() {
		return available;
	}

	public static NativeCodec getInstance() {
		if (instance == null)
			instance = new NativeCodec();
		return instance;
	}
}
