/*
 * Stand-in for the weibo4android Sina Weibo client library (not available here): posts a status with
 * the bound account's access token to Sina's status update address.
 */
package weibo4andriod;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Weibo {
	public static final String URL_UPDATE = "http://api.t.sina.com.cn/statuses/update.json";

	private String token;

	public Weibo(String token, String tokenSecret) {
		this.token = token;
	}

	/**
	 * 发一条微博；应答不是200时抛出WeiboException。
	 */
	public void updateStatus(String status) throws WeiboException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URL_UPDATE).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Authorization", "OAuth oauth_token=\"" + URLEncoder.encode(token, "UTF-8") + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(("status=" + URLEncoder.encode(status, "UTF-8")).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != 200) {
				throw new WeiboException("HTTP " + code);
			}
		} catch (java.io.IOException e) {
			throw new WeiboException(e.getMessage(), e);
		}
	}
}
