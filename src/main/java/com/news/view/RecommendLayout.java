/*
 * Builds a full-screen vertical layout with three parts stacked top to bottom: an inflated top
 * section, a fixed-height strip, and an inflated list section. The strip is a FrameLayout that
 * holds an image one sixth of the screen wide, with the view inflated from recommend_float_rbs
 * laid over it. Sizes come from the screen metrics of the Activity passed in. getImageView exposes
 * that image to callers.
 */
package com.news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.jpnews.R;

public class RecommendLayout extends LinearLayout {
     
	private  ImageView iv;
  
     public RecommendLayout(Context context,AttributeSet attrs) {  
         super(context,attrs);  
         init(context);  
     }  
      
     public RecommendLayout(Context context) {  
         super(context);  
         init(context);  
     }  
  
      
     private void init(Context context){  
    	 this.setBackgroundResource(R.color.bg_color);
    	 this.setOrientation(LinearLayout.VERTICAL); 
    	 LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 this.setLayoutParams(layoutParams);
		 
         LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
         View rl_top = mInflater.inflate(R.layout.recommend_top_layout, null);
         DisplayMetrics dm = new DisplayMetrics();
         // The cast needs the context to be an Activity; any other Context throws
         // ClassCastException here.
         WindowManager wm = ((Activity) context).getWindowManager();
         wm.getDefaultDisplay().getMetrics(dm);
         int screenWidth = dm.widthPixels;
         int screenHeight = dm.heightPixels;
         // Each of six columns gets one sixth of the width less 2 px, e.g. 480 px wide gives 78.
         int ivWidth = screenWidth/6 -2;
         // For example, 485 px leaves 5, so each side gets 5/2 + 6 = 8 px.
         int frLRPadding = screenWidth %6 /2 + 6;// spread the width left over by the six columns on both sides
         
         iv = new ImageView(context);
         ViewGroup.LayoutParams ivLayoutParams = new ViewGroup.LayoutParams(ivWidth, LayoutParams.MATCH_PARENT);
 		 iv.setLayoutParams(ivLayoutParams);
 		 iv.setBackgroundResource(R.drawable.move);
 		 
 		 View rbs = mInflater.inflate(R.layout.recommend_float_rbs, null);
 		 // Scales a 50 px strip to an 800 px tall screen, e.g. 1280 px tall gives 80.
 		 int frHeight = screenHeight*50/800;
 		 FrameLayout fr = new FrameLayout(context);
 		 FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, frHeight);
		 fr.setLayoutParams(frLayoutParams);
		 fr.setPadding(frLRPadding, 1, frLRPadding, 1);
		 fr.setBackgroundResource(R.drawable.top_column_bg);
		 
		 // At index 0 the image is drawn beneath the overlay added at index 1.
		 fr.addView(iv, 0);
		 fr.addView(rbs,1);
		 
         View list_layout = mInflater.inflate(R.layout.recommend_list_layout,null);
         // The order of these calls sets the vertical order of the three sections.
         this.addView(rl_top);
         this.addView(fr);
         this.addView(list_layout);
     }

	/**
	 * Returns the image built in init, so it is set once construction finishes.
	 */
	public ImageView getImageView() {
		return iv;
	}
	
}
