/*
 * Runs the OAuth 1.0a flow. requestAccessToken signs a request-token POST, keeps the token and
 * secret in fields, and opens OauthActivity on the authorize page. The activity's result arrives
 * under Flags.OAUTH_REQUESTCODE. getAccessToken, on the same instance, then trades the callback's
 * verifier for an access token. post adds the protocol parameters and signature to a sorted map
 * before sending.
 */
package com.news.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.news.entity.Flags;
import com.news.entity.UserInfo;
import com.quavivik.jpnews.OauthActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 新浪微博OAuth 1.0a授权：取request token，打开授权页（OauthActivity），再用回调地址里的
 * oauth_verifier换取access token
 */
public class OAuth {
	public static final String CONSUMER_KEY_SINA = "YOUR_SINA_CONSUMER_KEY";
	public static final String CONSUMER_SECRET_SINA = "YOUR_SINA_CONSUMER_SECRET";
	public static final String URL_REQUEST_TOKEN_SINA = "http://api.t.sina.com.cn/oauth/request_token";
	public static final String URL_ACCESS_TOKEN_SINA = "http://api.t.sina.com.cn/oauth/access_token";
	public static final String URL_AUTHORIZE_SINA = "http://api.t.sina.com.cn/oauth/authorize";
	/**
	 * 授权后跳转的地址，OauthActivity遇到它（DataProcessing.isSinaTokenUrl）就把它交回来
	 */
	public static final String URL_CALLBACK_SINA = "jpnewsoauth://sina";

	private String consumerKey;
	private String consumerSecret;
	private String accessUrl;
	/**
	 * Set by requestAccessToken and read by getAccessToken, so both calls must use one OAuth
	 * instance.
	 */
	private String requestToken;
	private String requestTokenSecret;

	public OAuth(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * 取request token并打开授权页，没取到时返回false
	 */
	public boolean requestAccessToken(Activity activity, String requestUrl, String accessUrl,
			String authorizeUrl, String callbackUrl) {
		this.accessUrl = accessUrl;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("oauth_callback", callbackUrl);
		Map<String, String> reply = post(requestUrl, params, "");
		requestToken = reply.get("oauth_token");
		requestTokenSecret = reply.get("oauth_token_secret");
		// A failed or malformed reply parses to an empty map, so both values are null and no page
		// opens.
		if (requestToken == null || requestTokenSecret == null) {
			return false;
		}
		Intent intent = new Intent(activity, OauthActivity.class);
		intent.putExtra("url", authorizeUrl + "?oauth_token=" + encode(requestToken));
		activity.startActivityForResult(intent, Flags.OAUTH_REQUESTCODE);
		return true;
	}

	/**
	 * 用OauthActivity交回的回调地址中的oauth_verifier换取access token，失败时返回null
	 */
	public UserInfo getAccessToken(Intent data) {
		Uri uri = data.getData();
		// No verifier in the callback URI means no exchange is attempted.
		String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier == null) {
			return null;
		}
		Map<String, String> params = new TreeMap<String, String>();
		params.put("oauth_token", requestToken);
		params.put("oauth_verifier", verifier);
		// Signing with the request token secret ties this exchange to the earlier step.
		Map<String, String> reply = post(accessUrl, params, requestTokenSecret);
		if (reply.get("oauth_token") == null || reply.get("oauth_token_secret") == null) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setAccess_token(reply.get("oauth_token"));
		user.setAccess_secret(reply.get("oauth_token_secret"));
		user.setUser_id(reply.get("user_id"));
		return user;
	}

	/**
	 * 加上oauth参数和签名后POST，返回应答中的键值；出错时为空
	 */
	private Map<String, String> post(String url, Map<String, String> params, String tokenSecret) {
		// The caller's map is modified in place; as a TreeMap it also makes join emit the body in
		// sorted key order.
		params.put("oauth_consumer_key", consumerKey);
		// A random UUID without dashes gives a 32-character hex nonce.
		params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		// sign runs before oauth_signature is added, so the signature covers every other
		// parameter.
		params.put("oauth_signature", sign("POST", url, params, consumerSecret, tokenSecret));
		String reply = Utils.getDataFromNetwork(url, join(params));
		return parseReply(reply == null ? "" : reply);
	}

	/**
	 * 解析"oauth_token=...&oauth_token_secret=..."形式的应答
	 */
	public static Map<String, String> parseReply(String reply) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			for (String pair : reply.split("&")) {
				int i = pair.indexOf('=');
				// Pieces without '=' or with an empty key are skipped, e.g. "a=1&b&=2" yields only
				// a -> 1; a decoding error ends parsing with what was collected.
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * HMAC-SHA1签名（RFC 5849）：url不带查询串，params为全部请求参数（不含oauth_signature）
	 */
	public static String sign(String method, String url, Map<String, String> params,
			String consumerSecret, String tokenSecret) {
		try {
			// Parameters are encoded once in join, and the whole joined string is encoded again,
			// as the base string requires.
			String base = method + "&" + encode(url) + "&" + encode(join(new TreeMap<String, String>(params)));
			String key = encode(consumerSecret) + "&" + encode(tokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the signature on one line so it can travel as a parameter value.
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * RFC 3986百分号编码
	 */
	public static String encode(String s) {
		try {
			// URLEncoder already turns a literal "+" into %2B, so these replacements only change
			// spaces to %20, "*" to %2A and restore "~"; e.g. "a b~" becomes "a%20b~".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
