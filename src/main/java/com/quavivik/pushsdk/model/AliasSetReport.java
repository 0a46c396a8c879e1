/*
 * Mutable holder for one alias-and-tags report: app id, device id, alias, OS type, tag set and
 * token. toString builds the report's JSON text by hand. It writes null strings as empty, the OS
 * type in lower case and the tags as a JSON array. Tags can be replaced as a whole set or added
 * from a delimited string.
 */
package com.quavivik.pushsdk.model;

import android.annotation.SuppressLint;

import java.util.HashSet;
import java.util.Iterator;

/**
 * @see com.quavivik.pushsdk.analytic.AnalyticsReportHelper
 */
public class AliasSetReport
{
	private String appId;
	private String deviceId;
	private String alias;
	private OsType osType;
	/**
	 * Stays null until a setter runs. getTags returns this same set, not a copy.
	 */
	private HashSet<String> tags;
	private String token;

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public OsType getOsType()
	{
		return osType;
	}

	public void setOsType(OsType osType)
	{
		this.osType = osType;
	}

	public HashSet<String> getTags()
	{
		return tags;
	}

	/**
	 * Adds to any existing set instead of replacing it, and duplicates collapse. charsplit is a
	 * regex for String.split, so a pipe must be passed as "\\|". For example, "a,b,a" with ","
	 * adds a and b. A null tags argument changes nothing.
	 */
	public void setTags(String tags, String charsplit)
	{
		if (tags != null)
		{
			if (this.tags == null)
			{
				this.tags = new HashSet<String>(8);
			}
			String[] tagAll = tags.split(charsplit);

			for (String tag : tagAll)
			{
				this.tags.add(tag);
			}
		}
	}

	/**
	 * Stores the caller's set itself, so a later setTags(String, String) adds into that set.
	 */
	public void setTags(HashSet<String> tags)
	{
		this.tags = tags;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString()
	{
		// osType must be set, or name() throws NullPointerException. Values are written without
		// JSON escaping. Example: appId "a1", osType ANDROID, everything else null gives
		// {"appid":"a1","deviceid":"","alias":"","ostype":"android","tags":[],"token":""}.
		StringBuilder builder = new StringBuilder();
		builder.append("{")
				.append("\"appid\":")
				.append("\"")
				.append(getAppId() == null ? "" : getAppId())
				.append("\"")
				.append(",\"deviceid\":")
				.append("\"")
				.append(getDeviceId() == null ? "" : getDeviceId())
				.append("\"")
				.append(",\"alias\":")
				.append("\"")
				.append(getAlias() == null ? "" : getAlias())
				.append("\"")
				.append(",\"ostype\":")
				.append("\"")
				.append(getOsType().name().toLowerCase())
				.append("\"")
				.append(",\"tags\":")
				.append(toString(getTags()))
				.append(",\"token\":")
				.append("\"")
				.append(getToken() == null ? "": getToken())
				.append("\"")
				.append("}");

		return builder.toString();
	}

	/**
	 * null yields "[]". Elements are quoted and joined by commas, in HashSet order, for
	 * example ["a","b"].
	 */
	private String toString(HashSet<String> tags)
	{
		if (tags == null)
		{
			return "[]";
		}
		else
		{
			int i = 0;
			StringBuilder builder = new StringBuilder();
			builder.append("[");

			Iterator<String> iterator = tags.iterator();
			while (iterator.hasNext())
			{
				// The counter only marks the first element, so commas fall between items.
				if (i != 0)
				{
					builder.append(",");
				}

				builder.append("\"").append(iterator.next()).append("\"");

				i++;
			}

			builder.append("]");

			return builder.toString();
		}
	}

	/**
	 * toString writes these as ios, miui or android.
	 */
	public enum OsType
	{
		IOS, MIUI, ANDROID
	}
}
