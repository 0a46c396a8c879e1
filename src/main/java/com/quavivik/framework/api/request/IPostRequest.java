package com.quavivik.framework.api.request;

/**
 * POST 请求
 */
public interface IPostRequest
{
}
