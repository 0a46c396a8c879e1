/*
 * Inflates the media player controls and turns user actions into Handler messages, each with its
 * data in a Bundle. The play button sends PLAY_SOUND, dragging the seek bar sends PROGRESS_CHANGE,
 * and releasing it sends PROGRESS_STOP_TOUCH. The owner drives the display the other way, pushing
 * times and progress in through the setters, and resets the button when playback ends.
 */
package com.news.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.jpnews.R;
import com.news.entity.Flags;
import com.news.util.DataProcessing;

public class MediaController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener  {

	Context context;
	
	Handler handler;
	
	private TextView textView_current_time;
	private TextView textView_total_time;
	private ImageButton imageButton_play;
	private SeekBar seekBar;
	
	public MediaController(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		this.context=context;
		addView(makeControllerView());
	}
	
	protected View makeControllerView() {
	      LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      View v=inflate.inflate(R.layout.media_player, null);
	      textView_current_time=(TextView)v.findViewById(R.id.textView_current_time);
	      textView_total_time=(TextView)v.findViewById(R.id.textView_total_time);
	      seekBar=(SeekBar)v.findViewById(R.id.mediacontroller_progress);
	      seekBar.setOnSeekBarChangeListener(this);
	      imageButton_play=(ImageButton)v.findViewById(R.id.imageButton_play);
	      imageButton_play.setOnClickListener(this);
	      return v;
    }
	
	public void setCurrentTime(int currentTime){
		textView_current_time.setText(DataProcessing.stringForTime(currentTime));
	}
	
	public void setTotalTime(int totalTime){
		textView_total_time.setText(DataProcessing.stringForTime(totalTime));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageButton_play:
			// The tag records the button's state before this click, and that old tag is what the
			// message carries. With tag "pause", the icon switches to pause, the tag becomes
			// "play", and the handler receives "pause". The button needs a tag, from the layout or
			// from resetPlayButton, before its first click.
			String tag=(String)v.getTag();
			if(tag.equals("pause")){
				imageButton_play.setBackgroundResource(R.drawable.pause_icon);
				v.setTag("play");
			}
			else {
				imageButton_play.setBackgroundResource(R.drawable.play_icon);
				v.setTag("pause");
			}
		
			Message message=handler.obtainMessage();
			Bundle bundle=new Bundle();
			bundle.putString("tag", tag);
			message.setData(bundle);
			message.what=Flags.PLAY_SOUND;
			handler.sendMessage(message);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are reported, so progress set by setSeekBarProgress during playback does
		// not echo back to the handler as a seek.
		if(fromUser){
			Message message=handler.obtainMessage();
			message.what=Flags.PROGRESS_CHANGE;
			Bundle bundle=new Bundle();
			bundle.putInt("progress", seekBar.getProgress());
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Sent on every release with the final position, even though the drag itself already sent
		// PROGRESS_CHANGE messages.
		Message message=handler.obtainMessage();
		message.what=Flags.PROGRESS_STOP_TOUCH;
		Bundle bundle=new Bundle();
		bundle.putInt("progress", seekBar.getProgress());
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	public void setSeekBarProgress(int progress){
		seekBar.setProgress(progress);
	}

	public void resetPlayButton() {
		imageButton_play.setBackgroundResource(R.drawable.play_icon);
		// Returns the button to the state whose next click shows the pause icon and sends "pause".
		imageButton_play.setTag("pause");
	}
}
