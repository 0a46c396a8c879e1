/*
 * Builds and creates folders on external storage: a per-app store folder under /HJApp, and a cache
 * root with typed subfolders named image, object, data, audio and video. The cache root is the
 * platform's external cache folder when it is available, otherwise a path built by hand. It gets a
 * .nomedia file and is returned as null if no folder ends up there. Each typed getter builds its
 * path from getExternalCachePath, repairs a plain file sitting on that name and creates the
 * folder; the media helpers take their audio folder from here.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.common.util.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * Android_appName_storage_path/Android/data/app_package_name/category_name
 * 这一段路径中的app_package_name通常都是一样的
 * 导致Android_appName_storage_path下地一块是存储的一级目录，第二块是存储的缓存目录，
 * 第三块才是存储的功能目录
 * 该类的路径：[]部分表示参数
 * [Android_appName_storage_path]/Android/data/[xx.xx.xx.xx]/cache/[图片,音频,视频等响应类型]/...
 */
public class HJStorageHelper {
	/**
	 * Read once, when the class loads.
	 */
	private static final String EXTERNAL_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private static String PARENT_SHORT_PATH = "/HJApp";
	/**
	 * Cached after the first getSDCardStorePath call; setSDCardStorePath can replace it.
	 */
	private static String sSDCardStorePath;
	
	public static String getSDCardStorePath(Context context){
		if(TextUtils.isEmpty(sSDCardStorePath)){
			String packageName = context.getPackageName();
			int index = packageName.lastIndexOf('.');
			// Example: package "com.example.app" gives "app", so the path is <external
			// root>/HJApp/app; a name with no dot is used whole.
			String appShortName = index >= 0 ? packageName.substring(index + 1) : packageName;
			
			sSDCardStorePath = EXTERNAL_DIR_PATH + PARENT_SHORT_PATH + "/" + appShortName;
		}
		return sSDCardStorePath;
	}
	public static void setSDCardStorePath(String path){
		// An empty or null path is ignored, which keeps the cached or derived value.
		if(!TextUtils.isEmpty(path)){
			sSDCardStorePath = path;
		}
	}
	
	public static File getSDCardStoreDir(Context context){
		File dir = new File(getSDCardStorePath(context));
		// Called on every lookup; the result of mkdirs is ignored and the folder is returned even
		// if it could not be created.
		dir.mkdirs();
		return dir;
	}
	
    /**
     * 缓存目录下会创建.nomedia文件，包含该文件会阻止软件Gallery软件扫描SDCard
     * 从而加快了扫描多媒体索引的速度，并且避免了图片等文件在图片查看或者相打程序里显示
     */
    public static File getExternalCacheDir(Context context){    
	    // Before Froyo we need to construct the external cache dir ourselves    
	    final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache";
	    
	    File externalCacheFile = null;
	    // The platform cache dir is used when available. Otherwise the fallback is <external
	    // root>/Android/data/<package>/cache.
	    if(SystemUtils.hasFroyo()){
	    	externalCacheFile = context.getExternalCacheDir();
	    }
	    if(externalCacheFile == null){
	    	externalCacheFile = new File(EXTERNAL_DIR_PATH + cacheDir);
	    }
	    
	    // The folder must exist before the .nomedia file can be created inside it.
	    externalCacheFile.mkdirs();
	    File noMedia = new File(externalCacheFile.getAbsolutePath() + "/.nomedia");    
	    if(!noMedia.exists()){    
	    	try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    // If the folder still could not be made, callers get null; getExternalCachePath turns that
	    // into an empty string.
	    if(!externalCacheFile.isDirectory()){
	    	externalCacheFile = null;
	    }
	    
	    return externalCacheFile;
	}    
    
    public static String getExternalCachePath(Context context){
    	File cache = getExternalCacheDir(context);
    	return cache == null ? "" : cache.getAbsolutePath();
    }
    
    public static String getExternalImageCachePath(Context context){
    	// Thin wrapper: builds and creates the image folder, then returns its absolute path.
    	return getExternalImageCacheDir(context).getAbsolutePath();
    }
    
    public static File getExternalImageCacheDir(Context context){
    	File cacheFile = new File(getExternalCachePath(context) + File.separator + "image");
    	// A plain file occupying the folder's name is deleted so that mkdirs can create the
    	// folder; the object, data, audio and video getters repeat this step.
    	if(!cacheFile.isDirectory()){
    		if(cacheFile.exists()) cacheFile.delete();
    		cacheFile.mkdirs();
    	} else {
    		if(!cacheFile.exists()){
    			cacheFile.mkdirs();
    		}
    	}
    	return cacheFile;
    }
    
    public static String getExternalObjectCachePath(Context context){
    	return getExternalObjectCacheDir(context).getAbsolutePath();
    }
    
    public static File getExternalObjectCacheDir(Context context){
    	File cacheFile = new File(getExternalCachePath(context) + File.separator + "object");
    	if(!cacheFile.isDirectory()){
    		if(cacheFile.exists()) cacheFile.delete();
    		cacheFile.mkdirs();
    	} else {
    		if(!cacheFile.exists()){
    			cacheFile.mkdirs();
    		}
    	}
    	return cacheFile;
    }
    
    public static String getExternalDataCachePath(Context context){
    	return getExternalDataCacheDir(context).getAbsolutePath();
    }
    
    public static File getExternalDataCacheDir(Context context){
    	File cacheFile = new File(getExternalCachePath(context) + File.separator + "data");
    	if(!cacheFile.isDirectory()){
    		if(cacheFile.exists()) cacheFile.delete();
    		cacheFile.mkdirs();
    	} else {
    		if(!cacheFile.exists()){
    			cacheFile.mkdirs();
    		}
    	}
    	return cacheFile;
    }
    
    public static String getExternalAudioCachePath(Context context){
    	return getExternalAudioCacheDir(context).getAbsolutePath();
    }
    
    public static File getExternalAudioCacheDir(Context context){
    	File cacheFile = new File(getExternalCachePath(context) + File.separator + "audio");
    	if(!cacheFile.isDirectory()){
    		if(cacheFile.exists()) cacheFile.delete();
    		cacheFile.mkdirs();
    	} else {
    		if(!cacheFile.exists()){
    			cacheFile.mkdirs();
    		}
    	}
    	return cacheFile;
    }
    
    public static String getExternalVideoCachePath(Context context){
    	return getExternalVideoCacheDir(context).getAbsolutePath();
    }
    
    public static File getExternalVideoCacheDir(Context context){
    	File cacheFile = new File(getExternalCachePath(context) + File.separator + "video");
    	if(!cacheFile.isDirectory()){
    		if(cacheFile.exists()) cacheFile.delete();
    		cacheFile.mkdirs();
    	} else {
    		if(!cacheFile.exists()){
    			cacheFile.mkdirs();
    		}
    	}
    	return cacheFile;
    }
}
