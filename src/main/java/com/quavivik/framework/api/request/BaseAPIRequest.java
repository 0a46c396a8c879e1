/*
 * Holds the state every API request shares: a URL built from a base and a path, query parameters
 * kept both in a RequestParams and in a plain map, extra headers, an optional token and a user
 * agent. The type parameter is the concrete subclass, so addQueryParam, addHeader and setToken
 * return it and calls can be chained. The user agent is copied from RunTimeManager when the object
 * is built, so RunTimeManager.init must have run first or the field starts as null.
 */
package com.quavivik.framework.api.request;

import android.text.TextUtils;

import com.quavivik.common.util.StringUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;

public class BaseAPIRequest<T extends BaseAPIRequest> implements Serializable
{
    public static final String  URL_DELIMITER      = "/";
    public static final String  CONTENT_TYPE_JSON  = "application/json";
    private static final String TAG                = "APIRequest";

    /**
     * Mirrors every entry put into mRequestParams, so the parameters can be read back as a map and
     * hashed by value.
     */
    private HashMap<String, Object>  RequestParamsMap = new HashMap<String, Object>();   
    private RequestParams       mRequestParams    = new RequestParams();
    private HashMap<String, String>  mHeaders          = new HashMap<String,String>();

    private String              mUserAgent        = RunTimeManager.instance().getUserAgent();
    private String              mUrl;
    private String              mTokenKey;
    private String              mAccessToken;

    public BaseAPIRequest(String baseUrl, String api)
    {
        // A null base URL is rejected, while a null or empty api leaves the URL equal to the base.
        if (baseUrl == null)
        {
            throw new IllegalArgumentException("url should not be null");
        }
        mUrl = baseUrl;

        if (!TextUtils.isEmpty(api))
        {
            mUrl = StringUtils.join(URL_DELIMITER, mUrl, api);
        }
    }

    public String getUrl()
    {
        return mUrl;
    }

    public RequestParams getRequestParams()
    {
        return mRequestParams;
    }
    
    public HashMap<String, Object> getRequestParamsMap()
    {
        return RequestParamsMap;
    }

    public T addQueryParam(String key, Object val)
    {
        // Writes to both stores; a repeated key replaces the earlier value in the map.
        mRequestParams.put(key, val);
        
        RequestParamsMap.put(key, val);
        
        @SuppressWarnings("unchecked")
        T t = (T) this;
        return t;
    }

    public T addHeader(String key, String value)
    {
        mHeaders.put(key, value);
        @SuppressWarnings("unchecked")
        T t = (T) this;
        return t;
    }
    
    public HashMap<String, String> getHeaders(){
        return mHeaders;
    }

    public T setToken(String tokenKey, String accessToken)
    {
        mTokenKey = tokenKey;
        mAccessToken = accessToken;

        // The token travels as an ordinary query parameter under tokenKey; a second call with a
        // different key leaves the first pair in place.
        addQueryParam(mTokenKey, mAccessToken);

        @SuppressWarnings("unchecked")
        T t = (T) this;
        return t;
    }

    public void setUserAgent(String userAgent)
    {
        mUserAgent = userAgent;
    }

    public String getUserAgent()
    {
        return mUserAgent;
    }

    public String getTokenKey()
    {
        return mTokenKey;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    @Override
    public int hashCode()
    {
        int result = mUrl != null ? mUrl.hashCode() : 0;
        result = 31 * result + (RequestParamsMap != null ? RequestParamsMap.hashCode() : 0);
        result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
        result = 31 * result + (mTokenKey != null ? mTokenKey.hashCode() : 0);
        result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mUserAgent != null ? mUserAgent.hashCode() : 0);
        // Hashes RequestParams through its string form, so its contents count rather than its
        // identity.
        result = 31 * result + (mRequestParams != null ? mRequestParams.toString().hashCode() : 0);

        return result;
    }
}
