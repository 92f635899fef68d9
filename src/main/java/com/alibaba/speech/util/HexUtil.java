/*
 * Encodes bytes as lowercase hex text.
 */
package com.alibaba.speech.util;

/**
 * 十六进制编码工具类
 */
public class HexUtil {

    /**
     * 把字节数组编码为小写十六进制字符串，每个字节两位
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking drops sign extension: byte -1 gives 15 and 15, hence "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
