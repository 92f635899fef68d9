/*
 * Converts raw byte buffers into 16-bit values using the device's native byte order, through a
 * lazily created singleton. bytesToShortArray splits the input into byte pairs and passes each
 * pair through bytesToShortDefault to bytesToShort.
 */
package com.alibaba.speech.util;

import java.nio.ByteOrder;

/**
 * 字节与短整型数组间的转换工具类
 */
public class BytesTransUtil {
    private static BytesTransUtil instance = null;
    private String tag = "BytesTransUtil";


    private BytesTransUtil() {
    }


    public static BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }
        return instance;
    }

    /**
     * 判断当前系统字节序
     */
    public boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }


    /**
     * Accepts 0 to 2 bytes; an empty array gives 0. In big-endian order the first byte is the high
     * one, so {0x12,0x34} gives 0x1234. Little-endian order reads from the end and gives 0x3412.
     * Masking with 0xff stops each byte from being sign-extended.
     */
    public short bytesToShort(byte[] buffer, boolean isBigEndian) {
        short targets = 0;
        int i;
        if (buffer == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (buffer.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        if (isBigEndian) {
            for (i = 0; i < buffer.length; i++) {
                targets = (short) ((targets << 8) | buffer[i] & 0xff);
            }
        } else {
            for (i = buffer.length - 1; i >= 0; i--) {
                targets = (short) ((targets << 8) | buffer[i] & 0xff);
            }
        }
        return targets;
    }


    public short bytesToShortDefault(byte[] buffer) {
        return bytesToShort(buffer, this.isBigEndian());
    }


    public short[] bytesToShortArray(byte[] datas) {

        // A trailing odd byte is dropped, so 5 bytes give 2 values. A null array throws
        // NullPointerException when its length is read.
        short[] result = new short[datas.length / 2];
        for (int index = 0; index < result.length; index++) {
            byte[] bytes = new byte[2];
            for (int i = 0; i < 2; i++) {
                bytes[i] = datas[index * 2 + i];
            }
            result[index] = bytesToShortDefault(bytes);
        }
        return result;
    }
}
