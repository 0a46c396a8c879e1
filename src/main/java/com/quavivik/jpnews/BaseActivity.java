/*
 * Base for the app's screens. It hides the title bar, reports every pause and resume to
 * MobclickAgent and BIUtils, and offers a database helper plus toast and screen-width shortcuts.
 * Subclasses pair openDataBase with closeDataBase.
 */
package com.quavivik.jpnews;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.LoginUtils;
import com.mobclick.android.MobclickAgent;
import com.news.util.BIUtils;
import com.news.util.DBAdapter;

public class BaseActivity extends Activity 
{
	protected DBAdapter dbAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
        MobclickAgent.onPause(this);

        BIUtils.onPause(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        MobclickAgent.onResume(this);
        
        BIUtils.onResume(this);
    }
	
    /**
     * dbAdapter stays null until this runs, and closeDataBase assumes it has run.
     */
    protected void openDataBase(){
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
	}
	
	protected void closeDataBase(){
		dbAdapter.close();
	}
	
	protected String getUserName(){
		return LoginUtils.getUsername(this);
	}
	
	protected String getLoginUserId(){
		return LoginUtils.getUserId(this);
	}
	
	protected void shortToast(int resid){
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}
	
	protected void shortToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void longToast(int resid){
		Toast.makeText(this, resid, Toast.LENGTH_LONG).show();
	}
	
	protected void longToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	protected int getWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Width in physical pixels of the default display in its current orientation.
		return metric.widthPixels;
	}
	
}
