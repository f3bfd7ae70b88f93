/*
 * On Next, the agreement checkbox must be ticked first. The trimmed number must then pass
 * StringHelper.isCellphone before sync(ACTION_CHECK_NUM) runs, with the progress dialog shown and
 * Next disabled. A 200 reply passes the number on as the "moblie" extra and finishes. Any other
 * reply shows the server message and re-enables Next. The terms link and the WeChat-login view are
 * handled in the same onClick.
 */
package com.jalsalia.vsma.ui.CustomRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.synerel.session.Session;
import com.synerel.session.manager.SessionCallback;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.activity.RegisterActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * First registration step. It checks the phone number's format locally, asks the server about it,
 * and then opens RegisterStepCodeActivity (which sends the SMS code).
 */
public class RegisterStepNumActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set from the trimmed field text in onClick before sync, then read by onConnection.
	 */
	private String mPhoneNumber;
	private EditText mMoblieEt;
	private Button mRegNextBtn;
	private TextView mRegIntro;
	private static final int ACTION_SEND_CODE = 1;
	private static final int ACTION_CHECK_NUM = 2;
	/**
	 * Must be ticked before any request; onClick returns early with a toast otherwise.
	 */
	private CheckBox mAgreedCehck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_number);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("手机注册");
		mRegNextBtn = (Button) findViewById(R.id.register_next_btn);
		mRegNextBtn.setOnClickListener(this);
		mMoblieEt = (EditText) findViewById(R.id.register_moblie_et);
		// Next stays disabled until the field has text; the watcher below toggles it on every
		// edit.
		mRegNextBtn.setEnabled(false);
		mRegIntro = (TextView) findViewById(R.id.register_agreed_link);
		mRegIntro.setOnClickListener(this);
		mAgreedCehck = (CheckBox) findViewById(R.id.register_agreed);
		findViewById(R.id.weixinLogin_LL).setOnClickListener(this);
		mMoblieEt.addTextChangedListener(new TextWatcher() {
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
				if (s != null && s.length() > 0) {
					mRegNextBtn.setEnabled(true);
				} else {
					mRegNextBtn.setEnabled(false);
				}
			}
		});
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Returns null for an unknown action, which onProcessData ignores apart from the super
		// call.
		Object obj = null;
		switch (action) {
		case ACTION_SEND_CODE:
			obj = DataService.getInstance(this).sendVeriCode(mPhoneNumber);
			break;
		case ACTION_CHECK_NUM:
			obj = DataService.getInstance(this).checkPhoneNum(mPhoneNumber);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch (action) {
		case ACTION_SEND_CODE:
			// On a 200 response this branch clears the field, parses the "data" JSON text, and
			// forwards "verify", "token" and "moblie"; other codes only re-enable Next, with no
			// message.
			SimpleProgressDialog.getInstance().dismiss();
			mRegNextBtn.setEnabled(true);
			if (data != null) {
				try {
					String s = data.toString();
					JSONObject jsonobj = (JSONObject) new JSONTokener(s)
							.nextValue();
					int code = jsonobj.getInt("code");
					if (code == 200) {
						mMoblieEt.setText("");
						JSONObject json = NBSJSONObjectInstrumentation
								.init(jsonobj.getString("data"));
						Intent intent = new Intent(this,
								RegisterStepCodeActivity.class);
						intent.putExtra("verify", json.getString("verify"));
						intent.putExtra("token", json.getString("token"));
						intent.putExtra("moblie", mPhoneNumber);
						startActivity(intent);
						finish();
					} else {
						mRegNextBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					mRegNextBtn.setEnabled(true);
					e.printStackTrace();
				}
			} else {
				mRegNextBtn.setEnabled(true);
				Toast.makeText(this, "验证码发送失败，请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case ACTION_CHECK_NUM:
			// Only the failure paths dismiss the progress dialog here; on 200 the next step starts
			// and this activity finishes.
			if (data != null) {
				try {
					String s = data.toString();
					JSONObject jsonobj = (JSONObject) new JSONTokener(s)
							.nextValue();
					int code = jsonobj.getInt("code");
					if (code == 200) {
						Intent intent = new Intent(this,
								RegisterStepCodeActivity.class);
						// Only the number is passed, so RegisterStepCodeActivity starts with a
						// null token until its own send succeeds.
						intent.putExtra("moblie", mPhoneNumber);
						startActivity(intent);
						finish();
					} else {
						SimpleProgressDialog.getInstance().dismiss();
						Toast.makeText(this, jsonobj.getString("msg"),
								Toast.LENGTH_SHORT).show();
						mRegNextBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "code" or "msg" key gets the same toast as a
					// null response.
					mRegNextBtn.setEnabled(true);
					SimpleProgressDialog.getInstance().dismiss();
					Toast.makeText(this, "手机号校验失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				mRegNextBtn.setEnabled(true);
				SimpleProgressDialog.getInstance().dismiss();
				Toast.makeText(this, "手机号校验失败！", Toast.LENGTH_SHORT).show();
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
		if (view.equals(mRegNextBtn)) {
			// The agreement check comes before reading the number, so an unticked box never
			// triggers validation or a request.
			if (!mAgreedCehck.isChecked()) {
				ToastManager.show(getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.register_check_agreed_tip));
				return;
			}
			if (mMoblieEt.getText() != null) {
				hideInputMethod();
				mPhoneNumber = mMoblieEt.getText().toString().trim();
				// An invalid number shows a toast and sends nothing, leaving Next enabled for
				// another try.
				if (StringHelper.isCellphone(mPhoneNumber)) {
					SimpleProgressDialog.getInstance().show(this);
					sync(ACTION_CHECK_NUM);
					// Disabling Next stops a second check while one is pending; each failure path
					// in onProcessData enables it again.
					mRegNextBtn.setEnabled(false);
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		// The terms link opens SpecialWebViewActivity with a title, sharing turned off, and the
		// agreement page URL.
		if (view.getId() == R.id.register_agreed_link) {
			Intent intent01 = new Intent(
					RegisterStepNumActivity.this.getActivity(),
					SpecialWebViewActivity.class);
			intent01.putExtra("title", "服务条款");
			intent01.putExtra("isShare", false);
			intent01.putExtra("url",
					"http://" + "terms.example" + "/agreement");
			RegisterStepNumActivity.this.getActivity()
					.startActivity(intent01);
		}
		if (view.getId() == R.id.weixinLogin_LL) {
			// The callback finishes this activity only if Session reports a logged-in user;
			// otherwise registration stays open.
			Session.startWeiXinLogin(getActivity(), new SessionCallback() {
				@Override
				public void callback(UserEntity userEntity) {
					if (Session.isLogin()) {
						RegisterStepNumActivity.this.finish();
					}

				}
			});
		}
	}

	/**
	 * Hides the soft keyboard through the Next button's window token, and only when the input
	 * method manager reports it is active.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mRegNextBtn.getWindowToken(), 0);
		}
	}
}
