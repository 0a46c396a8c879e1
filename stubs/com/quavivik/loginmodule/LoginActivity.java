/*
 * Stand-in for the maker's login module (com.quavivik.loginmodule, not available here): a user name and
 * password form. There is no account server here, so any non-empty name and password log in; the
 * register button opens the app's RegisterActivity and fills the form from its result.
 */
package com.quavivik.loginmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.news.entity.Flags;
import com.quavivik.jpnews.RegisterActivity;
import com.quavivik.loginmodule.utils.LoginUtils;

public class LoginActivity extends Activity {
	private EditText edit_account;
	private EditText edit_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		edit_account = new EditText(this);
		edit_account.setHint("用户名");
		edit_password = new EditText(this);
		edit_password.setHint("密码");
		edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btn_login = new Button(this);
		btn_login.setText("登录");
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = edit_account.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(edit_password.getText())) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				} else {
					LoginUtils.login(LoginActivity.this, name);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		Button btn_register = new Button(this);
		btn_register.setText("注册");
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), Flags.REGISTER_REQUESTCODE);
			}
		});
		ll.addView(edit_account);
		ll.addView(edit_password);
		ll.addView(btn_login);
		ll.addView(btn_register);
		setContentView(ll);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Flags.REGISTER_REQUESTCODE && resultCode == Flags.NEW_ACCOUNT && data != null) {
			edit_account.setText(data.getStringExtra(Flags.EXTRAL_ACCOUNT));
			edit_password.setText(data.getStringExtra(Flags.EXTRAL_PASSWORD));
		}
	}
}
