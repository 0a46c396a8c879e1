/*
 * Stateless helpers for time strings, reading streams, cleaning article HTML and spotting the
 * OAuth callback URL.
 */
package com.news.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间、文本和流的处理
 */
public class DataProcessing {

	/**
	 * 当前时间，格式同Flags.START_TIME："yyyy-MM-dd HH:mm:ss"
	 */
	public static String getStrTime(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 毫秒转为m:ss，一小时以上为h:mm:ss
	 */
	public static String stringForTime(int timeMs){
		// E.g. 3725000 ms is 3725 s: seconds 5, minutes 62 % 60 = 2, hours 1, giving "1:02:05";
		// 65000 ms gives "1:05". Partial seconds are truncated.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if(hours > 0){
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * 读完输入流并关闭
	 */
	public static byte[] readInputStream(InputStream in) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		while((len = in.read(buf)) != -1){
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 去掉正文中嵌入的播放器（object、embed）
	 */
	public static String filterEmbedContent(String content){
		// (?is) makes matching case-insensitive and lets . span line breaks; the lazy .*? ends
		// each object block at its first closing tag, and embed tags are removed with or without a
		// closing tag.
		return content.replaceAll("(?is)<object[^>]*>.*?</object>", "")
				.replaceAll("(?is)<embed[^>]*>(\\s*</embed>)?", "");
	}

	/**
	 * 去掉正文中的字体大小（style里的font-size和font标签的size）
	 */
	public static String filterFontSize(String content){
		// E.g. style="font-size: 12px; color:red" becomes style=" color:red", and <font size="4"
		// color="red"> becomes <font color="red"> because $1 keeps the tag start.
		return content.replaceAll("(?i)font-size\\s*:[^;\"']*;?", "")
				.replaceAll("(?i)(<font[^>]*?)\\s+size\\s*=\\s*[\"']?[^\"'\\s>]*[\"']?", "$1");
	}

	/**
	 * 是否为新浪授权后跳转的回调地址
	 */
	public static boolean isSinaTokenUrl(String url){
		return url != null && url.startsWith(OAuth.URL_CALLBACK_SINA);
	}
}
