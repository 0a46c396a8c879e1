/*
 * Holds this package's custom permission names as compile-time string constants.
 */
package com.quavivik.jpnews;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.quavivik.jpnews.permission.MIPUSH_RECEIVE";
		public static final String JPUSH_MESSAGE = "com.quavivik.jpnews.permission.JPUSH_MESSAGE";
	}
}
