/*
 * The register form, built like the login form. An FDSView for the REGISTER scene starts its check
 * in initData. doRegister checks the fields, the session id and any needed captcha, then shows
 * progress and calls requestRegister, which sends the MD5 of the password with the chosen gender.
 * A registered user is stored as type 1000 with auto login and the activity finishes; a failure
 * shows the server's message and fetches a new secure check.
 */
package com.synerel.sdk.session.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalsalia.cart.fragment.BaseFragment;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.R;
import com.synerel.base.utils.ToastUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.StringHelper;
import com.synerel.session.utils.UserEntityKeeper;

/**
 * The register form: account (phone number or e-mail), password (6-20 letters and digits), gender
 * and the secure check. The app's fragment extends it (and gives the layout).
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	protected EditText userName_ET;
	protected EditText passWord_ET;
	protected View userDelView;
	protected View passwordDelView;
	protected RadioGroup sex_RG;
	protected View register_BTN;
	protected FDSView mFDSView;
	protected SessionController mSessionController = SessionCreator.getSessionController();

	protected String user_name;
	protected String user_password;
	/**
	 * Starts at 0, the female value, until the user picks male; the group listener below keeps it
	 * in step.
	 */
	protected int gender = 0;

	@Override
	protected int provideLayoutResId() {
		return R.layout.register_fragment;
	}

	@Override
	protected void initView(View rootView) {
		userName_ET = (EditText) rootView.findViewById(R.id.userName_ET);
		passWord_ET = (EditText) rootView.findViewById(R.id.passWord_ET);
		userDelView = rootView.findViewById(R.id.username_del);
		passwordDelView = rootView.findViewById(R.id.password_del);
		sex_RG = (RadioGroup) rootView.findViewById(R.id.sex_RG);
		register_BTN = rootView.findViewById(R.id.register_BTN);
		mFDSView = new FDSView(getActivity(), rootView, "REGISTER");
	}

	@Override
	protected void initListener() {
		userDelView.setOnClickListener(this);
		passwordDelView.setOnClickListener(this);
		register_BTN.setOnClickListener(this);
		sex_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves gender unchanged.
				if (checkedId == R.id.male_RB) {
					gender = 1;
				} else if (checkedId == R.id.female_RB) {
					gender = 0;
				}
			}
		});
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		mFDSView.doSecureCheck();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.username_del) {
			userName_ET.setText("");
		} else if (id == R.id.password_del) {
			passWord_ET.setText("");
		} else if (id == R.id.register_BTN) {
			doRegister();
		}
	}

	protected void doRegister() {
		String name = userName_ET.getText().toString().trim();
		String password = passWord_ET.getText().toString().trim();
		if (validateRegister(name, password)) {
			if (TextUtils.isEmpty(mFDSView.getSessionId())) {
				Toast.makeText(getActivity(), "未获取验证码", Toast.LENGTH_SHORT).show();
			} else if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// Progress is shown here, not in requestRegister, so an override of
				// requestRegister must still hide it in both callbacks.
				SessionSupport.showProgress(getActivity());
				requestRegister();
			}
		}
	}

	/**
	 * Keeps the typed account and password in user_name and user_password; false (with a toast)
	 * when they do not pass.
	 */
	protected boolean validateRegister(String name, String password) {
		user_name = name;
		user_password = password;
		String error = null;
		// Only the first failing rule is reported, because the chain stops there.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(password)) {
			error = "请输入账号和密码";
		} else if (TextUtils.isEmpty(name)) {
			error = "请输入账号";
		} else if (StringHelper.isPureNumber(name) ? !StringHelper.isCellphone(name) : !StringHelper.isEmail(name)) {
			error = "请输入正确的手机或邮箱账号";
		} else if (TextUtils.isEmpty(password)) {
			error = "请输入密码";
		} else if (password.length() < 6 || password.length() > 20 || !StringHelper.isNumOrLetter(password)) {
			error = "密码必须为6-20位字母与数字组合";
		}
		if (error != null) {
			// Unlike login, no field is given focus on an error.
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	protected void requestRegister() {
		// The gender goes as an int: 1 for male, 0 otherwise.
		mSessionController.register(user_name, EnctryptUtils.makeMd5Sum(user_password.getBytes()), gender,
				mFDSView.getSessionId(), mFDSView.getCaptchaCode(), new VipAPICallback() {
					@Override
					public void onSuccess(Object data) {
						SessionSupport.hideProgress(getActivity());
						UserEntity userEntity = (UserEntity) data;
						// Unlike login, a new account is always kept for auto login.
						userEntity.setAuto(true);
						userEntity.setType(1000);
						userEntity.setSaveTime(System.currentTimeMillis());
						UserEntityKeeper.writeAccessToken(userEntity);
						if (getActivity() != null) {
							getActivity().finish();
						}
					}

					@Override
					public void onFailed(VipAPIStatus status) {
						SessionSupport.hideProgress(getActivity());
						ToastUtils.showToast(status.getMessage());
						// The next attempt then answers a freshly fetched check.
						mFDSView.doSecureCheck();
					}
				});
	}
}
