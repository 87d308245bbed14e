/*
 * Asks for a name and password and sends them through WebAPI.getLogin; a successful reply is
 * parsed into a UserInfo, saved as the current user, and the screen closes. A non-cancelable
 * progress dialog covers the wait and is dismissed on the UI thread through handler in both
 * outcomes.
 */
package com.cyveren.abiteofchina;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.user.UserInfo;
import com.cyveren.webapi.bean.Bean;

import java.io.IOException;

/**
 * Name and password, checked by the server; the user is saved on success.
 */
public class LoginActivity extends Activity {
	private final Handler handler = new Handler();
	EditText name;
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		name = new EditText(this);
		name.setHint("用户名");
		password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(this);
		login.setText("登录");
		root.addView(name);
		root.addView(password);
		root.addView(login);
		setContentView(root);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String n = name.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are part of it, unlike the
		// name.
		String p = password.getText().toString();
		if (Tools.isEmptyString(n) || Tools.isEmptyString(p)) {
			Common.showToast(this, "请输入用户名和密码", Toast.LENGTH_SHORT);
			return;
		}
		Common.showProgress(this, false);
		WebAPI.getLogin(getApplicationContext(), n, p).startTrans(new Protocol.OnJsonProtocolResult(UserInfo.class) {
			// Runs on Protocol's background thread; the user is saved there before the UI work is
			// posted.
			@Override
			public void onResult(Bean bean) {
				((UserInfo) bean).save(getApplicationContext());
				handler.post(new Runnable() {
					public void run() {
						Common.dismissProgress();
						finish();
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					public void run() {
						Common.dismissProgress();
						// An IOException gives the generic network text; other exceptions, such as
						// one built from the reply's "error" member, show their own message.
						Common.showToast(LoginActivity.this, e instanceof IOException ? getString(R.string.IOExceptionPoint) : e.getMessage(), Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}
}
