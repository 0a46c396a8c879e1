package com.quavivik.framework.api.request;

/**
 * PUT 请求
 */
public interface IPutRequest
{
}
