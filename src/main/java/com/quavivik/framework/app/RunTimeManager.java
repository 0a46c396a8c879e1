/*
 * Keeps process-wide runtime state for the app: the Application, the current user id and token,
 * the API version, the channel, a user agent string and the current environment. A single lazily
 * created instance is reached through instance(). init must run before anything that touches the
 * Application, such as the environment getters, listener registration, or request objects that
 * copy the user agent. The environment is read again on each getter call and can also change
 * through a broadcast, which updates the cached value and notifies the registered listener.
 * BaseRunTime objects are loaded and unloaded under a key derived from their class name.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.env.OnEnvironmentChangedListener;
import com.quavivik.framework.preference.PreferenceHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RunTimeManager
{
    private static final String           TAG                          = RunTimeManager.class.getSimpleName();

    public static final String            KEY_HTTP_HEAD_DEVICE_ID      = "Device-Id";

    public static final String            KEY_HTTP_HEAD_ACCESS_TOKEN   = "Access-Token";

    public static final String            KEY_HTTP_HEAD_USER_AGENT     = "User-Agent";

    /**
     * Length given to DeviceIdUtils when init first asks for the device id.
     */
    private static final int              LENGTH_DEVICE_ID             = 16;

    private static RunTimeManager         sInstance;

    private long                          mUserId;

    private String                        mToken;

    /**
     * Keyed by the hash of the class name passed to load; the linked map keeps load order.
     */
    private Map<Integer, BaseRunTime> mRunTimeGroup                = new LinkedHashMap<Integer, BaseRunTime>();

    private Application                   mApplication;

    /**
     * Starts as release and is replaced by init and by every environment read that differs from
     * it.
     */
    private HJEnvironment                 mHJEnvironment               = HJEnvironment.ENV_RELEASE;

    private String                        mAPIVersion                  = "1.0.0";

    private String                        mChannel                     = "quavivik";

    private String                        mUserAgent;

    private OnEnvironmentChangedListener  mOnEnvironmentChangedListener;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static RunTimeManager instance()
    {
        if (sInstance == null)
        {
            synchronized (RunTimeManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new RunTimeManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 初始化 <br>
     * 
     * @param application
     * @param apiVersion API 版本号，如 1.0.0
     * @param channel 渠道，如 quavivik
     */
    public void init(Application application, String apiVersion, String channel)
    {
        mApplication = application;

        PreferenceHelper.init(mApplication);

        // Requests the device id with the fixed length here, before buildUserAgent reads it again
        // without a length.
        DeviceIdUtils.getDeviceUniqueId(mApplication, LENGTH_DEVICE_ID);// 初始化DeviceId

        mHJEnvironment = HJEnvironment.getEnvCode(application);

        mAPIVersion = apiVersion;

        mChannel = channel;

        // Built once here with an empty WebView part, so the stored agent ends with the slash
        // delimiter; request objects copy this value when they are constructed.
        mUserAgent = buildUserAgent(mApplication, apiVersion, channel, "");
    }

    public void setUserId(long id)
    {
        this.mUserId = id;

    }

    public void setToken(String token)
    {
        this.mToken = token;
    }

    public long getUserId()
    {
        return mUserId;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getAPIVersion()
    {
        return mAPIVersion;
    }

    public String getChannel()
    {
        return mChannel;
    }

    public Map<String, String> buildGeneralHttpHeaders(String accessToken, String deviceId, String userAgent)
    {
        // Puts the three values under their header names as given; a null argument becomes a null
        // entry, which HashMap accepts.
        Map<String, String> map = new HashMap<String, String>();

        map.put(KEY_HTTP_HEAD_ACCESS_TOKEN, accessToken);
        map.put(KEY_HTTP_HEAD_DEVICE_ID, deviceId);
        map.put(KEY_HTTP_HEAD_USER_AGENT, userAgent);

        return map;
    }

    public void registOnEnvironmentChangedListener(final OnEnvironmentChangedListener listener)
    {
        if (listener != null)
        {
            // Needs init to have set mApplication. The listener is stored before the receiver is
            // registered, and only senders holding the environment permission can deliver the
            // change action.
            mOnEnvironmentChangedListener = listener;
            mApplication.registerReceiver(mReceiver, new IntentFilter(HJEnvironment.ACTION_ENV_CHANGED),
                    HJEnvironment.PERMISSION_ENV_CHANGED, null);
        }
    }

    public void unRegistOnEnvironmentChangedListener(final OnEnvironmentChangedListener listener)
    {
        // Clears whatever listener is stored and unregisters the receiver; it must follow a
        // successful registration, because unregisterReceiver throws for a receiver that is not
        // registered.
        mOnEnvironmentChangedListener = null;
        mApplication.unregisterReceiver(mReceiver);
    }

    public Application getApplication()
    {
        return mApplication;
    }

    public Context getApplicationContext()
    {
        return mApplication.getApplicationContext();
    }

    public HJEnvironment getEnvironment()
    {
        // 实时从环境变量获取，进行有限的自适应：切换环境现成即时生效
        HJEnvironment environment = HJEnvironment.getEnvCode(mApplication);
        // Syncs the cache with the value just read, so an environment set through
        // setFixedEnvironment lasts only until the next read that differs from it.
        if (mHJEnvironment != environment)
        {
            mHJEnvironment = environment;
        }

        return mHJEnvironment;
    }

    public HJEnvironment getHJEnvironment(boolean isForceRefresh)
    {
        // 实时从环境变量获取，进行有限的自适应：切换环境现成即时生效
        HJEnvironment environment = HJEnvironment.getEnvCode(mApplication);
        if (mHJEnvironment != environment)
        {
            mHJEnvironment = environment;
        }

        // With true the environment is read a second time and returned directly; with false the
        // cache just synced above is returned, so both normally give the same value.
        return isForceRefresh ? HJEnvironment.getEnvCode(mApplication) : mHJEnvironment;
    }

    public void setFixedEnvironment(HJEnvironment environment)
    {
        if (environment != null)
        {
            mHJEnvironment = environment;
        }
    }

    public <T extends BaseRunTime> void load(Class<T> clazz,T runTime)
    {
        // Loads the runtime with this manager before storing it; loading another runtime for the
        // same class replaces the stored one without calling its unload.
        runTime.load(this);
        mRunTimeGroup.put(clazz.getName().hashCode(), runTime);
    }

    public <T extends BaseRunTime> void unload(Class<T> clazz)
    {
        // Removing an unknown class returns null, so unload runs only for a runtime that was
        // actually stored.
        BaseRunTime runTime = mRunTimeGroup.remove(clazz.getName().hashCode());
        if (runTime != null)
        {
            runTime.unload();
        }
    }

    public String getUserAgent()
    {
        return mUserAgent;
    }

    public static String buildUserAgent(Context context, String apiVersion, String channel, String webviewUA)
    {
        return buildUserAgent(context, apiVersion, channel, webviewUA, false);
    }

    public static String buildUserAgent(Context context, String apiVersion, String channel, String webviewUA,
            boolean isContentUriEncoding)
    {
        // Joins nine parts with slashes: "HJApp " plus the version, "android", model, device id,
        // OS version, package name, versionName.versionCode, channel and the WebView agent. For
        // example, version 1.0.0 and channel quavivik make the string start with "HJApp
        // 1.0.0/android/" and end with "/quavivik/" followed by the WebView part. With encoding
        // on, every part except the fixed "android" goes through Uri.encode, so the space becomes
        // %20 and a slash inside a part cannot be mistaken for a delimiter.
        String customPrefixApp = "HJApp " + apiVersion;
        String model = DeviceUtils.getPhoneType();
        String systemVersion = DeviceUtils.getOSVersion();
        String deviceId = DeviceIdUtils.getDeviceUniqueId(context);
        String version = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);

        StringBuffer userAgent = new StringBuffer();
        userAgent.append((isContentUriEncoding ? Uri.encode(customPrefixApp) : customPrefixApp));
        userAgent.append("/android");
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(model) : model));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(deviceId) : deviceId));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(systemVersion) : systemVersion));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(context.getPackageName()) : context.getPackageName()));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(version) : version));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(channel) : channel));
        userAgent.append("/" + (isContentUriEncoding ? Uri.encode(webviewUA) : webviewUA));

        return userAgent.toString();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
                                        {

                                            @Override
                                            public void onReceive(Context context, Intent intent)
                                            {
                                                String action = intent.getAction();

                                                if (HJEnvironment.ACTION_ENV_CHANGED.equals(action))
                                                {
                                                    String packageName = intent.getStringExtra(HJEnvironment.EXTRA_PACKAGE_NAME);
                                                    // Reads a missing code extra as the release code.
                                                    int code = intent.getIntExtra(HJEnvironment.EXTRA_ENV_CODE,
                                                            HJEnvironment.ENV_RELEASE.getCode());

                                                    // Ignores broadcasts for other packages and ones
                                                    // that repeat the current code.
                                                    if (mApplication.getPackageName().equals(packageName)
                                                            && mHJEnvironment.getCode() != code)
                                                    {
                                                        // Updates the cache before the listener runs, so the
                                                        // listener receives the environment that is now
                                                        // stored.
                                                        mHJEnvironment = HJEnvironment.valueOf(code);
                                                        mOnEnvironmentChangedListener.onEnvironmentChanged(
                                                                packageName, mHJEnvironment);
                                                    }
                                                }

                                            }
                                        };
}
