package com.quavivik.common.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

/**
 * 音效播放辅助类
 * 播放较小的音频文件，类似游戏里面的音效
 * 该类不能用于播放视频
 */
public class SoundPoolHelper {
	private SoundPool mSoundPool;
	private SparseIntArray mSoundMap = new SparseIntArray();
	
	private int mCurrentStreamId;
	private static SoundPoolHelper mInstance;
	
	private static final int MAX_STREAM_DEFAULT = 4;
	private int mMaxStream;
	
	private SoundPoolHelper(){
	}
	
	/**
	 * Every call resets the stream count to the default of 4, replacing any value set through
	 * instance(int).
	 */
	public static SoundPoolHelper instance(){
		if(mInstance == null){
			synchronized (SoundPoolHelper.class) {
				if(mInstance == null){
					mInstance = new SoundPoolHelper();
				}
			}
		}
		mInstance.setMaxStream(MAX_STREAM_DEFAULT);
		return mInstance;
	}
	
	public static SoundPoolHelper instance(int maxStream){
		if(mInstance == null){
			synchronized (SoundPoolHelper.class) {
				if(mInstance == null){
					mInstance = new SoundPoolHelper();
				}
			}
		}
		// The stream count only takes effect when the pool is created. Once addSound has created
		// it, changes are ignored until release.
		mInstance.setMaxStream(maxStream);
		return mInstance;
	}
	
	/**
	 * 添加资源Id为resId的音频文件
	 * @param key 音效的键
	 * @param resId 音频资源的Id
	 */
	public void addSound(Context context, int key, int resId){
		if(mSoundPool == null){
			// The pool is created lazily on the first addSound, using mMaxStream as the number of
			// sounds that can play at once.
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		// The map keeps the id returned by load under the caller's key. Adding the same key again
		// replaces the entry. The key is also passed as load's priority argument.
		mSoundMap.put(key, mSoundPool.load(context, resId, key));
	}
	
	/**
	 * 添加存储在localPath的音频文件
	 * @param key 音效的键
	 * @param localPath 音频文件的存储路径
	 */
	public void addSound(Context context, int key, String localPath){
		if(mSoundPool == null){
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(key, mSoundPool.load(localPath, key));
	}
	
	/**
	 * 添加AssetFileDescriptor描述的音频文件，AssetFileDescriptor的内容一般存储在Assets资源文件夹里面，
	 * 可参看{@link android.content.res.AssetManager#openFd(String fileName)}
	 * @param key 音效的键
	 * @param descriptor 音频的AssetFileDescriptor资源
	 */
	public void addSound(Context context, int key, AssetFileDescriptor descriptor){
		if(mSoundPool == null){
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(key, mSoundPool.load(descriptor, key));
	}
	
	/**
	 * 添加FileDescriptor描述的音频文件，FileDescriptor的内容一般存储在Assets资源文件夹里面，
	 * 可参看{@link android.content.res.AssetManager#openFd(String fileName)}
	 * @param key 音效的键
	 * @param descriptor 音频文件的FileDescriptor描述
	 * @param offset 偏移量
	 * @param length 音频数据的长度
	 */
	public void addSound(int key, FileDescriptor descriptor, long offset, long length){
		if(mSoundPool == null){
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(key, mSoundPool.load(descriptor, offset, length, key));
	}
	
	public int play(Context context, int key, boolean isLoop){
		// True loops forever (-1). False plays once (0).
		return play(context, key, isLoop ? -1 : 0);
	}
	
	/**
	 * @return the stream id for stop, pause and resume; 0 when nothing played
	 */
	public int play(Context context, int key, int loop){
		// Does nothing before the first addSound or after release.
		if(mSoundPool != null){
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			float currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume follows the music stream level, e.g. level 6 of 15 gives 0.4 on both
			// channels.
			float volume = currVolume / maxVolume;
			
			// key is the one given to addSound. An unknown key maps to 0. The stream id is
			// returned, for stop, pause and resume.
			mCurrentStreamId = mSoundPool.play(mSoundMap.get(key), 
					volume, volume, 1, loop, 1f);
			return mCurrentStreamId;
		}
		return 0;
	}
	
	public void stop(int streamId){
		if(mSoundPool != null)
			mSoundPool.stop(streamId);
	}
	
	public void pause(int streamId){
		if(mSoundPool != null){
			mSoundPool.pause(streamId);
		}
	}
	
	public void autoPause(){
		if(mSoundPool != null)
			mSoundPool.autoPause();
	}
	
	public void resume(int streamId){
		if(mSoundPool != null)
			mSoundPool.resume(streamId);
	}
	
	public void autoResume(){
		if(mSoundPool != null)
			mSoundPool.autoResume();
	}
	
	public void release(){
		if(mSoundPool != null){
			mSoundPool.release();
			mSoundPool = null;
		}
		
		// Ids from the released pool are invalid, so the map is cleared. The next addSound creates
		// a new pool.
		mSoundMap.clear();
	}
	
	public void setMaxStream(int maxStream){
		mMaxStream = maxStream;
	}
}
