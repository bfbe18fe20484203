package com.lanrivik.bzcommon.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Password encryption shared by the app and the backend stand-in.
 * encrypt(randomStr, password) is the lower-case hex of SHA-256 over the UTF-8 bytes of
 * randomStr + password (64 characters). It is deterministic, so the server stores the result made
 * at register time with the user's randomStr and checks a login, which sends the password as
 * typed, by encrypting it again with the same randomStr.
 */
public class EncryptUtils {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A fresh random string of 16 letters and digits.
	 */
	public static String getRandomStr() {
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Returns null when randomStr or password is null, or when SHA-256 is not available.
	 */
	public static String encrypt(String randomStr, String password) {
		if (randomStr == null || password == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((randomStr + password).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
