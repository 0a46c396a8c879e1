/*
 * Builds QuavivikPushMessage objects in one of three ways: from a JSON string, from a string map,
 * or from a title and content plus a JSON string holding the other fields. Each convert fills the
 * message field by field. parseFlags turns a pipe-separated list of Flags names into one combined
 * Flags value. The JSON paths return null when the text cannot be parsed as a JSON object; the map
 * path does not return null.
 */
package com.quavivik.pushsdk.model;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON string --> QuavivikPushMessage
 * 
 */
public class QuavivikPushMessageConvertor implements Convertor<QuavivikPushMessage, String>
{
    public static final String KEY_AUDIO        = "audio";
    public static final String KEY_ICON         = "icon";
    public static final String KEY_TITLE        = "title";
    public static final String KEY_CONTENT      = "content";
    public static final String KEY_ACTION       = "action";
    public static final String KEY_FLAGS        = "flags";
    /**
     * The JSON key is web_uri, although the field is called webUrl.
     */
    public static final String KEY_WEB_URL      = "web_uri";
    public static final String KEY_MODE         = "mode";
    public static final String KEY_EXTRA        = "extra";

    @Override
    public QuavivikPushMessage convert(String message)
    {
        JSONObject jobj;
        try
        {
            // Malformed text, or text that is not a JSON object, throws here; the error is logged
            // and null is returned.
            jobj = new JSONObject(message);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        QuavivikPushMessage msg = new QuavivikPushMessage();
        // optString returns an empty string for a missing key, so absent icon, audio, title or web
        // URL become "" rather than null.
        msg.setIcon(jobj.optString(KEY_ICON));
        msg.setAudio(jobj.optString(KEY_AUDIO));
        msg.setAction(jobj.optString(KEY_ACTION, ""));
        msg.setFlags(parseFlags(jobj.optString(KEY_FLAGS)));
        msg.setTitle(jobj.optString(KEY_TITLE));
        msg.setContent(jobj.optString(KEY_CONTENT, ""));
        msg.setWebUrl(jobj.optString(KEY_WEB_URL));
        // A missing or non-numeric mode gives 0.
        msg.setMode(jobj.optInt(KEY_MODE, 0));

        return msg;
    }
    
    /**
     * Unlike the JSON paths, missing keys give null here instead of empty strings. The map must
     * not be null, because opt calls containsKey on it.
     */
    public QuavivikPushMessage convert(String title, String content, Map<String, String> message)
    { 
        QuavivikPushMessage msg = new QuavivikPushMessage();
        msg.setTitle(title);
        msg.setContent(content);
        msg.setIcon(opt(message, KEY_ICON, null));
        msg.setAudio(opt(message, KEY_AUDIO, null));
        msg.setAction(opt(message, KEY_ACTION, null));
        msg.setFlags(parseFlags(opt(message, KEY_FLAGS, null)));
        msg.setWebUrl(opt(message, KEY_WEB_URL, null));
        try
        {
            // "2" gives 2. "x", or a key present with a null value, throws NumberFormatException,
            // which is caught below and gives 0.
            msg.setMode(Integer.parseInt(opt(message, KEY_MODE, "0")));
        }
        catch(NumberFormatException ex)
        {
            msg.setMode(0);
        }

        return msg;
    }
    
    /**
     * Works like the single-argument JSON path, except that title and content come from the
     * arguments. On bad JSON the half-filled message is dropped and null is returned.
     */
    public QuavivikPushMessage convert(String title, String content, String message)
    {
        QuavivikPushMessage msg = new QuavivikPushMessage();
        msg.setTitle(title);
        msg.setContent(content);
        JSONObject jobj;
        try
        {
            jobj = new JSONObject(message);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        msg.setIcon(jobj.optString(KEY_ICON));
        msg.setAudio(jobj.optString(KEY_AUDIO));
        msg.setAction(jobj.optString(KEY_ACTION, ""));
        msg.setFlags(parseFlags(jobj.optString(KEY_FLAGS)));
        msg.setWebUrl(jobj.optString(KEY_WEB_URL));
        msg.setMode(jobj.optInt(KEY_MODE, 0));
        
        return msg;
    }
    
    private String opt(Map<String, String> message, String key, String def)
    {
        // Uses containsKey, so a key present with a null value yields null and not def.
        return message.containsKey(key) ? message.get(key) : def;
    }
    
    /**
     * Names are split on "|" and trimmed, and each must match an enum constant exactly; an unknown
     * name is skipped. Example: "DEFAULT_SOUND | DEFAULT_LIGHT"
     * gives 0x5, which is DEFAULT_SOUND_LIGHT. Null or empty input gives DEFAULT_MUTE.
     */
    public static QuavivikPushMessage.Flags parseFlags(String flags)
    {
        QuavivikPushMessage.Flags result;
        if (TextUtils.isEmpty(flags))
        {
            result = QuavivikPushMessage.Flags.DEFAULT_MUTE;
        }
        else
        {
            String[] sFlags = flags.split("\\|");
            // A byte is enough for masks 0x1 to 0x7. DEFAULT_ALL's mask narrowed into the byte
            // becomes -1, which widens back to 0xFFFFFFFF, so "DEFAULT_ALL" still maps to
            // DEFAULT_ALL.
            byte mask = 0;
            for (String flag : sFlags)
            {
                try
                {
                    // valueOf is case-sensitive, so "default_sound" throws, is logged and adds
                    // nothing. DEFAULT_MUTE adds 0.
                    mask |= QuavivikPushMessage.Flags.valueOf(flag.trim()).getMask();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            // If every name was unknown, mask stays 0 and the result is DEFAULT_MUTE.
            result = QuavivikPushMessage.Flags.valueOfMask(mask);
        }
        return result;
    }
}
