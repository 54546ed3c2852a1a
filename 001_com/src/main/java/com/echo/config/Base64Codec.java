/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+' and '/'
 * alphabet with '=' padding. A static initializer fills two lookup tables before any call: one
 * maps an ASCII code to its 6-bit value or -1, and the other maps a 6-bit value back to its
 * character. decode checks the input as it goes and returns null on malformed text. encode emits
 * padded output whose length is a multiple of four.
 */
package com.echo.config;

public final class Base64Codec {
	private static final String TAG = Base64Codec.class.getName();
	/**
	 * Indexed by character code below 128; -1 marks any character outside the alphabet, including
	 * '=' and whitespace.
	 */
	private final static byte[] decodeTable = new byte[128];
	private final static char[] encodeTable = new char[64];

	static {
		int i;
		int j;
		for (i = 0; i < 128; i++) {
			// Every slot starts invalid, so only the ranges set below decode to a value.
			decodeTable[i] = (byte) (-1);
		}
		for (i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i);
		}
		for (i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[i] = (char) ('0' + j);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * Returns null for null input, for a length that is not a multiple of four after whitespace is
	 * removed, for a character outside the alphabet, or for bad padding; empty or whitespace-only
	 * input gives an empty array.
	 */
	public static byte[] decode(String base64) {
		if (base64 == null) {
			return null;
		}
		char chars[] = base64.toCharArray();
		if (chars == null) {
			return new byte[0];
		}
		int j = 0;
		int length = chars.length;
		// strip whitespace in place
		for (int i = 0; i < length; i++) {
			if ((chars[i] == ' ') || (chars[i] == '\r') || (chars[i] == '\n')
					|| (chars[i] == '\t'))
				continue;
			chars[j++] = chars[i];
		}
		if ((j % 4) != 0) {
			return null;
		}

		int groups = j / 4;
		if (groups == 0) {
			return new byte[0];
		}

		// Sized for full groups and trimmed below when the last group is padded.
		byte decode[] = new byte[groups * 3];

		int offset = 0, i = 0;
		// Every group but the last must be four alphabet characters, so an '=' before the final
		// group fails isBase64Char.
		for (int group = 0; group < groups - 1; group++) {
			char c1 = chars[i++];
			if (!isBase64Char(c1)) {
				return null;
			}
			char c2 = chars[i++];
			if (!isBase64Char(c2)) {
				return null;
			}
			char c3 = chars[i++];
			if (!isBase64Char(c3)) {
				return null;
			}
			char c4 = chars[i++];
			if (!isBase64Char(c4)) {
				return null;
			}
			byte b0 = decodeTable[c1];
			byte b1 = decodeTable[c2];
			byte b2 = decodeTable[c3];
			byte b3 = decodeTable[c4];

			// The byte cast drops bits shifted past eight, e.g. b0 = 63 gives 252, stored as 0xFC.
			decode[offset++] = (byte) ((b0 << 2) | (b1 >> 4));
			decode[offset++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
			decode[offset++] = (byte) ((b2 << 6) | b3);
		}

		// last group may carry padding
		char c1 = chars[i++];
		if (!isBase64Char(c1)) {
			return null;
		}
		char c2 = chars[i++];
		if (!isBase64Char(c2)) {
			return null;
		}

		byte b0 = decodeTable[c1];
		byte b1 = decodeTable[c2];

		char c3 = chars[i++];
		char c4 = chars[i++];
		if (!isBase64Char(c3) || !isBase64Char(c4)) {
			// For 'TQ==', T = 19 and Q = 16, so the byte is (19<<2)|(16>>4) = 77, i.e. 'M'; Q's
			// low four bits must be zero, otherwise the input is rejected.
			if (isPaddingChar(c3) && isPaddingChar(c4)) {
				if ((b1 & 0xf) != 0) {
					return null;
				}
				byte tmp[] = new byte[(groups - 1) * 3 + 1];
				System.arraycopy(decode, 0, tmp, 0, (groups - 1) * 3);
				tmp[offset] = (byte) ((b0 << 2) | (b1 >> 4));
				return tmp;
			} else if (!isPaddingChar(c3) && isPaddingChar(c4)) {
				byte b2 = decodeTable[c3];
				if ((b2 & 0x3) != 0) {
					return null;
				}
				byte tmp[] = new byte[(groups - 1) * 3 + 2];
				System.arraycopy(decode, 0, tmp, 0, (groups - 1) * 3);
				tmp[offset++] = (byte) ((b0 << 2) | (b1 >> 4));
				tmp[offset] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
				return tmp;
			} else {
				// A pad followed by a non-pad, such as 'TQ=A', is rejected.
				return null;
			}
		} else {
			byte b2 = decodeTable[c3];
			byte b3 = decodeTable[c4];
			decode[offset++] = (byte) ((b0 << 2) | (b1 >> 4));
			decode[offset++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
			decode[offset++] = (byte) ((b2 << 6) | b3);
		}
		return decode;
	}

	private static boolean isPaddingChar(char c) {
		return (c == '=');
	}

	private static boolean isBase64Char(char c) {
		// The range check keeps non-ASCII chars from indexing past the 128-entry table.
		return (c < 128) && (decodeTable[c] != -1);
	}

	public static String encode(byte[] raw) {
		if (raw == null) {
			return null;
		}
		// Working in bits makes the remainder 0, 8 or 16, which tells how many bytes are left
		// after the full 3-byte groups; the output length rounds up to whole 4-character blocks.
		int bit = raw.length * 8;
		if (bit == 0) {
			return "";
		}
		String ret = null;

		int yu = bit % 24, n = bit / 24;
		int len = (yu != 0) ? (n + 1) * 4 : n * 4;
		char[] out = new char[len];

		int offset = 0;
		int outIndex = 0;
		for (int i = 0; i < n; i++) {
			byte b1 = raw[offset++];
			byte b2 = raw[offset++];
			byte b3 = raw[offset++];

			byte b4 = (byte) (b2 & 0x0f);
			byte b5 = (byte) (b1 & 0x03);
			// Right-shifting a negative byte sign-extends it, and XOR with 0xc0 clears the copied
			// sign bits in the low byte: 0xFF gives -1 >> 2 = -1, then ^ 0xc0 and the byte cast
			// give 0x3F = 63, a valid index. The next two lines do the same for 4- and 6-bit
			// shifts.
			byte b6 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			byte b7 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			byte b8 = (byte) ((b3 & 0x80) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);

			out[outIndex++] = encodeTable[b6];
			out[outIndex++] = encodeTable[b7 | (b5 << 4)];
			out[outIndex++] = encodeTable[b8 | (b4 << 2)];
			out[outIndex++] = encodeTable[b3 & 0x3f];
		}

		// One leftover byte: for 77 ('M'), 77>>2 = 19 gives 'T' and (77&3)<<4 = 16 gives 'Q', so
		// the output is 'TQ=='.
		if (yu == 8) {
			byte b1 = raw[offset];
			byte b2 = (byte) (b1 & 0x03);
			byte b3 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			out[len - 4] = encodeTable[b3];
			out[len - 3] = encodeTable[b2 << 4];
			out[len - 2] = '=';
			out[len - 1] = '=';
		} else if (yu == 16) {
			byte b1 = raw[offset];
			byte b2 = raw[offset + 1];
			byte b3 = (byte) (b2 & 0x0f);
			byte b4 = (byte) (b1 & 0x03);
			byte b5 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			byte b6 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			out[len - 4] = encodeTable[b5];
			out[len - 3] = encodeTable[b6 | (b4 << 4)];
			out[len - 2] = encodeTable[b3 << 2];
			out[len - 1] = '=';
		}

		ret = new String(out);

		return ret;
	}
}
