/*
 * Lets the user post text passed in by the launching Intent to the site named by its "shareSite"
 * extra, "sina" or "suisui". onCreate stores whether that site is bound as a Boolean tag on
 * text_bind: sina is bound by a stored oauth row, suisui by a logged-in user name and id. A text
 * watcher keeps length as the characters left out of 140. The share button checks length, network
 * and the bind tag, then starts SendMsgThread or sends the user to log in or authorize. onResume
 * and onActivityResult update the tag when those flows return.
 */
package com.quavivik.jpnews;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.news.entity.Flags;
import com.news.entity.UserInfo;
import com.news.util.OAuth;
import com.news.util.Utils;

import java.io.UnsupportedEncodingException;

import weibo4andriod.WeiboException;

public class ShareActivity extends BaseActivity {
	
	/**
	 * If shareSite is neither "sina" nor "suisui", the bind tag is never set and the share button
	 * sends nothing past its network check.
	 */
	private String shareSite = "",
				   inputCountIn, // 输入计数剩余
				   inputCountOut, // 输入计数超出 
				   userName,
				   userId;
	/**
	 * Characters left out of 140, recomputed by the text watcher: 140 means the text is empty and
	 * a negative value means it is over the limit, e.g. 150 characters gives -10.
	 */
	private int length = 140; 
	private Button btn_back, btn_share;
	/**
	 * text_bind's tag holds the Boolean bind flag that the share button reads; onCreate, onResume
	 * and onActivityResult set it.
	 */
	private TextView text_bind, text_inputCountIn, text_inputCountOut;
	private EditText edit_share;
	/**
	 * Created only when the share button is pressed while sina is unbound; onActivityResult reads
	 * the token through it, so it must exist before that result arrives.
	 */
	private OAuth oauth;
	/**
	 * Sina credentials, loaded from the oauth table or from a finished authorization and passed to
	 * SendMsgThread as its last two parameters.
	 */
	private String token, token_secret;
	/**
	 * Created in SendMsgThread.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		
		// Opens dbAdapter before the oauth lookup below; onDestroy closes it.
		openDataBase();
		
		// The Intent must carry "shareSite" and "content" extras, because both are dereferenced in
		// this method.
		Bundle bundle = this.getIntent().getExtras();
		shareSite = bundle.getString("shareSite");
		
		inputCountIn = this.getString(R.string.InputCountIn);
		inputCountOut = this.getString(R.string.InputCountOut);
		
		btn_back = (Button) this.findViewById(R.id.button_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareActivity.this.finish();
			}
		});
		
		btn_share = (Button) this.findViewById(R.id.button_share);
		btn_share.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// length is 140 only when the text is empty, so this rejects an empty post; a
				// negative length means more than 140 characters.
				if(length == 140){
					shortToast(R.string.shareContentIsEmpty);
				}else if(length < 0){
					shortToast(R.string.shareContentIsTooLong);
				}else{				
					if(!Utils.networkIsAvailable(ShareActivity.this)){
						shortToast(R.string.NetWorkUnavailable);
					}else{
						if(shareSite.equals("suisui")){
							// The tag is set further down in onCreate, after this listener is
							// attached but before any click can run.
							if((Boolean)text_bind.getTag()){
								SendMsgThread smt = new SendMsgThread();
								// Parameters in order are site, text and two site-specific values,
								// which doInBackground reads as params[1] to params[3].
								smt.execute(new String[]{"suisui", edit_share.getText().toString(), userName, userId});
							}else{
								// Not logged in: opens LoginActivity, and onResume marks the
								// account bound after a login there.
								Intent intent = new Intent(ShareActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}else if(shareSite.equals("sina")){
							if((Boolean)text_bind.getTag()){
								SendMsgThread smt = new SendMsgThread();
								smt.execute(new String[]{"sina", edit_share.getText().toString(), token, token_secret});
							}else{
								// Starts the sina authorization; its result comes back through
								// onActivityResult, which stores the token.
								oauth = new OAuth(OAuth.CONSUMER_KEY_SINA, OAuth.CONSUMER_SECRET_SINA);
								oauth.requestAccessToken(ShareActivity.this, OAuth.URL_REQUEST_TOKEN_SINA,
										OAuth.URL_ACCESS_TOKEN_SINA, OAuth.URL_AUTHORIZE_SINA, OAuth.URL_CALLBACK_SINA);
							}
						}
					}
				}
			}
		});
		
		text_bind = (TextView) this.findViewById(R.id.text_bind);
		
		
		if(shareSite.equals("sina")){
			// Any oauth row of type "sina" counts as bound, and the first row's token and secret
			// are used.
			Cursor mCursor = dbAdapter.getOauthItem("sina");
			
			if(mCursor.getCount() > 0){
				mCursor.moveToFirst();
				text_bind.setText(R.string.hadBind);
				text_bind.setTag(true);
				token = mCursor.getString(mCursor.getColumnIndex("token"));
				token_secret = mCursor.getString(mCursor.getColumnIndex("token_secret"));
			}else{
				text_bind.setText(R.string.noBind);
				text_bind.setTag(false);
			}
			
			mCursor.close();
		}else if(shareSite.equals("suisui")){
			// suisui counts as bound only when both the user name and the user id are non-empty.
			userName = getUserName();
			userId = getLoginUserId();			
			
			if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)){
				text_bind.setText(R.string.hadBind);
				text_bind.setTag(true);
			}else{
				text_bind.setText(R.string.noBind);
				text_bind.setTag(false);
			}
		}
		
		text_inputCountIn = (TextView) this.findViewById(R.id.text_inputCountIn);
		text_inputCountOut = (TextView) this.findViewById(R.id.text_inputCountOut);
		
		edit_share = (EditText) this.findViewById(R.id.share_edit);
		edit_share.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				// Counts Java chars: e.g. 120 characters leaves 20 and 145 leaves -5, and the sign
				// picks which counter view is shown.
				length = 140 - s.toString().length();
				
				if(length >= 0){
					text_inputCountOut.setVisibility(View.GONE);
					text_inputCountIn.setVisibility(View.VISIBLE);
					text_inputCountIn.setText(inputCountIn.replace("#", String.valueOf(length)));
				}else{
					text_inputCountIn.setVisibility(View.GONE);
					text_inputCountOut.setVisibility(View.VISIBLE);
					// Negating shows the overflow as a positive number, e.g. 5 for 145 characters.
					text_inputCountOut.setText(inputCountOut.replace("#", String.valueOf(-length)));
				}
			}
		});		

		String content = bundle.getString("content");
		// The watcher is already attached, so setting the text updates length and the counter for
		// the passed-in content before any click.
		edit_share.setText(content);		
		// Puts the cursor after the prefilled text.
		edit_share.setSelection(content.length());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read after returning from LoginActivity, so a login made there marks the suisui account
		// as bound without restarting. Sina stays bound only by its oauth row.
		if(shareSite.equals("suisui") && LoginUtils.isLogin(this)){
			userName = getUserName();
			userId = getLoginUserId();
			
			text_bind.setText(R.string.hadBind);
			text_bind.setTag(true);			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OAUTH_REQUESTCODE with GET_OAUTH_TOKEN_SINA is handled. Any other result leaves the bind
		// state unchanged.
		if ((requestCode == Flags.OAUTH_REQUESTCODE) && (resultCode == Flags.GET_OAUTH_TOKEN_SINA)){
			// A null result leaves the stored rows and the bind state unchanged.
			UserInfo info = oauth.getAccessToken(data);

			if (info != null) {
				token = info.getAccess_token();
				token_secret = info.getAccess_secret();
				
				ContentValues cValues = new ContentValues();
				cValues.put("type", "sina");
				cValues.put("token", token);
				cValues.put("token_secret", token_secret);
				cValues.put("oauth_name", info.getUser_id());
				// Storing the row lets later launches of this activity find sina bound in
				// onCreate.
				dbAdapter.insertOauthItem(cValues);	
				
				text_bind.setText(R.string.hadBind);
				text_bind.setTag(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		closeDataBase();
		super.onDestroy();
	}
	
	
	/**
	 * Sends the post in the background. The returned string drives the toast: "true" is success,
	 * an empty string or "false" is a generic failure, and any other text is shown after the
	 * failure message.
	 */
	private class SendMsgThread extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// For suisui any exception falls through to "false"; for sina a WeiboException returns
			// its message, which onPostExecute shows, while an encoding error falls through to
			// "false".
			if(params[0].equals("suisui")){
				try {
					return Utils.sendSuiSui(params[1], params[2], params[3]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(params[0].equals("sina")){
				try {
					return Utils.sendWeibo(params[1], params[2], params[3]);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (WeiboException e) {
					e.printStackTrace();
					
					return e.getMessage();
				}
			}
			
			return "false";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			progressDialog.dismiss();
			
			if(TextUtils.isEmpty(result) || result.equals("false")){
				shortToast(R.string.sendFailAndTry);
			}else{
				if(result.equals("true")){
					shortToast(R.string.sendSuccess);
					// Only a "true" result closes the activity; on failure the text stays for
					// another try.
					ShareActivity.this.finish();
				}else{
					shortToast(ShareActivity.this.getString(R.string.sendFail) + result);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(ShareActivity.this);
			progressDialog.setMessage(ShareActivity.this.getString(R.string.onSending));
			progressDialog.show();
		}
	}

}
