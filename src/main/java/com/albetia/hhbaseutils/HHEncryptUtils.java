/*
 * Hashes text with MD5 and writes the 16-byte digest as hex, turning the checked algorithm and
 * charset exceptions into unchecked ones.
 */
package com.albetia.hhbaseutils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HHEncryptUtils {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
	 */
	public static String encodeMD5_32(String source) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(source.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns a negative byte into 0..255, so (byte) -1 prints "ff" and not a
				// sign-extended "ffffffff".
				int value = b & 0xff;
				// toHexString drops leading zeros, so 10 would give "a"; the padding keeps it at
				// "0a".
				if (value < 16) {
					builder.append('0');
				}
				builder.append(Integer.toHexString(value));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
