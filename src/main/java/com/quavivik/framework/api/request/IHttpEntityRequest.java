/*
 * Gives a request a body as an Apache HttpEntity, together with the Content-Type string sent for
 * it.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/**
 * 带正文的请求
 */
public interface IHttpEntityRequest
{
    HttpEntity getHttpEntity();

    void setHttpEntity(HttpEntity httpEntity);

    String getContentType();

    void setContentType(String contentType);
}
