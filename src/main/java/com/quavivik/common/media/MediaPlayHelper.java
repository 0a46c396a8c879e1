/*
 * Plays one audio clip at a time through a single MediaPlayer held by a lazily created singleton.
 * play(String) treats its argument as a download address and maps it to a cached .mp3 in the
 * external audio cache, named by the address's MD5. It plays that file, first downloading it on a
 * SequenceTaskScheduler task when it is absent or empty. play(File) and playOnline follow one
 * routine: release any current player, create a new one, prepare it asynchronously and start it in
 * the prepared callback before notifying the caller. stopPlay releases the player and clears the
 * field that isPlaying reads.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.quavivik.common.concurrent.SequenceTaskScheduler;
import com.quavivik.common.concurrent.SequenceTaskScheduler.SequenceTask;
import com.quavivik.common.download.DownloadHelper;
import com.quavivik.common.storage.HJStorageHelper;
import com.quavivik.common.util.SecurityUtils;

import java.io.File;
import java.io.IOException;

/**
 * 媒体播放辅助器
 * play方法播放的文件，都下载到本地后播放
 */
public class MediaPlayHelper {
	private static MediaPlayHelper mInstance;
	/**
	 * Null except between a play call and the next stopPlay.
	 */
	private MediaPlayer mMediaPlayer;
	
	private File mCacheDir;
	
	public static MediaPlayHelper instance(Context context){
		if(mInstance == null){
			synchronized (MediaPlayHelper.class) {
				if(mInstance == null){
					mInstance = new MediaPlayHelper(context);
				}
			}
		}
		
		return mInstance;
	}
	
	private MediaPlayHelper(Context context){
		mCacheDir = HJStorageHelper.getExternalAudioCacheDir(context);
	}
	
	/**
	 * 把一个文件的下载路径转换成一个文件在本地唯一的路径(无论该文件是否存在)
	 * @param voicePath 文件的下载路径
	 * @return 文件路径
	 */
	public String buildVoiceFilePath(String voicePath){
		// The same address always yields the same 32-character hex name, so replaying an address
		// reuses its cached file; the path is returned whether or not the file exists.
		return mCacheDir.getAbsolutePath() + File.separator + SecurityUtils.MD5.get32MD5String(voicePath) + ".mp3";
	}
	
	public void play(final String path, final OnPreparedListener onPreparedListener, final OnCompletionListener onCompletionListener){
		final File localVoiceFile = new File(buildVoiceFilePath(path));
		// A zero-length file counts as missing, so it is deleted and fetched again rather than
		// handed to the player.
		if(localVoiceFile.exists() && localVoiceFile.length() > 0){
			play(localVoiceFile, onPreparedListener, onCompletionListener);
		} else {
			/**如果音频文件存在错误则删除*/
			localVoiceFile.delete();
			// The download runs through SequenceTaskScheduler. Playback of the local file is started from
			// onPostExecuteForeground once the download call returns.
			SequenceTaskScheduler.execute(new SequenceTask<String, String>(path){

				@Override
				protected String onDoInBackground(String param) {
					DownloadHelper.simpleDownload(param, localVoiceFile.getAbsolutePath());
					return localVoiceFile.getAbsolutePath();
				}

				@Override
				protected void onPostExecuteForeground(String result) {
					// Runs in the foreground callback, after the download call has returned, so
					// the player is built outside the background work.
					MediaPlayHelper.this.play(localVoiceFile, onPreparedListener, onCompletionListener);
				}
				
			});
		}
	}
	
	public void play(File file, final OnPreparedListener onPreparedListener, OnCompletionListener onCompletionListener){
		// Releases the previous clip first so the field only ever holds the newest player.
		stopPlay();
    	mMediaPlayer = new MediaPlayer();
    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    	try {
    		mMediaPlayer.setDataSource(file.getAbsolutePath());
        	mMediaPlayer.prepareAsync();
        	// The caller's listener runs only after start(), so it receives a player that is
        	// already playing.
        	mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
        		@Override
        		public void onPrepared(MediaPlayer player) {
        			mMediaPlayer.start(); 
        			if(onPreparedListener != null) onPreparedListener.onPrepared(player);
        		}
        	});
        	// The caller's completion listener is set directly and may be null.
        	mMediaPlayer.setOnCompletionListener(onCompletionListener);
		} catch (IOException e) {
			e.printStackTrace();
			// As after a playback error, the caller hears completion, and the broken player is released.
			if(onCompletionListener != null) onCompletionListener.onCompletion(mMediaPlayer);
			stopPlay();
		}
	}
	
	public void playOnline(String url, final OnPreparedListener onPreparedListener, OnCompletionListener onCompletionListener){
		// Same routine as play(File), but the URL goes straight to setDataSource, so the clip
		// streams without touching the cache.
		stopPlay();
    	mMediaPlayer = new MediaPlayer();
    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    	try {
    		mMediaPlayer.setDataSource(url);
        	mMediaPlayer.prepareAsync();
        	mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
        		@Override
        		public void onPrepared(MediaPlayer player) {
        			mMediaPlayer.start(); 
        			if(onPreparedListener != null) onPreparedListener.onPrepared(player);
        		}
        	});
        	mMediaPlayer.setOnCompletionListener(onCompletionListener);
		} catch (IOException e) {
			e.printStackTrace();
			// As after a playback error, the caller hears completion, and the broken player is released.
			if(onCompletionListener != null) onCompletionListener.onCompletion(mMediaPlayer);
			stopPlay();
		}
	}
	
	public boolean isPlaying(){
		// False when no player exists, for instance before the first play or after stopPlay.
		return null != mMediaPlayer && mMediaPlayer.isPlaying();
	}
	
	public void stopPlay(){
		if(mMediaPlayer != null){
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// still preparing, or never given a source: nothing to stop
			}
			// Reset and release run even when stop threw, so the player is always freed and the
			// field cleared.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
