/*
 * Stand-in for the weibo4android Sina Weibo client library (not available here): the error a Weibo call
 * throws, with the reason as its message.
 */
package weibo4andriod;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, Exception cause) {
		super(msg, cause);
	}
}
