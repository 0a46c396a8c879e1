/*
 * Registers a new account by email or by mobile, walking the user through the pages of a
 * ViewFlipper. The email and mobile buttons pick the mode by hiding or showing the mobile row,
 * then open page 1. Whether that row is shown is the shared state that later decides the server
 * action, the mobile field check and the next page. reg validates the form and configures the
 * singleton RegisterLogicProvider, which reports back through the OnRegisterResultListener
 * callbacks. A successful registration stores the returned user id for msgVerify, both modes end
 * on page 3, and leaving returns the typed account and password to the caller.
 */
package com.quavivik.jpnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.core.RegisterLogicProvider;
import com.core.listener.OnRegisterResultListener;
import com.news.entity.Flags;

public class RegisterActivity extends BaseActivity implements
		OnRegisterResultListener {

	private ViewFlipper vf;

	private EditText edit_account;
	private EditText edit_password;
	private EditText edit_confirm_psw;
	private EditText edit_email;
	private EditText edit_mobile;
	private EditText edit_msgVerifyCode;

	private ImageView reg_title_img;
	private Button button_back;
	private Button button_register;
	private Button button_email;
	private Button button_mobile;
	private Button button_verify;//重新验证
	private LinearLayout ll_activate;
	private Button btn_activate;//立即激活

	/**
	 * Assigned near the end of onCreate. The editor and click listeners read it only after
	 * onCreate has returned, so it is set by the time they run.
	 */
	private InputMethodManager imm = null;

	private RegisterLogicProvider mLogicProvider;
	/**
	 * Filled by registerSuccess. While it is still empty, Integer.parseInt in msgVerify throws and
	 * the user sees the wrong-code toast.
	 */
	private String userId = "";
	private ProgressDialog progressDialog;
	private RelativeLayout rl_mobile;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 实例化各个控件
		vf = (ViewFlipper) findViewById(R.id.register_viewflipper);

		edit_account = (EditText) findViewById(R.id.register_edit_account);
		edit_password = (EditText) findViewById(R.id.register_edit_password);
		edit_confirm_psw = (EditText) findViewById(R.id.register_edit_confirm_psw);
		edit_email = (EditText) findViewById(R.id.register_edit_email);
		edit_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionID,
					KeyEvent event) {
				// Acts only when the callback comes with a key event and that key is Enter.
				// Returning false lets the default editor handling run as well.
				if (event != null) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
						reg();
					}
				}
				return false;
			}
		});

		edit_mobile = (EditText) findViewById(R.id.register_edit_mobile);
		edit_msgVerifyCode = (EditText) findViewById(R.id.register_edit_msgVerifyCode);
		edit_msgVerifyCode
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (event != null) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								imm.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT,
										InputMethodManager.HIDE_NOT_ALWAYS);
								msgVerify();
							}
						}
						return false;
					}
				});

		reg_title_img = (ImageView) findViewById(R.id.reg_title_img);
		rl_mobile = (RelativeLayout) findViewById(R.id.register_rl_phone);
		button_email = (Button) findViewById(R.id.register_button_email);
		button_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reg_title_img.setImageResource(R.drawable.reg_email);
				rl_mobile.setVisibility(View.GONE);
				vf.setDisplayedChild(1);
			}
		});
		button_mobile = (Button) findViewById(R.id.register_button_mobile);
		button_mobile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				reg_title_img.setImageResource(R.drawable.reg_mobile);
				rl_mobile.setVisibility(View.VISIBLE);
				vf.setDisplayedChild(1);
			}
		});

		button_register = (Button) findViewById(R.id.register_button_register);
		button_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				reg();
			}
		});

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		button_verify = (Button) findViewById(R.id.register_button_verify);
		button_verify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				msgVerify();
			}
		});
		
		ll_activate = (LinearLayout) findViewById(R.id.register_ll_activate);
		btn_activate = (Button) findViewById(R.id.register_button_activate);
		btn_activate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String email = edit_email.getText().toString();
				String url = null;
				// Picks a webmail address by looking for '@' followed by a known provider name and
				// a dot. For any other domain it prefixes "mail." to the text after the first '@'.
				if (email.indexOf("@qq.") != -1) {
					url = "http://mail.qq.com";
				}else if (email.indexOf("@126.") != -1) {
					url = "http://mail.126.com";
				} else if (email.indexOf("@163.") != -1) {
					url = "http://mail.163.com";
				} else if (email.indexOf("@gmail.") != -1) {
					url = "http://mail.google.com";
				} else if (email.indexOf("@sina.") != -1) {
					url = "http://mail.sina.com.cn";
				} else if (email.indexOf("@yahoo.") != -1) {
					url = "http://mail.cn.yahoo.com";
				} else if (email.indexOf("@hotmail.") != -1 || email.indexOf("@live.") != -1) {
					url = "http://mail.live.com";
				} else {
					url ="http://mail." + email.split("@")[1];
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		button_back = (Button) findViewById(R.id.register_button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				registerSuccessAndBack();
			}

		});
		

		// 初始化注册逻辑模块
		mLogicProvider = RegisterLogicProvider.getInstance();
		mLogicProvider.setOnRegisterResultListener(this);
	}

	@Override
	protected void onDestroy() {
		// 注册逻辑模块是单例：不再持有已关闭的页面
		mLogicProvider.setOnRegisterResultListener(null);
		super.onDestroy();
	}

	private void registerSuccessAndBack() {
		Intent it = new Intent();
		it.putExtra(Flags.EXTRAL_ACCOUNT, edit_account.getText().toString());
		it.putExtra(Flags.EXTRAL_PASSWORD, edit_password.getText().toString());
		// NEW_ACCOUNT carries the account and password to the caller. The back button sends it
		// from any page, even before registering.
		setResult(Flags.NEW_ACCOUNT, it);
		finish();
	}

	private void msgVerify() {
		if (TextUtils.isEmpty(edit_msgVerifyCode.getText())) {
			shortToast(R.string.pleaseInputVerifyCode);
		} else {
			try {
				// Both the stored user id and the entered code must parse as int. A non-numeric
				// code, or an id not yet set, lands in the catch and shows the wrong-code toast
				// instead of calling the provider.
				mLogicProvider.verificationMobileCode(
						Integer.parseInt(userId), Integer
								.parseInt(edit_msgVerifyCode.getText()
										.toString()));
			} catch (Exception e) {
				shortToast(R.string.verifyCodeIsWrong);
			}
		}
	}

	private void reg() {
		String email = edit_email.getText().toString();
		// Checks run in order and only the first failure is reported: empty account, password,
		// confirmation and email, then an empty mobile number only when the mobile row is shown,
		// then matching passwords, then the email shape.
		if (TextUtils.isEmpty(edit_account.getText())) {
			shortToast(R.string.accountIsEmpty);
		} else if (TextUtils.isEmpty(edit_password.getText())) {
			shortToast(R.string.passwordIsEmpty);
		} else if (TextUtils.isEmpty(edit_confirm_psw.getText())) {
			shortToast(R.string.confirmpswIsEmpty);
		} else if (TextUtils.isEmpty(edit_email.getText())) {
			shortToast(R.string.emailIsEmpty);
		}else if (rl_mobile.isShown() && TextUtils.isEmpty(edit_mobile.getText())) {
			shortToast(R.string.phoneIsEmpty);
		}else if (!edit_password.getText().toString()
				.equals(edit_confirm_psw.getText().toString())) {
			shortToast(R.string.passwordIsEqual);
		} else if (email.split("@").length == 2 
				&& email.indexOf("@")>0 && email.indexOf("@") < (email.length()-1)) {
			if (rl_mobile.isShown()) {
				// The action sent to the server follows the mode picked with the email or mobile
				// button.
				mLogicProvider.setAction("register_by_mobile");
			}else {
				mLogicProvider.setAction("register_by_email");
			}			
			mLogicProvider.setEmail(edit_email.getText().toString().trim());
			mLogicProvider.setMethod("POST");
			// The mobile value is sent in both modes, trimmed and possibly empty. The password,
			// unlike email and mobile, is sent untrimmed.
			mLogicProvider.setMobile(edit_mobile.getText().toString().trim());
			mLogicProvider.setSource("android_hj_new_jp");
			mLogicProvider.setTimeOut(5);
			mLogicProvider.setUserName(edit_account.getText().toString());
			mLogicProvider.setUserPwd(edit_password.getText().toString());
			mLogicProvider.register();
		} else {
			shortToast(R.string.emailFormatIsIncorrect);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on page 1 returns to page 0 with the rightward animations and consumes the key. The
		// flipper's animations are then reset to the leftward pair, so the next forward flip
		// slides the usual way.
		if (vf.getDisplayedChild() == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			Animation push_right_out = AnimationUtils
					.loadAnimation(this, R.anim.push_right_out);
			Animation push_right_in = AnimationUtils
					.loadAnimation(this, R.anim.push_right_in);
			vf.setInAnimation(push_right_in);
			vf.setOutAnimation(push_right_out);
			vf.setDisplayedChild(0);
			Animation push_left_out = AnimationUtils
					.loadAnimation(this, R.anim.push_left_out);
			Animation push_left_in = AnimationUtils
					.loadAnimation(this, R.anim.push_left_in);
			vf.setInAnimation(push_left_in);
			vf.setOutAnimation(push_left_out);
			return true;
		} else if (vf.getDisplayedChild() == 3
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			registerSuccessAndBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void registerBegin() {
		// A new dialog is created for each attempt, and the matching fail or success callback
		// dismisses it, so a Begin callback has to arrive first.
		progressDialog = new ProgressDialog(RegisterActivity.this);
		progressDialog.setMessage(getString(R.string.onRegistering));
		progressDialog.show();
	}

	@Override
	public void registerFail(String msg) {
		progressDialog.dismiss();
		shortToast(msg);
	}

	@Override
	public void registerSuccess(String userid) {
		// Kept for msgVerify. Mobile registrations go to page 2; email ones go to page 3 with the
		// activation row made visible.
		userId = userid;
		progressDialog.dismiss();
		if (rl_mobile.isShown()) {
			vf.setDisplayedChild(2);
		}else {
			ll_activate.setVisibility(View.VISIBLE);
			vf.setDisplayedChild(3);
		}
	}

	@Override
	public void verificationBegin() {
		progressDialog = new ProgressDialog(RegisterActivity.this);
		progressDialog.setMessage(getString(R.string.onVerifying));
		progressDialog.show();
	}

	@Override
	public void verificationFail(String msg) {
		progressDialog.dismiss();
		shortToast(msg);
	}

	@Override
	public void verificationSuccess(String userid) {
		// The userid argument is ignored; the id stored by registerSuccess stays in use.
		progressDialog.dismiss();
		vf.setDisplayedChild(3);
	}

}
