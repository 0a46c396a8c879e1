/*
 * Holds an MD5 helper that turns a string into a lowercase hex digest.
 */
package com.quavivik.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密辅助类
 */
public class SecurityUtils {

	public static class MD5 {
		/**
		 * 字符串(UTF-8)的32位小写MD5，如 "abc" 得 900150983cd24fb0d6963f7d28e17f72
		 */
		public static String get32MD5String(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (byte b : digest) {
					// b & 0xff maps the signed byte into 0..255, so -1 prints as ff and not
					// ffffffff. %02x pads 0x0a to 0a, which gives exactly 32 characters for the 16
					// digest bytes.
					builder.append(String.format("%02x", b & 0xff));
				}
				return builder.toString();
			} catch (NoSuchAlgorithmException e) {
				// The Java platform must provide MD5 and UTF-8, so these branches are not
				// expected; they are rethrown as unchecked exceptions.
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
