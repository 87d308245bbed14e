/*
 * Collects feedback text and an optional email and sends them through WebAPI.getFeedback, whose
 * reply arrives on a background thread and is posted back to the UI thread through handler. Both
 * fields are refilled from SharePersistent on start and written back on each pause until a send
 * succeeds, so a draft survives leaving the screen.
 */
package com.cyveren.abiteofchina;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.webapi.bean.SimpleBean;

/**
 * Content and email sent to the server. An unsent draft is kept and fills the form again.
 */
public class FeedbackActivity extends Activity {
	/**
	 * Created with the activity on the main thread, so runnables posted here run where views and
	 * finish may be touched.
	 */
	private final Handler handler = new Handler();
	private final SharePersistent persistent = SharePersistent.getInstance();
	EditText content;
	EditText email;
	/**
	 * Set before finish so the onPause that follows does not store the sent text again as a draft.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new EditText(this);
		content.setHint("反馈内容");
		content.setText(persistent.getString(this, "feedback_content"));
		email = new EditText(this);
		email.setHint("邮箱");
		email.setText(persistent.getString(this, "feedback_email"));
		Button send = new Button(this);
		send.setText("发送");
		root.addView(content);
		root.addView(email);
		root.addView(send);
		setContentView(root);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimmed first, so content of only spaces counts as empty; the email may be empty and is
		// then sent as "".
		String text = content.getText().toString().trim();
		if (Tools.isEmptyString(text)) {
			Common.showToast(this, "请输入反馈内容", Toast.LENGTH_SHORT);
			return;
		}
		WebAPI.getFeedback(getApplicationContext(), text, email.getText().toString().trim()).startTrans(new Protocol.OnJsonProtocolResult(SimpleBean.class) {
			@Override
			public void onResult(Bean bean) {
				handler.post(new Runnable() {
					public void run() {
						sent = true;
						persistent.deletePerference(getApplicationContext(), "feedback_content");
						persistent.deletePerference(getApplicationContext(), "feedback_email");
						Common.showToast(getApplicationContext(), "感谢您的反馈", Toast.LENGTH_SHORT);
						finish();
					}
				});
			}

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					public void run() {
						// Any failure, from the network or from an "error" member in the reply,
						// shows the same network message.
						Common.showToast(getApplicationContext(), getString(R.string.IOExceptionPoint), Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}

	// an unsent draft is kept
	@Override
	protected void onPause() {
		super.onPause();
		if (!sent) {
			persistent.putString(this, "feedback_content", content.getText().toString());
			persistent.putString(this, "feedback_email", email.getText().toString());
		}
	}
}
