/*
 * The login form. initView finds the views and builds an FDSView for the LOGIN scene, initData
 * fills in the account of the stored user and starts the first secure check, and onClick routes
 * each view. A login passes three gates in doLogin (typed fields, a session id, a captcha when one
 * is asked for) before requestLogin sends the MD5 of the password. On success the user is stored
 * as type 2000 and the activity finishes; on failure a new secure check runs. Subclasses may
 * override the protected steps.
 */
package com.synerel.sdk.session.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.cart.fragment.BaseFragment;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.R;
import com.synerel.base.utils.ToastUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

/**
 * The login form: account, password, auto login, the secure check, and the ways to register,
 * recover the password or log in with WeChat. The app's fragment extends it.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	protected EditText userName_ET;
	protected EditText passWord_ET;
	protected View userDelView;
	protected View passwordDelView;
	protected TextView forgetPW_TV;
	protected Button login_BTN;
	protected View register_BTN;
	protected View weixinLogin_LL;
	protected View weiBoLogin_LL;
	protected CheckBox autoLogin_CB;
	protected FDSView mFDSView;
	/**
	 * Read from SessionCreator when the fragment object is constructed, so a controller installed
	 * later is not seen by this instance.
	 */
	protected SessionController mSessionController = SessionCreator.getSessionController();

	protected String user_name;
	protected String user_password;

	@Override
	protected int provideLayoutResId() {
		return R.layout.sdk_session_login_fragment;
	}

	@Override
	protected void initView(View rootView) {
		userName_ET = (EditText) rootView.findViewById(R.id.userName_ET);
		passWord_ET = (EditText) rootView.findViewById(R.id.passWord_ET);
		userDelView = rootView.findViewById(R.id.username_del);
		passwordDelView = rootView.findViewById(R.id.password_del);
		forgetPW_TV = (TextView) rootView.findViewById(R.id.forgetPW_TV);
		login_BTN = (Button) rootView.findViewById(R.id.login_BTN);
		register_BTN = rootView.findViewById(R.id.register_BTN);
		weixinLogin_LL = rootView.findViewById(R.id.weixinLogin_LL);
		weiBoLogin_LL = rootView.findViewById(R.id.weiBoLogin_LL);
		autoLogin_CB = (CheckBox) rootView.findViewById(R.id.autoLogin_CB);
		mFDSView = new FDSView(getActivity(), rootView, "LOGIN");
	}

	@Override
	protected void initListener() {
		userDelView.setOnClickListener(this);
		passwordDelView.setOnClickListener(this);
		forgetPW_TV.setOnClickListener(this);
		login_BTN.setOnClickListener(this);
		register_BTN.setOnClickListener(this);
		weixinLogin_LL.setOnClickListener(this);
		weiBoLogin_LL.setOnClickListener(this);
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		// Only the account is prefilled; the password field stays empty.
		userName_ET.setText(UserEntityKeeper.readAccessToken().getUserName());
		mFDSView.doSecureCheck();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.username_del) {
			userName_ET.setText("");
		} else if (id == R.id.password_del) {
			passWord_ET.setText("");
		} else if (id == R.id.login_BTN) {
			doLogin();
		} else if (id == R.id.register_BTN) {
			// Opens the register screen through the app's installed flow, not inside this
			// fragment's container.
			SessionCreator.getSessionFlow().enterRegister(getActivity());
		} else if (id == R.id.forgetPW_TV) {
			Fragment fragment = FragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_FindPWDFragment);
			// Replaces this form in its parent container (in LoginActivity, sdk_session_container)
			// and adds the change to the back stack, so back returns to login; when the creator
			// gives no recovery fragment, nothing happens.
			if (fragment != null && getView() != null && getView().getParent() instanceof View) {
				getFragmentManager().beginTransaction().replace(((View) getView().getParent()).getId(), fragment)
						.addToBackStack(null).commit();
			}
		} else if (id == R.id.weixinLogin_LL) {
			// A false answer, whether WeChat is missing or the request is not sent, shows the
			// not-installed toast.
			if (!OtherSessionController.getInstance().requestWeiXinAuth(getActivity())) {
				ToastUtils.showToast("您还未安装微信客户端");
			}
		}
	}

	protected void doLogin() {
		String name = userName_ET.getText().toString().trim();
		String password = passWord_ET.getText().toString().trim();
		if (validateLogin(name, password)) {
			// The session id is checked before the captcha: without one there is no check to
			// answer, so the user is told no captcha was fetched.
			if (TextUtils.isEmpty(mFDSView.getSessionId())) {
				Toast.makeText(getActivity(), "未获取验证码", Toast.LENGTH_SHORT).show();
			} else if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				requestLogin();
			}
		}
	}

	/**
	 * Keeps the typed account and password in user_name and user_password; false (with a toast)
	 * when one is missing.
	 */
	protected boolean validateLogin(String name, String password) {
		// Stored before any check, so they hold the latest input even when validation fails.
		user_name = name;
		user_password = password;
		// Example: both fields empty gives the combined message; an account with an empty password
		// gives only the password message and focuses that field.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
			userName_ET.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
			userName_ET.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			passWord_ET.requestFocus();
			return false;
		}
		return true;
	}

	protected void requestLogin() {
		SessionSupport.showProgress(getActivity());
		// The password is sent only as the MD5 of its bytes in the platform's default charset.
		mSessionController.login(user_name, EnctryptUtils.makeMd5Sum(user_password.getBytes()), mFDSView.getSessionId(),
				mFDSView.getCaptchaCode(), new VipAPICallback() {
					@Override
					public void onSuccess(Object data) {
						SessionSupport.hideProgress(getActivity());
						UserEntity userEntity = (UserEntity) data;
						// With no auto-login box in the layout, the user is kept for auto login.
						userEntity.setAuto(autoLogin_CB == null || autoLogin_CB.isChecked());
						userEntity.setType(2000);
						userEntity.setSaveTime(System.currentTimeMillis());
						UserEntityKeeper.writeAccessToken(userEntity);
						if (getActivity() != null) {
							// When the host is LoginActivity, finishing it runs the session
							// callback from its onDestroy.
							getActivity().finish();
						}
					}

					@Override
					public void onFailed(VipAPIStatus status) {
						SessionSupport.hideProgress(getActivity());
						ToastUtils.showToast(status.getMessage());
						// A failed attempt fetches a new session id and captcha before the user
						// tries again.
						mFDSView.doSecureCheck();
					}
				});
	}
}
