/*
 * Holds a static table that maps path tags to activity classes for SchemeActivity. Only
 * main_activity is registered here, and "web" has no entry because SchemeActivity handles it
 * before any lookup.
 */
package com.quavivik.jpnews;

import java.util.HashMap;

public class SchemeMap {
    private final static HashMap<String, Class<?>> sSchemeMaps = new HashMap<String, Class<?>>();
    
    //特殊标签  1。web    打开浏览器
    public final static String PATH_WEB = "web";
    public final static String PATH_MAIN_ACTIVITY = "main_activity";
    
    static{
        sSchemeMaps.put(PATH_MAIN_ACTIVITY, WelcomeActivity.class);
    }
    
    /**
     * Returns null for unknown tags, which SchemeActivity skips.
     */
    public static Class<?> getScheme(String schemeTag){
        return sSchemeMaps.get(schemeTag);
    }
    
    public static void putScheme(String schemeTag ,Class<?> schemeClass){
        sSchemeMaps.put(schemeTag, schemeClass);
    }
    
}
