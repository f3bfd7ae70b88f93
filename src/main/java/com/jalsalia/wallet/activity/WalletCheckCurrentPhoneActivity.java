/*
 * First stage of changing the wallet's bound phone. It shows the current bound number masked,
 * sends an SMS code to it, and checks the code the user enters. Step 1 succeeds when
 * WalletChangeBindCacheBean gets a non-empty checkMobileToken, and step 2 sends that token with
 * the code. When checkSuccess is set, the screen opens WalletBindActivity in rebind mode for steps
 * 3 and 4 and closes. Results arrive as broadcasts from WalletManager.
 */
package com.jalsalia.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.base.activity.NotificationActivity;
import com.synerel.base.utils.BaseParam;
import com.synerel.session.utils.StringHelper;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.cart.R;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.wallet.manager.WalletManager;
import com.jalsalia.wallet.model.entity.WalletBaseInfoCacheBean;
import com.jalsalia.wallet.model.entity.WalletChangeBindCacheBean;
import com.jalsalia.wallet.model.request.ChangePhoneStep2Request;

/**
 * 验证旧手机
 */
public class WalletCheckCurrentPhoneActivity extends NotificationActivity implements View.OnClickListener {
    public static final String TYPE = "type";
    public static final int TYPE_EDIT_PASSWORD = 1;
    public static final int TYPE_EDIT_PHONE = 0;

    private TextView mPhoneNumTextView;
    private Button mSendSmsButton;
    private Button mNextButton;
    private EditText mSmsCodeEditText;

    private SimpleTitleBar mTitleBar;
    private MyCountDownTimer timer;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_checkphone_layout);
        // The TYPE extra defaults to 0, i.e. TYPE_EDIT_PHONE.
        mType = getIntent().getIntExtra(TYPE, 0);

        mPhoneNumTextView = (TextView) findViewById(R.id.wallet_editbinding_num);
        // Shows the number held in WalletBaseInfoCacheBean.bindPhone, masked by replacePhoneStr.
        mPhoneNumTextView.setText(StringHelper.replacePhoneStr(WalletBaseInfoCacheBean.getInstance().bindPhone));
        mSendSmsButton = (Button) findViewById(R.id.wallet_editbinding_get);
        mSendSmsButton.setOnClickListener(this);
        mNextButton = (Button) findViewById(R.id.wallet_editbinding_sumbit);
        mNextButton.setOnClickListener(this);

        mSmsCodeEditText = (EditText) findViewById(R.id.wallet_editbinding_smscode);
        mSmsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the code field has text.
                if (s.toString().length() > 0)
                    mNextButton.setEnabled(true);
                else
                    mNextButton.setEnabled(false);
            }
        });

        // The same 60-second, one-second-tick countdown as the bind screen.
        timer = new MyCountDownTimer(60 * 1000, 1000);

        mTitleBar = SimpleTitleBar.from(this);
        String title;
        title = getString(R.string.wallet_get_verify_code);
        mTitleBar.title(title).
                leftSide().
                icon(R.drawable.titlebar_back).
                click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).
                build();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onBroadCastReceiver(Intent intent) {
        String action = intent.getAction();
        String pay_result_msg = intent.getStringExtra("pay_result_msg");
        // On failure of step 1 the timer is cancelled and onFinish is called by hand, because
        // cancel() does not call it, so the SMS button comes back at once.
        if (action.equals("action_wallet_change_bind_step1_result")) {
            // 1.获取验证码
            if (Utils.isNull(WalletChangeBindCacheBean.getInstance().checkMobileToken)) {
                timer.cancel();
                timer.onFinish();
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("action_wallet_change_bind_step2_result")) {
            // 2.校验验证码
            if (WalletChangeBindCacheBean.getInstance().checkSuccess) {
                // Opening WalletBindActivity with KEY_IS_REBIND true makes it send steps 3 and 4
                // and check WalletChangeBindCacheBean instead of BindPhoneCacheBean.
                Intent it = new Intent(this, WalletBindActivity.class);
                it.putExtra(WalletBindActivity.KEY_IS_REBIND, true);
                startActivity(it);
                finish();
            } else {
                // A failed check only shows the message; the countdown keeps running, so a new
                // code can be requested only after it ends.
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String[] listReceiveActions() {
        return new String[]{"action_wallet_change_bind_step1_result", "action_wallet_change_bind_step2_result"};
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No phone validation is done here, since the number comes from the cache and is not
        // typed.
        if (id == R.id.wallet_editbinding_get) {
            timer.start();
            mSendSmsButton.setEnabled(false);
            sendVerifyCode();
        } else if (id == R.id.wallet_editbinding_sumbit) {
            if (checkInput()) {
                verifyPhoneCode();
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Only the user token is sent; no phone number goes with this request.
        BaseParam request = new BaseParam();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        WalletManager.getInstance().changeBindPhoneStep1(this, request);
    }

    /**
     * 校验验证码
     */
    private void verifyPhoneCode() {
        ChangePhoneStep2Request request = new ChangePhoneStep2Request();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        // The token comes from the step 1 result stored in the cache bean, so a code must have
        // been requested first.
        request.checkMobileToken = WalletChangeBindCacheBean.getInstance().checkMobileToken;
        request.verify = mSmsCodeEditText.getText().toString();
        WalletManager.getInstance().changeBindPhoneStep2(this, request);
    }

    /**
     * Only checks that the code is non-empty before step 2 is sent.
     */
    private boolean checkInput() {
        String verify = mSmsCodeEditText.getText().toString();
        if (Utils.isNull(verify)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59 when 59,999 ms remain.
            mSendSmsButton.setText(getString(R.string.wallet_verifysms_wait, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mSendSmsButton.setEnabled(true);
            mSendSmsButton.setText(R.string.wallet_edit_getsms);
        }
    }
}
