/*
 * Computes SHA-1 hashes through a helper that optionally feeds a salt first and re-hashes the
 * result once per extra iteration. sha1 passes no salt and one iteration, so it returns plain
 * SHA-1.
 */
package com.net.http;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Digests {
	private static SecureRandom random = new SecureRandom();

	public Digests() {
	}

    public static byte[] sha1(byte input[]) {
        return digest(input, "SHA-1", null, 1);
    }

	private static byte[] digest(byte input[], String algorithm, byte salt[],
			int iterations) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if (salt != null) {
				digest.update(salt);
			}
			byte result[] = digest.digest(input);
			// With iterations 3, the result is the hash of the hash of the input's hash.
			for (int i = 1; i < iterations; i++) {
				digest.reset();
				result = digest.digest(result);
			}
			return result;
		} catch (GeneralSecurityException e) {
			throw new RuntimeException();
		}
	}
}
