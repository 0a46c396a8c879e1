/*
 * Creates directory paths and empties folders recursively.
 */
package com.news.util;

import java.io.File;

/**
 * 文件夹操作
 */
public class FileAccess {

	/**
	 * mkdirs returns false when the directory already exists, so false is not always a failure.
	 */
	public static boolean makeDir(String path){
		return new File(path).mkdirs();
	}

	/**
	 * 删除文件夹中的内容（文件夹本身保留），全部删除成功时返回true
	 */
	public static boolean deleteFile(String folder){
		boolean ok = true;
		File[] files = new File(folder).listFiles();
		if(files != null){
			for(File f : files){
				if(f.isDirectory()){
					// Subfolders are emptied first because File.delete cannot remove a non-empty
					// directory; one failure clears ok but the loop keeps deleting.
					ok &= deleteFile(f.getPath());
				}
				ok &= f.delete();
			}
		}
		return ok;
	}
}
