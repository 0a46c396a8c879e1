/*
 * Shared string constants for the push SDK. They cover app identifiers, the report endpoint,
 * shared-preference keys, config keys for custom event, notify and show classes, and manifest
 * meta-data names for the app key and channels. They also cover broadcast and server intent
 * actions with their extra keys, and URI scheme prefixes. Fields of an interface are implicitly
 * public static final, so the modifiers here add nothing.
 */
package com.quavivik.pushsdk.constant;

/**
 * Contains only constants; code refers to them as Constants.NAME.
 */
public interface Constants
{
    public static final String APP_ID = "APP_ID_PLACEHOLDER";
    
    public static final String APP_KEY = "APP_KEY_PLACEHOLDER";

	/**
	 * report url
	 */
	public static final String REPORT_URL = "http://notify.push.example/push/v1/device";

	public static final String URL_MIXED_POSTEVENT = "F22F51348579C1EA7965DFDAF9F65D2F";

    public static final String HOST_MIXED = "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A";
    
    public static final String PWD = "PWD_PLACEHOLDER";

	/**
	 * key for alias in shared preference.
	 */
	public static final String SHARE_DB_ALAIS = "alias";
	/**
	 * key for tags in shared preference.
	 */
	public static final String SHARE_DB_TAGS = "tags";
	/**
	 * key for mute in shared preference.
	 */
	public static final String SHARE_DB_MUTE = "mute";

	/**
	 * key for global uniue alias.
	 */
	public static final String KEY_GLOBE_PUSHSDK_ALIAS = "globe_pushsdk_alias";

	/**
	 * key for global uniue tag.
	 */
	public static final String KEY_GLOBE_PUSHSDK_TAGS = "globe_pushsdk_tags";

	/**
	 * 自定义事件、通知和显示的配置键
	 */
	public static final String KEY_GLOBE_ENABLE_CUSTOM_EVENT   = "globe.pushsdk.custom.event.enable";
	/**
	 * Config keys use dotted names, while the alias and tag keys above use underscores; lookups
	 * must use the exact text.
	 */
	public static final String KEY_GLOBE_CLASS_CUSTOM_EVENT    = "globe.pushsdk.custom.eventcreator.class";
	
	public static final String KEY_GLOBE_ENABLE_CUSTOM_NOTIFY  = "globe.pushsdk.custom.notify.enable";
	public static final String KEY_GLOBE_CLASS_CUSTOM_NOTIFY   = "globe.pushsdk.custom.notifycreator.class";
	
	/**
	 * Unlike event and notify, show has only a class key and no enable key.
	 */
	public static final String KEY_GLOBE_CLASS_CUTOM_SHOW      = "globe.pushsdk.custom.show.class";

	/**
	 * 获取渠道信息（用于日志统计）
	 */
	public static final String META_APPKEY = "ANS_APPKEY";
    /**
     * One meta-data name for each channel source; each is a separate manifest entry.
     */
    public static final String META_CHANNEL_ANS = "ANS_CHANNEL";
	public static final String META_CHANNEL_UMENG = "UMENG_CHANNEL";
	public static final String META_CHANNEL_JPUSH = "JPUSH_CHANNEL";
	/**
	 * 注册广播
	 */
	public static final String ACTION_HJ_PUSHSDK_RECEIVE_REGISTER_ID = "com.quavivik.pushsdk.receive.REGISTER_ID";
	/**
	 * Every receive action shares the com.quavivik.pushsdk.receive. prefix, and a receiver must
	 * match the full string.
	 */
	public static final String ACTION_HJ_PUSHSDK_RECEIVE_MESSAGE_RECEIVE = "com.quavivik.pushsdk.receive.MESSAGE_RECEIVE";
	public static final String ACTION_HJ_PUSHSDK_RECEIVE_OPENED = "com.quavivik.pushsdk.receive.OPENED";
	public static final String ACTION_HJ_PUSHSDK_RECEIVE_SET_SUCCESS = "com.quavivik.pushsdk.receive.SET_SUCCESS";

	/**
	 * 注册广播参数
	 */
	public static final String RECEIVE_DATAKEY_PACKAGENAME = "package_name";
	/**
	 * Extra keys are plain strings, so sender and receiver must both use these same constants.
	 */
	public static final String RECEIVE_DATAKEY_MI = "isMi";
	public static final String RECEIVE_DATAKEY_REGISTER_ID = "register_id";
	public static final String RECEIVE_DATAKEY_NOTIFICATION_ID = "notification_id";
	public static final String RECEIVE_DATAKEY_ARG1 = "arg1";
	public static final String RECEIVE_DATAKEY_ARG2 = "arg2";
	public static final String RECEIVE_DATAKEY_TYPE = "type";
	public static final String RECEIVE_DATAKEY_EXTRA = "extra";

	/**
	 * 各推送服务调用服务的约定Action
	 */
	public static final String CALL_SERVER_REGISTERED_ID = "com.quavivik.pushsdk.server.REGISTER_ID";
	/**
	 * Server actions use the .server. prefix and are kept apart from the .receive. broadcast
	 * actions above.
	 */
	public static final String CALL_SERVER_MESSAGE_RECEIVE= "com.quavivik.pushsdk.server.MESSAGE_RECEIVE";
	public static final String CALL_SERVER_SET_SUCCESS= "com.quavivik.pushsdk.server.SET_SUCCESS";
	public static final String CALL_SERVER_SHOW_NOTIFY= "com.quavivik.pushsdk.server.SHOW_NOTIFY";

	/**
	 * Activity之间约定Action
	 */
	interface Schema
	{
		/**
		 * Compared as literal text, including the colon and the two slashes.
		 */
		String LUANCH = "luanch://";
		String HTTP = "http";
	}
}
