/*
 * Records microphone audio to AMR-NB files in the app's external audio cache folder. A lazily
 * created singleton looks up that folder once through HJStorageHelper and keeps it in a static
 * field, which the static path builders read, so instance() must run before buildRecordFilePath.
 * Each startRecord stops any current recording, then sets up a fresh MediaRecorder in the order
 * its state machine requires: source, output format, encoder, channels, output file, prepare,
 * start. stopRecord finishes and frees the recorder, so at most one recording is held at a time.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavivik.common.storage.HJStorageHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录音辅助类
 * 该类的文件存储路径：[Android_app_storage_path]/[app_package_name]/cache/audio/[参数传递文件名].amr
 *                  若[参数传递文件名]为空字符串,则路径为：[Android_app_storage_path]/[app_package_name]/cache/audio/record.amr
 */
public class AudioRecordHelper {
    private static AudioRecordHelper mInstance;
    /**
     * Static because buildRecordFilePath is static; it stays null until the first instance() call
     * runs the constructor.
     */
    private static File mAudioCacheDir;
    /**
     * Non-null only while a recording is in progress; startRecord and stopRecord both reset it.
     */
    private MediaRecorder mMediaRecorder;
    private static final String DEFAULT_RECORD_FILE_NAME = "record.amr";
    
    /**
     * The context is used only on the first call, to find the audio cache folder; later calls
     * ignore it.
     */
    public static AudioRecordHelper instance(Context context){
    	if(mInstance == null){
    		synchronized (AudioRecordHelper.class) {
				if(mInstance == null){
					mInstance = new AudioRecordHelper(context);
				}
			}
    	}
    	return mInstance;
    }
    
    private AudioRecordHelper(Context context){
    	mAudioCacheDir = HJStorageHelper.getExternalAudioCacheDir(context);
    }
    
    /**
     * 开启录音
     * @param recordPath 需要存储录音文件的路径
     */
    public void startRecord(String recordPath){
    	// A null or empty path falls back to the default file, for example <audio
    	// cache>/record.amr.
    	recordPath = TextUtils.isEmpty(recordPath) ? buildRecordFilePath() : recordPath;
    	
    	File recordFile = new File(recordPath);
    	// Clears any earlier recording at this path so the new one starts from an empty file; the
    	// result is ignored, so a missing file is fine.
    	recordFile.delete();
    	
    	startRecord(recordFile);
    }
    
    /**
     * 开启录音
     * @param file 需要存储录音文件
     */
    public void startRecord(File file){
    	file = file == null ? new File(buildRecordFilePath()) : file;
    	
    	// Ends and releases any recording already running, so a second start replaces the first
    	// instead of leaving two recorders open.
    	stopRecord();
    	mMediaRecorder = new MediaRecorder();
    	
    	mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    	mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    	mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    	mMediaRecorder.setAudioChannels(1);
    	
    	mMediaRecorder.setOutputFile(file.getAbsolutePath());
    	try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// an unprepared recorder can't start: it is released and nothing is recorded
			mMediaRecorder.release();
			mMediaRecorder = null;
			return;
		}
    	mMediaRecorder.start();
    }
    
    /**
     * 开启录音
     * 该类的文件存储路径：[Android_app_storage_path]/[app_package_name]/cache/audio/record.amr
     */
    public void startRecord(){
    	startRecord("");
    }
    
    /**
     * Example: "msg1" gives <audio cache>/msg1.amr and null or "" gives <audio cache>/record.amr;
     * the name should come without ".amr", since "a.amr" becomes "a.amr.amr".
     */
    public static String buildRecordFilePath(String recordFileName){
		String fileFullName = TextUtils.isEmpty(recordFileName) ? DEFAULT_RECORD_FILE_NAME
				: recordFileName + ".amr";
		
		return mAudioCacheDir.getAbsolutePath() + File.separator + fileFullName;
    }
    
    public static String buildRecordFilePath(){
    	return buildRecordFilePath(null);
    }
    
    /**
     * 结束录音{@link #startRecord()}
     */
    public void stopRecord(){
    	// Does nothing when no recording is running, so it can be called repeatedly; after stop,
    	// reset and release, the field is cleared so the next start builds a new recorder.
    	if(mMediaRecorder != null){
	    	mMediaRecorder.stop();
	    	mMediaRecorder.reset();
	    	mMediaRecorder.release();
	    	mMediaRecorder = null;
    	}
    }
}
