/*
 * Adds an optional invitation code to the base registration screen. When its checkbox is ticked,
 * doRegister first checks the code on a background task and goes on to initRegister only on a
 * "200" result; otherwise it calls initRegister directly. initRegister checks the fields, the
 * risk-check session and the captcha, then requestRegister sends the hashed password. After a
 * successful sign-up the account is stored and the host activity finished, and a ticked code is
 * bound to the new user token in the background.
 */
package com.jalsalia.vsma.ui.CustomRegister;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.synerel.base.BaseApplication;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionSupport;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.session.utils.UserEntityKeeper;
import com.synerel.session.entity.UserEntity;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;

import net.tsz.afinal.db.table.KeyValue;

/**
 * @ClassName: CustomRegisterFragment 
 * @Description: 注册定制业务
 */
public class CustomRegisterFragment extends RegisterFragment {

	/**
	 * Its checked state decides both whether the code is checked before registering and whether it
	 * is bound afterwards.
	 */
	CheckBox invitationCode;
	EditText invitationCodeEdit;
	View codeDel;

	@Override
	protected int provideLayoutResId() {
		return R.layout.register_fragment;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		invitationCode = (CheckBox) rootView.findViewById(R.id.invitation_code);
		invitationCodeEdit = (EditText) rootView.findViewById(R.id.code_ET);
		codeDel = rootView.findViewById(R.id.code_del);
	}

	@Override
	protected void initListener() {
		super.initListener();
		invitationCode.setOnClickListener(this);
		codeDel.setOnClickListener(this);
		// 邀请码文本监听
		invitationCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field holds text. Clearing the field
				// through code_del fires this watcher again, which hides the button.
				if (s != null && s.length() > 0) {
					codeDel.setVisibility(View.VISIBLE);
				} else {
					codeDel.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles every other view id; only the clear button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.code_del:
			invitationCodeEdit.setText("");
			break;

		}
	}

	@Override
	protected void doRegister() {
		if (invitationCode.isChecked()) {
			// The progress shown here is hidden on each failing path below or in requestRegister's
			// callbacks.
			SessionSupport.showProgress(getActivity());
			AsyncTask<String, Object, KeyValue> checkInvi = new AsyncTask<String, Object, KeyValue>() {

				@Override
				protected KeyValue doInBackground(String... params) {
					KeyValue result = null;
					try {
						// Any exception leaves result null, which onPostExecute reports as a
						// failed check.
						result = DataService.getInstance(getActivity().getApplicationContext()).checkInviCode(params[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return result;
				}

				@Override
				protected void onPostExecute(KeyValue obj) {
					if (obj == null) {
						SessionSupport.hideProgress(getActivity());
						ToastUtils.showToast("邀请码校验失败，请稍后重试");
						return;
					}
					// A key of "200" counts as a valid code. Any other key shows the returned
					// value as the error text and stops registration.
					if (!obj.getKey().equals("200")) {
						Toast.makeText(getActivity(), "" + obj.getValue(), Toast.LENGTH_SHORT).show();
						SessionSupport.hideProgress(getActivity());
					} else {
						initRegister();
					}

				}

			};
			// The field text, turned into a String by concatenation, is the single parameter read
			// as params[0].
			checkInvi.execute(invitationCodeEdit.getText() + "");
		} else {
			initRegister();
		}

	}

	private void initRegister() {
		String name = userName_ET.getText().toString().trim();
		String password = passWord_ET.getText().toString().trim();

		if (validateRegister(name, password)) {
			// Registration needs a risk-check session id. Without one, or without a captcha when
			// the view asks for it, the user is told and the progress is hidden.
			if (TextUtils.isEmpty(mFDSView.getSessionId())) {
				Toast.makeText(getActivity(), R.string.session_fds_risk_parity_tips, Toast.LENGTH_SHORT).show();
				SessionSupport.hideProgress(getActivity());
			} else if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
				Toast.makeText(getActivity(), R.string.session_fds_input_captcha_tips, Toast.LENGTH_SHORT).show();
				SessionSupport.hideProgress(getActivity());
			} else {
				requestRegister();
			}
		}
	}

	@Override
	protected void requestRegister() {
		// The password is sent as an MD5 sum of its bytes in the platform default charset, not as
		// plain text.
		mSessionController.register(user_name, EnctryptUtils.makeMd5Sum(new String(user_password).getBytes()), gender, mFDSView.getSessionId(),
				mFDSView.getCaptchaCode(), new VipAPICallback() {

					@Override
					public void onSuccess(Object data) {
						SessionSupport.hideProgress(getActivity());
						final UserEntity userEntity = (UserEntity) data;
						// Marks the entity for automatic login, with type 2000 and the current
						// time, before it is written as the access token.
						userEntity.setAuto(true);
						userEntity.setType(2000);
						userEntity.setSaveTime(System.currentTimeMillis());
						UserEntityKeeper.writeAccessToken(userEntity);

						// The application context is captured before the activity is finished, so
						// the later bind task does not use the fragment's activity.
						final Context appContext = BaseApplication.getAppContext();
						if (getActivity() != null) {
							getActivity().finish();
						}

						if (invitationCode.isChecked()) {
							AsyncTask<String, Object, Object> bindInviCode = new AsyncTask<String, Object, Object>() {

								@Override
								protected Object doInBackground(String... params) {
									try {
										DataService.getInstance(appContext).bindInviCode(params[0], userEntity.getUserToken());
									} catch (Exception e) {
										e.printStackTrace();
									}
									return null;
								}

							};
							// Binding runs only after the account exists, because it needs the new
							// user token. Its failures are only printed.
							bindInviCode.execute(invitationCodeEdit.getText() + "");

						}

					}

					@Override
					public void onFailed(VipAPIStatus status) {
						SessionSupport.hideProgress(getActivity());
						ToastUtils.showToast(status.getMessage());
						// Asks the risk-check view to run its check again after a failed attempt.
						mFDSView.doSecureCheck();
					}
				});
	}

}
