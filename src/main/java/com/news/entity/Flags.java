/*
 * Holds the app's shared constants: storage paths, service addresses, Handler message codes,
 * column IDs and activity request codes. Senders and receivers match on these values. For example,
 * MediaController puts PLAY_SOUND, PROGRESS_CHANGE or PROGRESS_STOP_TOUCH in Message.what for its
 * owner's Handler to switch on.
 */
package com.news.entity;

public class Flags {
	
	/**
	 * Equals InitInfo.PATH followed by InitInfo.APK_NAME, so the two must be changed together.
	 */
	public static final String APK_PATH = "/sdcard/HJApp/HJJPNews/HJJPNews.apk";
	
	public static final String START_TIME = "2009-08-01 08:10:20"; 
	
	public static final String EXTRAL_ACCOUNT = "account";
	public static final String EXTRAL_PASSWORD = "password";
	public static final String LOCAL_PATH = "file:///android_asset/";
	public static final String INTENT_EXTRA_APP_QUIT = "app_quit";
	public static final String INTENT_FILTER_NOSERVICE = "android.hjnews.noservice";
    public static final String FEEDBACK_URL = "http://m.app-service.example/feedback/?alias=";//意见反馈的地址
    public static final String GOODAPP_PATH = "http://apps.app-service.example/app/api/mobile_BuloUtility.ashx?";//推荐更多的地址
	public static final String CHECK_UPDATE_URL = "http://update.app-service.example/app/api/mobile_Update.ashx?";//检测更新的地址
	public static final String CHECKUPDATE_PARAMS ="appname=YOUR_APP_ALIAS&action=update";//检测更新的参数
	public static final String STATISTICS_URL ="http://apps.app-service.example/app/api/client_Utility.ashx?";

	public static final String VERIFY_ACCOUNT_URL = "http://m.app-service.example/api/UserHandler.ashx?action=user.info2";//通过用户账号和密码获取用户信息的地址
	public static final String VALCODE = "YOUR_API_VALCODE";//用于验证api的一个密钥
	/**
	 * The three store directories sit under InitInfo.PATH, so moving that root means moving these
	 * as well.
	 */
	public static final String STORE_ARTICLE_DIR = "/sdcard/HJApp/HJJPNews/Article/";
	public static final String STORE_AUDIO_DIR = "/sdcard/HJApp/HJJPNews/Audio/";
	public static final String STORE_IMAGE_DIR = "/sdcard/HJApp/HJJPNews/Image/";
	
	/***********消息广播*********/
	public static final int HEAD_NEWS = 4;
	/**
	 * Message codes are matched by value only. The list is not in numeric order and skips some
	 * numbers, but every code here is distinct, which a Handler switch needs, so a new code must
	 * take an unused value.
	 */
	public static final int LIST_ICON_DOWNLOAD  = 2;
	public static final int DATA_FINISH = 3;
	public static final int SCROLL_DOWN  = 7;
	public static final int TOPIC_LIST_CLICK  = 6; 
	public static final int CATALOGUE_CLICK  = 8;
	public static final int AUDIO_DOWNLOAD_COMPLETE  = 10; 
	public static final int PLAY_INSTANT = 11;
	public static final int PROGRESS_CHANGE  = 12;
	public static final int PLAY_REFRESH = 13;
	public static final int PROGRESS_STOP_TOUCH = 14;
    public static final int CALL_STATE_IDLE = 15;
	public static final int CALL_STATE_RINGING = 16;
	public static final int CALL_STATE_OFFHOOK = 17; 
	public static final int PLAY_SOUND = 18;
	public static final int NEW_ACCOUNT = 19;
	public static final int LOGIN_SUCCESS = 20;
	public static final int FINISH_BACK = 21;
	public static final int GET_OAUTH_TOKEN_SINA = 22;
	public static final int GET_OAUTH_TOKEN_TENCENT = 23;
	public static final int PLAY_BTN_BACK = 24;
	public static final int EMPTY_MSG = 25;//清空消息
	
	public static final String URL_BASE = "http://www.news-api.example/api/api_IOSNews.asmx";
	/**
	 * Each service endpoint is URL_BASE plus a method name, so changing URL_BASE moves all of
	 * them. GetThemeRssAsyncTask posts "langs=" plus InitInfo.LANGS to this one and expects a JSON
	 * array of topic objects back.
	 */
	public static final String URL_GETALLTOPIC = URL_BASE + "/GetAllTopic";
	public static final String URL_GETHEADNEWS = URL_BASE + "/GetHeadNews";
	public static final String URL_GETHOTLIST = URL_BASE + "/GetHotList";
	public static final String URL_GETHOTLISTWITHCOLUMNS = URL_BASE + "/GetHotListWithColumns";
	public static final String URL_GETLISTENLISTWITHTIME = URL_BASE + "/GetListenListWithTime";
	public static final String URL_GETLISTBYTOPICWITHTIME = URL_BASE + "/GetListByTopicWithTime";
	public static final String URL_GETAGREENUM = URL_BASE + "/GetAgreeNum";
	public static final String URL_GETCONTENT = URL_BASE + "/GetContent";
	public static final String URL_GETCOMMENTS = URL_BASE + "/GetReviewList";
	public static final String URL_ADDLINKAGREE = URL_BASE + "/AddLinkAgree";
	public static final String URL_ADDREVIEW = URL_BASE + "/AddReview";
	public static final String URL_ADDING = URL_BASE + "/AddIng";
	public static final String URL_ADDCOLLECTION = URL_BASE + "/AddCollection";
	public static final String URL_DELETECOLLECTION = URL_BASE + "/DeleteCollection";
	public static final String URL_GETHEADNEWSBYTIME = URL_BASE + "/GetHeadNewsByTime";
	public static final String URL_GETLINKDETAIL = URL_BASE + "/GetLinkDetail";
	public static final String URL_GETCOLLECTIONLISTBYUSERID = URL_BASE + "/GetCollectioListByUserID";
	
	/**
	 * This group is built the same way from URL_BASE.
	 */
	public static final String URL_GETLISTBYTIME = URL_BASE + "/GetListByTime";
	public static final String URL_GETLISTBYTAGWITHTIME = URL_BASE + "/GetListByTagWithTime";
	public static final String URL_GETLISTBYCHILDCATEWITHTIME = URL_BASE + "/GetListByChildCateWithTime";
	public static final String URL_GETLISTBYPARENTCATEWITHTIME = URL_BASE + "/GetListByParentCateWithTime";
	
	public static final int AUDITION_COLUMN_ID = 1001;//从服务器获取的试听分栏的ID
	public static final int TOP_COLUMN_ID = 1000;//头条分栏的ID
	public static final int ORAL_COLUMN_ID = 1002;//口语分栏的ID
	public static final int IELTS_COLUMN_ID = 1003;//雅思分栏的ID
	/**
	 * Column IDs are consecutive from 1000 to 1005 and must stay distinct to tell the columns
	 * apart.
	 */
	public static final int MOVIE_COLUMN_ID = 1004;
	public static final int WORK_COLUMN_ID = 1005;

	/*******************登录注册的请求码*********************/
	public static final int LOGIN_REQUESTCODE = 99;
	/**
	 * The three request codes 98, 99 and 100 are distinct, so one result handler can tell the
	 * login, OAuth and registration results apart.
	 */
	public static final int OAUTH_REQUESTCODE = 100;
	public static final int REGISTER_REQUESTCODE = 98;
}
