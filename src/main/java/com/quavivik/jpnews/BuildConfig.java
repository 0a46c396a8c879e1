package com.quavivik.jpnews;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
