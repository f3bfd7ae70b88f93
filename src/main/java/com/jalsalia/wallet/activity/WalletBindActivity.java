/*
 * Screen that binds a phone number to the wallet, or binds the new number during a change of
 * binding when started with KEY_IS_REBIND true. The SMS button starts a 60 s countdown and
 * requests a code (step 1, or step 3 for rebind). The submit button sends the entered code with
 * the token from that step (step 2 or step 4). WalletManager reports each step as a broadcast.
 * Success is read from BindPhoneCacheBean or WalletChangeBindCacheBean, so these shared objects
 * carry state between the request and the broadcast. On failure the countdown is reset.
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
import android.widget.Toast;

import com.synerel.base.activity.NotificationActivity;
import com.synerel.base.utils.ToastUtils;
import com.synerel.session.utils.UserEntityKeeper;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.R;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.wallet.manager.WalletManager;
import com.jalsalia.wallet.model.entity.BindPhoneCacheBean;
import com.jalsalia.wallet.model.entity.WalletChangeBindCacheBean;
import com.jalsalia.wallet.model.request.BindPhoneStep1Request;
import com.jalsalia.wallet.model.request.BindPhoneStep2Request;
import com.jalsalia.wallet.model.request.ChangePhoneStep4Request;

/**
 * 绑定手机
 */
public class WalletBindActivity extends NotificationActivity implements View.OnClickListener {
    /**
     * Boolean intent extra that selects rebind mode; when it is absent the screen does a
     * first-time bind.
     */
    public static final String KEY_IS_REBIND = "key_is_rebind";

    private EditText mPhoneNumEditText;
    private EditText mVerifyEditText;
    private Button mSendSmsButton;
    private Button mNextButton;
    private SimpleTitleBar mTitleBar;

    private MyCountDownTimer myCountDownTimer;

    /**
     * Set once in onCreate. It chooses the title, which requests are sent, which cache bean is
     * checked, and whether the page view is recorded.
     */
    private boolean isRebind = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The number is validated before the clicked button is identified, so an invalid number
        // blocks both the SMS request and the submission.
        if (!Utils.checkPhone(mPhoneNumEditText.getText().toString())) {
            ToastUtils.showToast(R.string.wallet_phone_num_error);
        } else if (id == R.id.wallet_submit) {
            if (checkInput()) {
                if (isRebind) {
                    // The typed number must equal phoneNum held in the cache bean; otherwise a
                    // failure toast is shown and nothing is sent.
                    if (WalletChangeBindCacheBean.getInstance().phoneNum.equals(mPhoneNumEditText.getText().toString())) {
                        rebindPhone();
                    } else {
                        ToastUtils.showLongToast(R.string.wallet_modify_mobile_verifysms_fail);
                    }
                } else {
                    if (BindPhoneCacheBean.getInstance().phoneNum.equals(mPhoneNumEditText.getText().toString())) {
                        bindPhone();
                    } else {
                        ToastUtils.showLongToast(R.string.wallet_modify_mobile_verifysms_fail);
                    }
                }
            }
        } else if (id == R.id.wallet_verify) {
            // The countdown starts and the button is disabled before the request is sent; the
            // failure branches in onBroadCastReceiver cancel the timer and re-enable the button.
            myCountDownTimer.start();
            mSendSmsButton.setEnabled(false);
            if (isRebind) {
                getRebindVerifyCode();
            } else {
                getVerifyCode();
            }
        }
    }

    /**
     * 第二步：绑定
     */
    private void bindPhone() {
        // Pairs the typed code with bindMobileToken from the step 1 result; the outcome arrives as
        // action_wallet_bind_step2_result.
        BindPhoneStep2Request request = new BindPhoneStep2Request();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        request.verify = mVerifyEditText.getText().toString();
        request.bindMobileToken = BindPhoneCacheBean.getInstance().bindMobileToken;
        WalletManager.getInstance().bindPhoneStep2(this, request);
    }

    /**
     * 第一步：获取验证码
     */
    private void getVerifyCode() {
        // The outcome arrives as action_wallet_bind_step1_result; a non-empty bindMobileToken in
        // BindPhoneCacheBean then marks success.
        BindPhoneStep1Request request = new BindPhoneStep1Request();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        request.mobile = mPhoneNumEditText.getText().toString();
        WalletManager.getInstance().bindPhoneStep1(this, request);
    }

    /**
     * 第四步：绑定新手机号码
     */
    private void rebindPhone() {
        // Pairs the typed code with rebindMobileToken from the step 3 result; the outcome arrives
        // as action_wallet_change_bind_step4_result.
        ChangePhoneStep4Request request = new ChangePhoneStep4Request();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        request.verify = mVerifyEditText.getText().toString();
        request.rebindMobileToken = WalletChangeBindCacheBean.getInstance().rebindMobileToken;
        WalletManager.getInstance().changeBindPhoneStep4(this, request);
    }

    /**
     * 第三步：获取验证码
     */
    private void getRebindVerifyCode() {
        // Uses the same request type as step 1 but sends it through changeBindPhoneStep3; success
        // is a non-empty rebindMobileToken.
        BindPhoneStep1Request request = new BindPhoneStep1Request();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        request.mobile = mPhoneNumEditText.getText().toString();
        WalletManager.getInstance().changeBindPhoneStep3(this, request);
    }

    /**
     * Only checks that the code is non-empty; the phone number was already checked in onClick.
     */
    private boolean checkInput() {
        String verify = mVerifyEditText.getText().toString();
        if (Utils.isNull(verify)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_bind_layout);

        isRebind = getIntent().getBooleanExtra(KEY_IS_REBIND, false);

        mNextButton = (Button) findViewById(R.id.wallet_submit);
        mNextButton.setOnClickListener(this);
        mSendSmsButton = (Button) findViewById(R.id.wallet_verify);
        mSendSmsButton.setOnClickListener(this);
        mSendSmsButton.setEnabled(true);

        mPhoneNumEditText = (EditText) findViewById(R.id.wallet_phone_num);
        mVerifyEditText = (EditText) findViewById(R.id.wallet_passnum);

        // A 60-second countdown with one-second ticks; onTick shows whole seconds left, e.g. 44
        // when 44,999 ms remain.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

        mVerifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the code field has text.
                if (s.toString().length() > 0) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(false);
                }
            }
        });

        mTitleBar = SimpleTitleBar.from(this);
        String title;
        if (isRebind) {
            title = getString(R.string.wallet_check_mobile);
        } else {
            title = getString(R.string.wallet_add_Bind);
        }
        // The back icon only closes the screen; no request is cancelled.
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
    protected void onStart() {
        super.onStart();
        cpPage();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the button after the activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    protected void cpPage() {
        // The page view is recorded only for first-time binding, and again on each onStart, so
        // returning to the screen counts once more.
        if (!isRebind) {
            CpPage page = new CpPage(CpConfig.page_prefix + "wallet_bind_add");
            CpPage.enter(page);
        }
    }

    @Override
    protected void onBroadCastReceiver(Intent intent) {
        // Success or failure is decided by the cache bean fields.
        String pay_result_msg = intent.getStringExtra("pay_result_msg");
        // The intent supplies only the message text shown on failure; the outcome itself comes
        // from the cache bean fields.
        if (intent.getAction().equals("action_wallet_bind_step1_result")) {
            // 1.手机获取验证码
            if (Utils.isNull(BindPhoneCacheBean.getInstance().bindMobileToken)) {
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
                // cancel() does not call onFinish, so it is called directly to re-enable the SMS
                // button at once and let the user request a new code.
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();
            } else {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("action_wallet_bind_step2_result")) {
            // 2.绑定手机
            if (BindPhoneCacheBean.getInstance().isSuccess) {
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                // After a first-time bind the user goes on to set a wallet password, with
                // change_password false marking it as a new password.
                finish();
                Intent it = new Intent(this, WalletSetPasswordActivity.class);
                it.putExtra("change_password", false);
                startActivity(it);
            } else {
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("action_wallet_change_bind_step3_result")) {
            // 3.换绑：新手机获取验证码
            if (Utils.isNull(WalletChangeBindCacheBean.getInstance().rebindMobileToken)) {
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();
            } else {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("action_wallet_change_bind_step4_result")) {
            // 4.换绑：绑定新手机
            if (WalletChangeBindCacheBean.getInstance().isSuccess) {
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                // A successful rebind only closes the screen; there is no password step.
                finish();
            } else {
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();
                Toast.makeText(this, pay_result_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String[] listReceiveActions() {
        // These four actions match the branches handled in onBroadCastReceiver.
        return new String[]{"action_wallet_bind_step1_result", "action_wallet_bind_step2_result",
                "action_wallet_change_bind_step3_result", "action_wallet_change_bind_step4_result"};
    }

    /**
     * Drives the SMS button label during the wait and restores it when the wait ends or is cut
     * short.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The format argument is the number of whole seconds left, from integer division.
            mSendSmsButton.setText(getString(R.string.wallet_verifysms_wait, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mSendSmsButton.setEnabled(true);
            mSendSmsButton.setText(R.string.wallet_edit_getsms);
        }
    }
}
