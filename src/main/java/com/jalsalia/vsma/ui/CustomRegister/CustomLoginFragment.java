/*
 * Customizes the inherited login screen by adding a show-password toggle, a link to the service
 * terms and an agreement checkbox that must be ticked before any login request. initView binds the
 * extra views after the superclass has set up the layout. initListener wires the field watchers
 * and the send key. initData prefills the stored user name and starts the secure check held in
 * mFDSView. doLogin checks agreement, input, session id and captcha in that order, and
 * requestLogin sends the credentials through mSessionController, stores the returned UserEntity on
 * success and closes the activity.
 */
package com.jalsalia.vsma.ui.CustomRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.base.utils.ToastUtils;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.session.utils.UserEntityKeeper;
import com.synerel.session.entity.UserEntity;
import com.synerel.sdk.session.ui.fragment.LoginFragment;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

public class CustomLoginFragment extends LoginFragment {

    private TextView mReIntro;
    private CheckBox mPswType;
    private CheckBox mAgreedCehck;

    @Override
    protected void initView(View rootView) {
        // Superclass setup runs first, and only the three extra views are bound here.
        super.initView(rootView);
        mPswType = (CheckBox) rootView.findViewById(R.id.login_psw_type);
        mReIntro = (TextView) rootView.findViewById(R.id.login_agreed_link);
        mReIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens the terms page in SpecialWebViewActivity with sharing turned off; the
                // title, flag and address travel as intent extras.
                Intent intent = new Intent(getActivity(), SpecialWebViewActivity.class);
                intent.putExtra("title", "服务条款");
                intent.putExtra("isShare", false);
                intent.putExtra("url", "http://feed.example/agreement");
                getActivity().startActivity(intent);
            }
        });
        mAgreedCehck = (CheckBox) rootView.findViewById(R.id.login_agreed);
    }

    @Override
    protected void initListener() {

        // Every click is routed to the inherited onClick through this fragment, which serves as
        // the listener.
        userName_ET.setOnClickListener(this);
        passWord_ET.setOnClickListener(this);
        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        forgetPW_TV.setOnClickListener(this);
        login_BTN.setOnClickListener(this);
        register_BTN.setOnClickListener(this);
        weixinLogin_LL.setOnClickListener(this);
        weiBoLogin_LL.setOnClickListener(this);

        userName_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button shows only while the user name field has text; a null or empty
                // value hides it.
                if (s != null && s.length() > 0) {
                    userDelView.setVisibility(View.VISIBLE);
                } else {
                    userDelView.setVisibility(View.GONE);
                }

            }
        });

        passWord_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                } else {
                }
            }
        });
        passWord_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the password field's send action is handled here; any other action returns
                // false, so the platform applies its default handling.
                int viewId = v.getId();
                boolean processed = false;
                switch (viewId) {
                    case R.id.passWord_ET:
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            doLogin();
                            processed = true;
                        }
                        break;

                    default:
                        break;
                }
                return processed;
            }
        });

        mPswType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as visible text and unchecked masks it. In both cases
                // the cursor is moved back to the end of the text, so typing goes on from there
                // after the input type changes.
                if (isChecked) {
                    passWord_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = passWord_ET.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    passWord_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passWord_ET.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Prefills the user name from the stored UserEntity, then starts the secure check; doLogin
        // will not proceed until mFDSView reports a session id.
        UserEntity accessToken = UserEntityKeeper.readAccessToken();
        userName_ET.setText(accessToken.getUserName());
        mFDSView.doSecureCheck();
    }

    @Override
    protected void doLogin() {
        // The agreement box is checked first, so no field is validated while it is unticked.
        if (!mAgreedCehck.isChecked()) {
            ToastManager.show(getActivity().getApplicationContext(), getActivity().getResources().getString(
                    R.string.register_check_agreed_tip));
        } else {
            String name = userName_ET.getText().toString().trim();
            String password = passWord_ET.getText().toString().trim();

            // Both values are trimmed before validation. For example, with agreement ticked, name
            // " bob ", session id "abc", isNeedCheck true and an empty captcha, the captcha tip is
            // shown and no request is sent.
            boolean isValidate = validateLogin(name, password);
            if (isValidate) {
                if (!TextUtils.isEmpty(mFDSView.getSessionId())) {
                    if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
                        Toast.makeText(getActivity(), R.string.session_fds_input_captcha_tips, Toast.LENGTH_SHORT).show();
                    } else {
                        requestLogin();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.session_fds_risk_parity_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void requestLogin() {
        SimpleProgressDialog.getInstance().show(getActivity());
        // user_name and user_password are inherited fields. The password is turned into a String
        // and encoded to bytes with the platform default charset, and only the digest returned by
        // EnctryptUtils.makeMd5Sum is sent, along with the current session id and captcha.
        mSessionController.login(user_name, EnctryptUtils.makeMd5Sum(new String(user_password).getBytes()), mFDSView
                .getSessionId(), mFDSView.getCaptchaCode(), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                SimpleProgressDialog.getInstance().dismiss();
                UserEntity userEntity = (UserEntity) data;
                // The auto flag copies the inherited autoLogin_CB state, and the save time is the
                // current time in milliseconds; the entity is stored before the activity closes.
                userEntity.setAuto(autoLogin_CB.isChecked());
                userEntity.setType(2000);
                userEntity.setSaveTime(System.currentTimeMillis());
                UserEntityKeeper.writeAccessToken(userEntity);
                // By the time the callback runs the fragment may no longer be attached, so the
                // activity is finished only when it is still there.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                // The progress dialog is dismissed on both outcomes. After the error message is
                // shown, the secure check runs again, as it does in initData.
                SimpleProgressDialog.getInstance().dismiss();
                ToastUtils.showToast(error.getMessage());
                // 处理登录失败后的情况
                mFDSView.doSecureCheck();
            }
        });
    }

}
