/*
 * Shows a login page in a WebView, starting from the "url" extra passed in by the caller. It
 * returns to the caller in one of two ways. When the page navigates to a URL that
 * DataProcessing.isSinaTokenUrl accepts, that URL goes back as the Intent data with result code
 * Flags.GET_OAUTH_TOKEN_SINA. The back button instead finishes with result code 24 and no data.
 */
package com.quavivik.jpnews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.news.entity.Flags;
import com.news.util.DataProcessing;

/**
 * 这个类完成用户调取新浪微博登录界面的功能
 */


public class OauthActivity extends BaseActivity
{
	private Button btn_back;
	private WebView wb;
	private ProgressBar progressBar;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_layout);
		btn_back=(Button)this.findViewById(R.id.button_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent it=new Intent();
				// The intent is empty, so the caller can only tell this cancel apart by the result
				// code.
				setResult(24, it);
				finish();
			}
		});
		progressBar = (ProgressBar) this.findViewById(R.id.oauth_progressBar);
		String url=this.getIntent().getStringExtra("url");
		wb=(WebView)this.findViewById(R.id.oauth_webview);
		wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);   
		WebSettings webSetting=wb.getSettings();   
		webSetting.setJavaScriptEnabled(true);   
		webSetting.setNeedInitialFocus(false);
		wb.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view,String url)
			{
				// The token URL is handed back to the caller instead of being loaded, and
				// returning true stops the WebView from navigating to it.
				if(DataProcessing.isSinaTokenUrl(url))
				{
					Intent it=new Intent();
					it.setData(Uri.parse(url));
					setResult(Flags.GET_OAUTH_TOKEN_SINA, it);
					OauthActivity.this.finish();
					return true;
				}
				// any other page of the login flow loads in this view
				return false;
			}
			
			public void onPageFinished(WebView view, String url) 
			{  
				super.onPageFinished(view, url);   
				// The progress bar is shown when each page starts and hidden when it finishes, so
				// it covers every redirect in the login flow.
				progressBar.setVisibility(View.GONE);
		    }
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{  
				super.onPageStarted(view, url, favicon);   
				progressBar.setVisibility(View.VISIBLE);
			}  
		});
		wb.loadUrl(url);
	}
}
