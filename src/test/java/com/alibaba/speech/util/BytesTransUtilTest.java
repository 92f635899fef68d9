/*
 * Checks BytesTransUtil's conversions: two bytes into a short in either byte order, shorter input,
 * and a byte array into shorts in the platform's native order.
 */
package com.alibaba.speech.util;

import static org.junit.Assert.*;

import java.nio.ByteOrder;

import org.junit.Test;

/** BytesTransUtil's byte orders. */
public class BytesTransUtilTest {

    @Test
    public void bytesCombineInTheGivenOrder() {
        BytesTransUtil util = BytesTransUtil.getInstance();
        byte[] pair = {0x12, 0x34};
        assertEquals(0x1234, util.bytesToShort(pair, true));
        assertEquals(0x3412, util.bytesToShort(pair, false));
        // A single byte gives its unsigned value, 0xff, and an empty array gives 0.
        assertEquals(0xff, util.bytesToShort(new byte[] {(byte) 0xff}, true));
        assertEquals(0, util.bytesToShort(new byte[0], false));
        assertEquals(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN, util.isBigEndian());
        short first = util.isBigEndian() ? (short) 0x0102 : (short) 0x0201;
        // The pair {-1, -1} is 0xffff, which is -1 in either order, and the trailing odd byte 9 is
        // dropped.
        assertArrayEquals(new short[] {first, -1}, util.bytesToShortArray(new byte[] {1, 2, -1, -1, 9}));
    }
}
