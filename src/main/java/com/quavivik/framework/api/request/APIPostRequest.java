/*
 * Describes a POST call. Three constructors let the caller give nothing, only a content type, or
 * both body and content type, and anything not given stays null for the setters to fill.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/**
 * POST API 请求 <br>
 * 
 */
public class APIPostRequest extends BaseAPIRequest<APIPostRequest> implements IPostRequest, IHttpEntityRequest
{
    private String     mContentType;

    private HttpEntity mHttpEntity;

    public APIPostRequest(String baseUrl, String api)
    {
        super(baseUrl, api);
    }

    /**
     * Suits a body that is built later: only the content type is set here, and getHttpEntity
     * returns null until setHttpEntity is called.
     */
    public APIPostRequest(String baseUrl, String api, String contentType)
    {
        super(baseUrl, api);
        mContentType = contentType;
    }

    public APIPostRequest(String baseUrl, String api, HttpEntity httpEntity, String contentType)
    {
        super(baseUrl, api);
        mHttpEntity = httpEntity;
        mContentType = contentType;
    }

    @Override
    public void setContentType(String contentType)
    {
        mContentType = contentType;
    }

    @Override
    public String getContentType()
    {
        return mContentType;
    }

    @Override
    public HttpEntity getHttpEntity()
    {
        return mHttpEntity;
    }

    @Override
    public void setHttpEntity(HttpEntity httpEntity)
    {
        mHttpEntity = httpEntity;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Folds the entity in before the content type; with both null the result is 31*31 times
        // the base hash.
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);

        return result;
    }
}
