/*
 * Encrypts and decrypts byte arrays with the XXTEA block cipher over little-endian 32-bit words.
 * encrypt packs the data with its byte length appended as an extra word, runs encodeInts and
 * unpacks every word. decrypt runs decodeInts and then uses that trailing word to trim the output.
 * The key is packed without a length word, and indexes 0 to 3 of it are read. A key shorter than
 * 13 bytes packs into fewer than four words and makes the k lookup throw.
 */
package com.belvatro.security.plugin.ctbizhall.util;

public class XxteaCipher {
	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) 
			return data;
		return toBytes(encodeInts(toInts(data, true), toInts(key, false)), false);
	}	
	
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data.length == 0) 
			return data;
		return toBytes(decodeInts(toInts(data, false), toInts(key, false)), true);
	}		

	public static int[] encodeInts(int[] v, int[] k) {
		int n = v.length;
		int z = v[n-1];
		int y = v[0];
		int sum = 0;
		int DELTA = 0x9e3779b9;
		// The round count uses integer division: n = 3 gives 6 + 17 = 23 rounds, and n = 1 gives
		// 58.
		int q = 6 + 52/n;
		int e;
		while (q-- > 0) {
			sum += DELTA;
			// e and the word index p together pick the key word through k[p & 3 ^ e].
			e = (sum >>> 2) & 3;
			int p;
			for (p = 0; p < n - 1; p++) {
				y = v[p+1];
				z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n-1] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	public static int[] decodeInts(int[] v, int[] k) {
		int n = v.length;
		int z = v[n-1];
		int y = v[0];
		int sum;
		int DELTA = 0x9e3779b9;
		int e;
		int q = 6 + 52/n;
		// Starts at the last encrypt round's sum, q*DELTA with the same int overflow, and steps
		// back toward zero.
		for (sum = q*DELTA; sum != 0; sum -= DELTA) {
			e = (sum >>> 2) & 3;
			int p;
			for (p = n - 1; p > 0; p--) {
				z = v[p-1];
				y = v[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			z = v[n-1];
			y = v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	private static int[] toInts(byte[] v, boolean includeLength) {
		// Rounds up to whole words: 5 bytes give 2 words. Byte i goes into word i/4 at bit offset
		// 8*(i%4).
		int len = (v.length & 3) == 0? (v.length >>> 2) : (v.length >>> 2) + 1;
		int[] ret;
		if (includeLength) {
			ret = new int[len + 1];
			ret[len] = v.length;
		} else {
			ret = new int[len];
		}
		for (int i = 0, n = v.length; i < n; i++) {
			ret[i >>> 2] |= (0x000000ff & (int)v[i]) << ((i & 3) << 3);
		}
		return ret;
	}
	
	private static byte[] toBytes(int[] v, boolean includeLength) {
		int len = v.length << 2;
		if (includeLength) {
			// The trailing word is the original byte count. A count above the unpacked capacity,
			// as from a wrong key, returns null. Copying also stops at the first zero byte.
			len = v[v.length - 1];
			if (len > v.length << 2) return null;
		}
		byte[] ret = new byte[len];
		int i;
		for (i = 0; i < len; i++) {
			byte tmp = (byte)((v[i >>> 2] >>> ((i & 3) << 3)) & 0x000000ff);
			if (includeLength && tmp == 0) break;
			ret[i] = tmp;
		}
		byte[] ret2 = new byte[i];
		System.arraycopy(ret, 0, ret2, 0, i);
		return ret2;
	}
}
