/*
 * Drives the secure check of a login or register form. doSecureCheck asks a SecureCheckManger made
 * for the given scene for a check. Its answer fills the session id and the need-check flag, and
 * shows or hides the captcha picture. The forms read getSessionId, isNeedCheck and getCaptchaCode
 * before they submit, so the session id stays null until the first answer arrives.
 */
package com.synerel.sdk.session.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.synerel.R;
import com.synerel.base.secure.encode.Base64;
import com.synerel.session.entity.SecureCheckEntity;
import com.synerel.session.manager.SecureCheckCallback;
import com.synerel.session.manager.SecureCheckManger;

/**
 * The secure check part of the login and register forms (secure_check_layout with its captcha
 * field, picture and refresh button): it fetches a session id and, when the server asks, shows a
 * captcha to type.
 */
public class FDSView implements View.OnClickListener {

	private final SecureCheckManger mSecureCheckManger;
	private final View mLayout;
	private final EditText mCaptcha_ET;
	private final ImageView mPic_IV;
	private String mSessionId;
	private boolean mNeedCheck;

	public FDSView(Activity activity, View rootView, String scene) {
		mSecureCheckManger = new SecureCheckManger(activity, scene);
		mLayout = rootView.findViewById(R.id.secure_check_layout);
		mCaptcha_ET = (EditText) rootView.findViewById(R.id.secure_check_ET);
		mPic_IV = (ImageView) rootView.findViewById(R.id.secure_check_pic_IV);
		View refresh = rootView.findViewById(R.id.secure_check_refresh_IV);
		// Every view is optional: a missing one is skipped here and in update.
		if (refresh != null) {
			refresh.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		doSecureCheck();
	}

	public void doSecureCheck() {
		mSecureCheckManger.check(new SecureCheckCallback() {
			@Override
			public void callback(SecureCheckEntity value) {
				update(value);
			}
		});
	}

	private void update(SecureCheckEntity value) {
		if (mCaptcha_ET != null) {
			// The typed captcha belonged to the previous picture, so it is cleared on every
			// answer.
			mCaptcha_ET.setText("");
		}
		// A null answer drops the session id, so the forms refuse to submit until a later check
		// succeeds.
		if (value == null) {
			mSessionId = null;
			mNeedCheck = false;
			if (mPic_IV != null) {
				mPic_IV.setImageResource(0);
			}
			return;
		}
		mSessionId = value.getSessionId();
		mNeedCheck = value.isNeedCheck();
		if (mLayout != null) {
			mLayout.setVisibility(mNeedCheck ? View.VISIBLE : View.GONE);
		}
		if (mNeedCheck && mPic_IV != null) {
			Bitmap bitmap = null;
			if (value.getCaptchaPic() != null) {
				byte[] bytes = Base64.decode(value.getCaptchaPic());
				// Bytes that do not decode as an image give a null bitmap, which leaves the image
				// view empty.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			mPic_IV.setImageBitmap(bitmap);
		}
	}

	public String getSessionId() {
		return mSessionId;
	}

	public boolean isNeedCheck() {
		return mNeedCheck;
	}

	public String getCaptchaCode() {
		return mCaptcha_ET == null ? "" : mCaptcha_ET.getText().toString().trim();
	}
}
