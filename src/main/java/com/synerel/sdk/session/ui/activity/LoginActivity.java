/*
 * Hosts the login or register form in a container made in code and, once the screen really
 * finishes, runs the session callback.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.synerel.R;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.session.ui.fragment.LoginFragment;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;
import com.synerel.session.manager.SessionManager;

/**
 * Hosts the login form (or, with the extra "register" true, the register form) that the app's
 * fragment creator makes; when it closes, the waiting session callback is told the user.
 */
public class LoginActivity extends FragmentActivity {

	public static final String EXTRA_REGISTER = "register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The id lets the transaction below, and LoginFragment's password recovery, find this
		// container as the fragment's parent.
		container.setId(R.id.sdk_session_container);
		setContentView(container);
		// After a recreation the fragment manager restores the fragment itself; adding it here
		// again would stack a second form.
		if (savedInstanceState == null) {
			boolean register = getIntent().getBooleanExtra(EXTRA_REGISTER, false);
			Fragment fragment = FragmentCreator.getFragment(register
					? ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_RegisterFragment
					: ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_LoginFragment);
			if (fragment == null) {
				fragment = register ? new RegisterFragment() : new LoginFragment();
			}
			getSupportFragmentManager().beginTransaction().add(R.id.sdk_session_container, fragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish tells the session callback, as when a form finishes after login or
		// register or the user leaves; a destroy for a configuration change does not.
		if (isFinishing()) {
			SessionManager.getInstance().sessionCallback(getApplicationContext());
		}
	}
}
