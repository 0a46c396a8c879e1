/*
 * A GET request whose response caching can be switched on or off; setCacheEnable returns an
 * IGetRequest, which allows chained calls.
 */
package com.quavivik.framework.api.request;

/**
 * GET 请求
 */
public interface IGetRequest
{
    IGetRequest setCacheEnable(boolean enable);

    boolean isCacheEnable();
}
