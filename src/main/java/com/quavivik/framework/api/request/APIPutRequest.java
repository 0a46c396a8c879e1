/*
 * Describes a PUT call with an optional body and content type, stored beside the base request
 * state and replaceable through the setters.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

public class APIPutRequest extends BaseAPIRequest<APIPutRequest> implements IPutRequest, IHttpEntityRequest
{
    private HttpEntity mHttpEntity;

    private String     mContentType;

    public APIPutRequest(String baseUrl, String api)
    {
        super(baseUrl, api);
    }

    public APIPutRequest(String baseUrl, String api, HttpEntity httpEntity, String contentType)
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
        // Unlike the other request types, this folds in the content type before the entity, so a
        // PUT and a POST with identical fields need not hash alike; with both null the result is
        // still 31*31 times the base hash.
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);

        return result;
    }
}
