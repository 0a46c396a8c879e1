/*
 * Callback that receives a package name and the HJEnvironment it has just been switched to.
 */
package com.quavivik.framework.env;

/**
 * 应用环境(正式/beta/alpha)切换的监听
 */
public interface OnEnvironmentChangedListener
{
    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
