package com.alibaba.speech.device;

public class CodecConfig {

	/**
	 * Read as plain strings; nothing here parses or compares them.
	 */
	public static String primaryVersion = "2.0";
	public static String secondaryVersion = "3.0";
	// when true, NativeCodec loads the native codec library
	public static boolean nativeEnabled = true;
}
