/*
 * Digests a string's UTF-8 bytes with MD5 and returns them as hex through HexUtil; ImageDownloader
 * uses the result to name cached files.
 */
package com.brabetec.scrm.util;

import com.alibaba.speech.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class HashUtils {

    /**
     * MD5 的十六进制小写形式
     */
    public static String hash(String text) {
        try {
            return HexUtil.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapping only covers an unexpected
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
