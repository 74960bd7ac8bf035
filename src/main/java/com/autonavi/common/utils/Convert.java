package com.autonavi.common.utils;

import java.nio.charset.Charset;

/**
 * Reads values out of byte arrays written by the native engine and the data files: integers and
 * doubles little-endian, strings as a 2-byte byte count followed by that many bytes of UTF-16LE.
 */
public final class Convert {
    private static final Charset UTF_16LE = Charset.forName("UTF-16LE");

    private Convert() {
    }

    public static int getInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    public static short getShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
    }

    public static double convertDouble(byte[] data, int offset) {
        long bits = (getInt(data, offset) & 0xffffffffL) | ((long) getInt(data, offset + 4)) << 32;
        return Double.longBitsToDouble(bits);
    }

    /** Reads the string at offset into bean: its byte count (the 2-byte prefix not counted) and value. */
    public static void convert2bString(byte[] data, int offset, ConvertStringBean bean) {
        int length = getShort(data, offset) & 0xffff;
        bean.byteLength = length;
        bean.value = new String(data, offset + 2, length, UTF_16LE);
    }

    public static final class ConvertStringBean {
        public int byteLength;
        public String value;
    }
}
