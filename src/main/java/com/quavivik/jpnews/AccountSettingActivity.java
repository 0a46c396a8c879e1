/*
 * Shows the login state and manages the stored "sina" OAuth binding. onCreate opens the inherited
 * database, wires the buttons and sets the bind button from whether a "sina" row exists.
 * onActivityResult stores the token that the OAuth flow returns and flips the button, and
 * onDestroy closes the database. The button's tag carries the binding state between these steps:
 * "bind" means a row is stored, and anything else means none is.
 */
package com.quavivik.jpnews;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.LogoutActivity;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.news.entity.Flags;
import com.news.entity.UserInfo;
import com.news.util.OAuth;

/**
 *帐号设置和绑定
 */
public class AccountSettingActivity extends BaseActivity {
	private OAuth oauth;
	private Button btn_back;
	private Button btn_bind_sina;
	private Button mControlBtn;
	private TextView mUserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);
		// Must run before the getOauthItem check and before any click, since both use dbAdapter,
		// which BaseActivity leaves null until this call.
		openDataBase();
		mUserName = (TextView) findViewById(R.id.username);
		mControlBtn = (Button) findViewById(R.id.login_btn);
		mControlBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginUtils.isLogin(AccountSettingActivity.this)) {
					startActivity(new Intent(AccountSettingActivity.this, LogoutActivity.class));
				} else {
					startActivity(new Intent(AccountSettingActivity.this, LoginActivity.class));
				}
			}
		});
		btn_back = (Button) findViewById(R.id.button_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btn_bind_sina = (Button) findViewById(R.id.btn_sina_binding);
		btn_bind_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tag of "bind" means a binding is stored, so the click deletes it and relabels
				// the button for binding, with tag "unbind".
				if(((String) v.getTag()).equals("bind")){
					dbAdapter.deleteOauthItem("sina");
					btn_bind_sina.setText(getString(R.string.bind));
					btn_bind_sina.setTag("unbind");
				}else{
					// Kept in a field because onActivityResult calls getAccessToken on this same
					// object when the authorization returns.
					oauth = new OAuth(OAuth.CONSUMER_KEY_SINA, OAuth.CONSUMER_SECRET_SINA);
					if(!oauth.requestAccessToken(AccountSettingActivity.this,
							OAuth.URL_REQUEST_TOKEN_SINA, 
							OAuth.URL_ACCESS_TOKEN_SINA,
							OAuth.URL_AUTHORIZE_SINA,
							OAuth.URL_CALLBACK_SINA)){
						shortToast(R.string.getTokenFail);
					}
				}
			}
			
		});
		
		// Any stored "sina" row marks the account as bound. With none, the label and tag stay as
		// the layout defines them.
		if(dbAdapter.getOauthItem("sina").getCount() > 0){
			btn_bind_sina.setText(getString(R.string.cancelBind));
			btn_bind_sina.setTag("bind");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, so the name and the button label reflect a login or logout
		// completed in the activities started above.
		if (LoginUtils.isLogin(this)) {
			mUserName.setVisibility(View.VISIBLE);
			mUserName.setText(LoginUtils.getUsername(this));
			mControlBtn.setText("注销");
		} else {
			mUserName.setVisibility(View.GONE);
			mControlBtn.setText("登录/注册");
		}
	}

	@Override
	protected void onDestroy() {
		closeDataBase();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying both the OAuth request code and the Sina token result code is
		// handled. A null user leaves the database and the button unchanged.
		if(requestCode == Flags.OAUTH_REQUESTCODE && resultCode == Flags.GET_OAUTH_TOKEN_SINA){
			UserInfo user = oauth.getAccessToken(data);
			if(user != null){
				ContentValues cv = new ContentValues();
				cv.put("type", "sina");
				cv.put("token", user.getAccess_token());
				cv.put("token_secret", user.getAccess_secret());
				cv.put("oauth_name", user.getUser_id());
				dbAdapter.insertOauthItem(cv);
				btn_bind_sina.setText(getString(R.string.cancelBind));
				btn_bind_sina.setTag("bind");
			}
		}
	}
	
	
}
