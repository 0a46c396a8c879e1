/*
 * Describes a GET call with an optional body and content type plus a cache flag, all stored beside
 * the base request state. Only the flag setter takes part in chaining, since setCacheEnable
 * returns this.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/**
 * GET API 请求 <br>
 * 
 */
public class APIGetRequest extends BaseAPIRequest<APIGetRequest> implements IGetRequest, IHttpEntityRequest
{
    private HttpEntity mHttpEntity;

    private String     mContentType;

    /**
     * Defaults to false, so caching is off until setCacheEnable(true) is called; it is left out of
     * hashCode, so two requests that differ only in this flag hash alike.
     */
    private boolean    mIsCacheEnable;

    public APIGetRequest(String baseUrl, String api)
    {
        super(baseUrl, api);
    }

    public APIGetRequest(String baseUrl, String api, HttpEntity httpEntity, String contentType)
    {
        super(baseUrl, api);
        mHttpEntity = httpEntity;
        mContentType = contentType;
    }

    @Override
    public HttpEntity getHttpEntity()
    {
        return mHttpEntity;
    }

    @Override
    public String getContentType()
    {
        return mContentType;
    }

    @Override
    public void setHttpEntity(HttpEntity httpEntity)
    {
        mHttpEntity = httpEntity;
    }

    @Override
    public void setContentType(String contentType)
    {
        mContentType = contentType;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);

        return result;
    }

    /**
     * Returns the concrete type so it can sit in a chain with base calls, such as
     * addQueryParam(...).setCacheEnable(true).
     */
    @Override
    public APIGetRequest setCacheEnable(boolean enable)
    {
        mIsCacheEnable = enable;

        return this;
    }

    @Override
    public boolean isCacheEnable()
    {
        return mIsCacheEnable;
    }
}
