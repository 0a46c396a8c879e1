package com.quavivik.framework.api.request;

/**
 * DELETE 请求
 */
public interface IDeleteRequest
{
}
