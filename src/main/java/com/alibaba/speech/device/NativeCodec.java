package com.alibaba.speech.device;

public class NativeCodec {

	static {
		if (CodecConfig.nativeEnabled) {
			try {
				// A load failure is swallowed, so callers cannot tell from this block whether the
				// library loaded.
				System.loadLibrary("ztcodec2");
			} catch (Throwable t) {
				// a missing library is ignored
			}
		}
		// Cleared here so the first getInstance call creates the instance.
		NativeCodec.instance = null;
	}

	public NativeCodec() {
		instance = this;
	}

	private static NativeCodec instance;
	private static boolean available = true;

	public boolean isAvailable() {
		return available;
	}

	public static NativeCodec getInstance() {
		if (instance == null)
			instance = new NativeCodec();
		return instance;
	}
}
