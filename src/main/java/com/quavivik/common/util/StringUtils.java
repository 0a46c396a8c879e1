/*
 * Joins strings with a separator.
 */
package com.quavivik.common.util;

/**
 * 字符串辅助类
 */
public class StringUtils {

	/**
	 * 用delimiter连接各段，如 join("/", "a", "b") 得 "a/b"
	 */
	public static String join(String delimiter, String... parts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// The delimiter goes only between parts: no parts gives "", and one part is returned
			// alone. A null part is appended as "null".
			if (i > 0) {
				builder.append(delimiter);
			}
			builder.append(parts[i]);
		}
		return builder.toString();
	}
}
