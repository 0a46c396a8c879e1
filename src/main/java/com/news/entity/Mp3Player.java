/*
 * Wraps an Android MediaPlayer for one local audio file. The constructor records the file size and
 * prepares the player synchronously. If the file is missing or cannot be prepared, the player
 * stays null, and every control method does nothing and returns 0 or false. Playback completion is
 * passed on to the listener's completePlay.
 */
package com.news.entity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Mp3Player  implements MediaPlayer.OnCompletionListener {  
	  
    private MediaPlayer mp; 
    
    private long length;
    
    private onStartPlayingListener listener;
    
    private File file;
    
    public Mp3Player(Context context, String filePath,
			Mp3Player.onStartPlayingListener mOnStartPlayingListener) {
    	this.listener = mOnStartPlayingListener;
    	file = new File(filePath);
    	if(file.exists()){
    		length = file.length();
    	}
		// A missing file makes the FileInputStream in createMediaPlayer throw
		// FileNotFoundException, an IOException. It is caught here, leaving mp null and length 0.
		try {
			mp = createMediaPlayer(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

  /**
   * Positions and durations here are MediaPlayer milliseconds.
   */
  public void seekTo(int msec) {
        if (mp != null) {  
            mp.seekTo(msec);  
        }  
    }
  
  public int getDuration(){
	  if(mp!=null){
		  return mp.getDuration();
	  }
	  return 0;
  }
  
  public void stop(){
	  if(mp!=null){
		  try{
			  mp.pause();
			  mp.stop();  
		  }
		  catch(Exception e){
			 // never started: nothing to pause or stop
		  }
		  // Release runs even if pause or stop threw, so stop ends this instance; playing again
		  // needs a new Mp3Player.
		  mp.release();
	  } 
  }
  
  public int getCurrentPosition(){
	  if(mp!=null){
		  return mp.getCurrentPosition();
	  }
	  return 0;
  }
  
  public void pause(){
	  if(mp!=null){
		  mp.pause();  
	  }
  }
  
  public long getLength(){
	  return length;
  }
  
  public void start(){
	  if(mp!=null){
		  mp.start();  
	  }
  }
  
  public boolean isPlaying(){
	  if(mp!=null){
		 return mp.isPlaying();
	  }
	  return false;
  }
  
  private MediaPlayer createMediaPlayer(File mediaFile)   
	   throws IOException {   
	  MediaPlayer mPlayer = new MediaPlayer();   
	  mPlayer.setOnCompletionListener(this);   
	  mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {   
	   @Override   
	   public boolean onError(MediaPlayer mp, int what, int extra) {   
	    Log.e(getClass().getName(), "Error in MediaPlayer: (" + what +    
	                                ") with extra (" + extra + ")" );   
	    // Returning false makes MediaPlayer call onCompletion next, so a playback error also
	    // reaches the listener as completePlay.
	    return false;   
	   }   
	  });   
	  FileInputStream fis = new FileInputStream(mediaFile);   
	  try {
		  mPlayer.setDataSource(fis.getFD());   
		  mPlayer.prepare();   
	  } catch (IOException e) {
		  // a corrupt or partial file: the player is released, not kept
		  mPlayer.release();
		  throw e;
	  } finally {
		  // the player keeps its own copy of the descriptor
		  fis.close();
	  }
	  return mPlayer;   
	 }  

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(listener != null){
			listener.completePlay();
		}
	}  
	
	public interface onStartPlayingListener{
		public void setBufferProgress();
		
		public void completePlay();
	}
}
