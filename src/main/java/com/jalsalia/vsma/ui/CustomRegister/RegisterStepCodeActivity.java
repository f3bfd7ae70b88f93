/*
 * Second step of phone registration: it shows the number, asks the server to send an SMS
 * verification code as soon as it opens, and then checks the code the user types. mPhoneNumber and
 * mToken come from the launching intent. A successful send replaces mToken, and the check-code
 * request sends it together with mInputCode. Each action constant picks a DataService call in
 * onConnection and the matching branch in onProcessData. A 60-second CountDownTimer holds the
 * resend button disabled after each successful send, and a passed check cancels it and opens
 * RegisterActivity with the number.
 */
package com.jalsalia.vsma.ui.CustomRegister;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.synerel.session.activity.RegisterActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterStepCodeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set only from the "moblie" extra, so it stays null if the extra is absent; the tip is then
	 * not formatted and both DataService calls receive null.
	 */
	private String mPhoneNumber;
	private EditText mCodeEt;
	private Button mRegNextBtn, mResendBtn;
	private TextView mVervifyErrorTips;
	/**
	 * Action codes passed to sync; onConnection and onProcessData switch on the same values.
	 */
	private static final int ACTION_SEND_CODE = 1;
	private static final int ACTION_CHECK_CODE = 2;
	/**
	 * These match the tag values setViewState3 accepts: 1 enables a view, any other value disables
	 * it.
	 */
	protected static final int CLOSE = 0;
	protected static final int OPEN = 1;
	private Dialog mSecureDialog;
	private Context mContext;
	/**
	 * mToken starts as the intent's "token" extra and is replaced by a successful send; mInputCode
	 * is the trimmed field text, captured on Next just before the check request.
	 */
	private String mToken, mInputCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		Intent intent = getIntent();
		if (intent.hasExtra("moblie")) {
			mPhoneNumber = intent.getStringExtra("moblie");
		}
		if (intent.hasExtra("token")) {
			mToken = intent.getStringExtra("token");
		}
		mContext = this;
		initView();
	}

	private void initView() {
		mResendBtn = (Button) findViewById(R.id.register_resendcode);
		// Resend starts disabled because initView already sends a code; only the timer's onFinish
		// or resetButtonState enables it again.
		mResendBtn.setEnabled(false);
		mResendBtn.setOnClickListener(this);
		mVervifyErrorTips = (TextView) findViewById(R.id.verify_error_tips);
		mRegNextBtn = (Button) findViewById(R.id.register_next_btn);
		mRegNextBtn.setOnClickListener(this);
		mCodeEt = (EditText) findViewById(R.id.register_code_et);
		mRegNextBtn.setEnabled(false);
		mCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled for any non-empty text; onClick still rejects whitespace-only
				// input after trimming.
				if (s != null && s.length() > 0) {
					mRegNextBtn.setEnabled(true);
				} else {
					mRegNextBtn.setEnabled(false);
				}
			}

		});
		((TextView) findViewById(R.id.title)).setText("填写验证码");
		TextView tips = (TextView) findViewById(R.id.register_code_tip);
		if (mPhoneNumber != null) {
			// The layout's tip text is used as a String.format pattern, with the phone number as
			// its one argument; the plain setText just before it is immediately overwritten.
			String tip = tips.getText().toString();
			tips.setText(mPhoneNumber);
			tips.setText(String.format(tip, mPhoneNumber));
		}
		// The dialog opened here is dismissed at the start of onProcessData, whatever the send
		// result.
		SimpleProgressDialog.getInstance().show(mContext);
		sync(ACTION_SEND_CODE);// 初始化发送验证码
	}

	/**
	 * Tag 1 enables the view, and any other value disables it; the background drawable changes
	 * only when the view is a Button.
	 */
	protected void setViewState3(View v, int tag) {
		if (tag == 1) {
			v.setEnabled(true);
			if (v instanceof Button) {
				v.setBackgroundResource(R.drawable.vercode_btn);
			}
		} else {
			v.setEnabled(false);
			if (v instanceof Button) {
				v.setBackgroundResource(R.drawable.vercode_btn_disable);
			}
		}
	}

	/**
	 * Runs after a failed send: it re-enables resend at once without starting the countdown, so
	 * the user can retry immediately.
	 */
	protected void resetButtonState() {
		setViewState3(mResendBtn, 1);
		mVervifyErrorTips.setVisibility(View.VISIBLE);
		mResendBtn.setText(R.string.session_findpassword_btn_getcode_text);
		mResendBtn.setTextColor(getActivity().getResources().getColor(
				R.color.session_white));
	}

	/**
	 * 60000 ms total with 1000 ms ticks; the label is whole seconds left, so a tick at 42500 ms
	 * shows 42 followed by the suffix string, because integer division truncates.
	 */
	protected CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			setViewState3(mResendBtn, 0);
			mResendBtn
					.setText((millisUntilFinished / 1000)
							+ getString(R.string.session_findpassword_after_getcode_again));
			mResendBtn.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		}

		@Override
		public void onFinish() {
			setViewState3(mResendBtn, 1);
			mResendBtn.setText(R.string.login_code_send_again);
			mResendBtn.setTextColor(getActivity().getResources().getColor(
					R.color.login_btn_normal_color));
			// When the countdown ends, any earlier verification error tip is cleared.
			mVervifyErrorTips.setVisibility(View.INVISIBLE);
			mVervifyErrorTips.setText("");
		}
	};

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object obj = null;
		switch (action) {
		case ACTION_SEND_CODE:
			obj = DataService.getInstance(this).sendVeriCode(mPhoneNumber);
			break;
		case ACTION_CHECK_CODE:
			obj = DataService.getInstance(this).checkVeriCode(mPhoneNumber,
					mToken, mInputCode);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The dismiss happens first for every action, so the dialog closes even on failed or null
		// results.
		SimpleProgressDialog.getInstance().dismiss();
		switch (action) {
		case ACTION_SEND_CODE:
			// Next is re-enabled for every send outcome; later branches only repeat this.
			mRegNextBtn.setEnabled(true);
			if (data != null) {
				try {
					String s = data.toString();
					JSONObject jsonobj = (JSONObject) new JSONTokener(s)
							.nextValue();
					int code = jsonobj.getInt("code");
					if (code == 200) {
						// The "data" field holds JSON text, which is parsed a second time to read
						// the token; only a 200 response starts the countdown.
						mToken = NBSJSONObjectInstrumentation.init(
								jsonobj.getString("data")).getString("token");
						timer.start();
					} else {
						mRegNextBtn.setEnabled(true);
						Toast.makeText(this, jsonobj.getString("msg"),
								Toast.LENGTH_SHORT).show();
						resetButtonState();
					}
				} catch (JSONException e) {
					mRegNextBtn.setEnabled(true);
					e.printStackTrace();
					resetButtonState();
				}
			} else {
				Toast.makeText(this, "验证码发送失败，请重试!", Toast.LENGTH_SHORT).show();
				resetButtonState();
			}
			break;
		case ACTION_CHECK_CODE:
			SimpleProgressDialog.getInstance().dismiss();
			if (data != null) {
				try {
					String s = data.toString();
					JSONObject jsonobj = (JSONObject) new JSONTokener(s)
							.nextValue();
					int code = jsonobj.getInt("code");
					if (code == 200) {
						// The timer is cancelled before finishing so its ticks stop touching this
						// activity's button.
						timer.cancel();
						Intent intent = new Intent(this, RegisterActivity.class);
						intent.putExtra("moblie", mPhoneNumber);
						startActivity(intent);
						finish();
					} else {
						mRegNextBtn.setEnabled(true);
						// A rejected code shows the server's message in the tip line and leaves
						// the countdown running.
						mVervifyErrorTips.setVisibility(View.VISIBLE);
						mVervifyErrorTips.setText(jsonobj.getString("msg"));
					}
				} catch (JSONException e) {
					mRegNextBtn.setEnabled(true);
					e.printStackTrace();
					resetButtonState();
				}
			} else {
				// A null result only re-enables Next, with no message.
				mRegNextBtn.setEnabled(true);
			}
			break;
		default:
			break;
		}
		super.onProcessData(action, data, params);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Input is trimmed before the check; if nothing is left, the tip shows and no request is
		// sent.
		if (view.equals(mRegNextBtn)) {
			if (mCodeEt.getText() != null) {
				mInputCode = mCodeEt.getText().toString().trim();
				if (!TextUtils.isEmpty(mInputCode)) {
					SimpleProgressDialog.getInstance().show(mContext);
					sync(ACTION_CHECK_CODE);
				} else {
					mVervifyErrorTips.setVisibility(View.VISIBLE);
					mVervifyErrorTips
							.setText(R.string.session_findpassword_validate_fail_tips3);
				}
			}
		}
		if (view.equals(mResendBtn)) {
			// Resend reuses the ACTION_SEND_CODE path, which restarts the timer on a 200 response
			// and receives a fresh token.
			mVervifyErrorTips.setVisibility(View.INVISIBLE);
			mVervifyErrorTips.setText("");
			SimpleProgressDialog.getInstance().show(mContext);
			sync(ACTION_SEND_CODE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps the timer from calling onTick or onFinish after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
