/*
 * Push notification payload carrying a title, content, media references, an action, a web URL, a
 * mode and a Flags value for sound, vibration and light. It moves between components as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order, and flags travel as
 * the enum constant's name. Flags maps bit masks to constants in both directions.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuavivikPushMessage extends ParcelConversionable
{

	/**
	 * Each constant wraps a bit mask: 0x1 is sound, 0x2 vibrate, 0x4 light. Combined entries OR
	 * the single masks, so DEFAULT_SOUND_LIGHT is 0x1|0x4 = 0x5.
	 */
	public enum Flags
	{
		DEFAULT_SOUND(0x1), // 允许声音
		DEFAULT_VIBRATE(0x2), // 允许震动
		DEFAULT_LIGHT(0x4), // 允许LED等
		/**
		 * Earlier constants can be referenced here because enum constants are initialized in
		 * declaration order.
		 */
		DEFAULT_SOUND_VIBRATE(DEFAULT_SOUND.getMask() | DEFAULT_VIBRATE.getMask()), // 声音和震动
		DEFAULT_SOUND_LIGHT(DEFAULT_SOUND.getMask() | DEFAULT_LIGHT.getMask()), // 声音和LED
		DEFAULT_VIBRATE_LIGHT(DEFAULT_VIBRATE.getMask() | DEFAULT_LIGHT.getMask()), // 震动和LED
		DEFAULT_ALL(0xFFFFFFFF), // 所有开关
		DEFAULT_MUTE(0x0)// 没有声音、震动和LED等
		;

		// 开关
		private int mask;

		Flags(int mask)
		{
			this.mask = mask;
		}

		public int getMask()
		{
			return mask;
		}

		/**
		 * Only exact mask values map to an entry; 0x7, sound, vibrate and light together, is
		 * DEFAULT_ALL. Any other value becomes DEFAULT_MUTE.
		 */
		public static Flags valueOfMask(int mask)
		{
			Flags flags;

			switch (mask)
			{
				case 0x1:
					flags = DEFAULT_SOUND;
					break;
				case 0x2:
					flags = DEFAULT_VIBRATE;
					break;
				case 0x4:
					flags = DEFAULT_LIGHT;
					break;
				case 0x3:
					flags = DEFAULT_SOUND_VIBRATE;
					break;
				case 0x5:
					flags = DEFAULT_SOUND_LIGHT;
					break;
				case 0x6:
					flags = DEFAULT_VIBRATE_LIGHT;
					break;
				case 0x7:
				// 0xFFFFFFFF is -1 as an int. Since both it and 0x7 give DEFAULT_ALL,
				// valueOfMask(DEFAULT_ALL.getMask()) returns DEFAULT_ALL.
				case 0xFFFFFFFF:
					flags = DEFAULT_ALL;
					break;
				default:
					flags = DEFAULT_MUTE;
					break;
			}

			return flags;
		}
	}

	private String title;
	private String content;
	private String icon;
	private String image;
	private String audio;
	private String action;
	private String webUrl;
	private int mode;
	/**
	 * Null until set, but writeToParcel calls getFlags().name(), so it must be set before
	 * parceling.
	 */
	private Flags flags;

	public QuavivikPushMessage()
	{
		// do nothing.
	}

	/**
	 * Used by CREATOR; reads the fields in the order writeToParcel wrote them.
	 */
	public QuavivikPushMessage(Parcel source)
	{
		readFromParcel(source);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getAudio()
	{
		return audio;
	}

	public void setAudio(String audio)
	{
		this.audio = audio;
	}

	public Flags getFlags()
	{
		return flags;
	}

	public void setFlags(Flags flags)
	{
		this.flags = flags;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getWebUrl()
    {
        return webUrl;
    }

    public void setWebUrl(String web_url)
    {
        this.webUrl = web_url;
    }
    
    public String getImage()
    {
        return image;
    }
    
    public void setImage(String image)
    {
        this.image = image;
    }
    
    public int getMode()
    {
        return mode;
    }
    
    public void setMode(int mode)
    {
        this.mode = mode;
    }
    
    /**
     * The order must match readFromParcel exactly: audio, icon, image, action, title, content, web
     * URL, then the flag name, then mode. The int parameter named flags holds Parcelable write
     * flags and has nothing to do with the Flags field.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(getAudio());
		dest.writeString(getIcon());
		dest.writeString(getImage());
		dest.writeString(getAction());
		dest.writeString(getTitle());
		dest.writeString(getContent());
		dest.writeString(getWebUrl());
		// Written as the constant's name so that readFromParcel can rebuild it with valueOf.
		dest.writeString(getFlags().name());
        dest.writeInt(getMode());
	}

	@Override
	public void readFromParcel(Parcel source)
	{
		setAudio(source.readString());
		setIcon(source.readString());
		setImage(source.readString());
		setAction(source.readString());
		setTitle(source.readString());
		setContent(source.readString());
		setWebUrl(source.readString());
		// valueOf needs the exact name that writeToParcel wrote; any other text throws
		// IllegalArgumentException.
		setFlags(Flags.valueOf(source.readString()));
        setMode(source.readInt());
	}

	/**
	 * Debug text, not JSON: values are unquoted, and null fields print as null.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("{")
				.append("audio:").append(getAudio() == null ? "null" : getAudio()).append(", ")
				.append("icon:").append(getIcon() == null ? "null" : getIcon()).append(", ")
				.append("image:").append(getImage() == null ? "null" : getImage()).append(", ")
				.append("action:").append(getAction() == null ? "null" : getAction()).append(", ")
				.append("title:").append(getTitle() == null ? "null" : getTitle()).append(", ")
				.append("content:").append(getContent() == null ? "null" : getContent()).append(", ")
				.append("web_url:").append(getWebUrl() == null ? "null" : getWebUrl()).append(", ")
				.append("flags:").append(getFlags() == null ? "null" : getFlags().name()).append(", ")
				.append("mode:").append(getMode())
				.append("}");

		return builder.toString();
	}
	
	/**
	 * Android reads this public static CREATOR field to recreate instances from a Parcel.
	 */
	public static final Parcelable.Creator<QuavivikPushMessage> CREATOR = new Parcelable.Creator<QuavivikPushMessage>()
    {
        @Override
		public QuavivikPushMessage createFromParcel(Parcel source)
        {
            return new QuavivikPushMessage(source);
        }
        
        @Override
		public QuavivikPushMessage[] newArray(int size)
        {
            return new QuavivikPushMessage[size];
        }
    };
}
