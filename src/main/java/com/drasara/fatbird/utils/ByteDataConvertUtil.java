/*
 * Converts slices of raw bytes to hex text or unsigned integers. Both read data[start] to
 * data[start + len - 1] and throw on out-of-range indices.
 */
package com.drasara.fatbird.utils;

public class ByteDataConvertUtil {

	/**
	 * len bytes from start as upper-case hex, two digits each, e.g. {0x25, 0x0a} gives "250A".
	 */
	public static String to16String(byte[] data, int start, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = start; i < start + len; i++) {
			// A Byte given to %X prints its unsigned value, so -1 becomes "FF", not "FFFFFFFF".
			sb.append(String.format("%02X", data[i]));
		}
		return sb.toString();
	}

	/**
	 * len bytes from start as an unsigned big-endian number, e.g. {0x01, 0x02} gives 258.
	 */
	public static int BinToInt(byte[] data, int start, int len) {
		int value = 0;
		for (int i = start; i < start + len; i++) {
			// With len 4 and a first byte of 0x80 or more, the int turns negative. A longer len
			// shifts the first bytes out.
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}
}
