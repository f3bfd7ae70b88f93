/*
 * Checks both password fields locally, then sends the password through WalletManager.setPassword
 * with the button disabled. The answer comes back as a broadcast, which re-enables the button and
 * either closes the screen or shows the server's message. Both setting and changing a password
 * send the same request; the extra only picks the title.
 */
package com.jalsalia.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synerel.base.activity.NotificationActivity;
import com.synerel.base.utils.ToastUtils;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.cart.R;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.wallet.manager.WalletManager;
import com.jalsalia.wallet.model.request.SetPasswordRequest;

/**
 * Sets the wallet's 6-digit pay password (extra change_password: changing an existing one). The
 * password is typed twice; on success the screen closes.
 */
public class WalletSetPasswordActivity extends NotificationActivity implements View.OnClickListener {

    /**
     * Boolean extra; when absent, the screen acts as setting a password.
     */
    public static final String KEY_CHANGE_PASSWORD = "change_password";

    private EditText mPasswordEditText;
    private EditText mConfirmEditText;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_set_password_layout);

        boolean isChange = getIntent().getBooleanExtra(KEY_CHANGE_PASSWORD, false);

        mPasswordEditText = (EditText) findViewById(R.id.wallet_password_et);
        mConfirmEditText = (EditText) findViewById(R.id.wallet_password_confirm_et);
        mSubmitButton = (Button) findViewById(R.id.wallet_password_submit);
        mSubmitButton.setOnClickListener(this);

        SimpleTitleBar.from(this)
                .title(isChange ? R.string.wallet_change_password : R.string.wallet_set_password)
                .leftSide().icon(R.drawable.titlebar_back).click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button has its own listener, so only the submit button reaches this
        // method.
        if (v.getId() != R.id.wallet_password_submit) {
            return;
        }
        String password = mPasswordEditText.getText().toString();
        String confirm = mConfirmEditText.getText().toString();
        // Requires exactly six characters 0-9 in the whole string: "12345" and "1234567" both
        // fail, and the format check runs before the match check.
        if (!password.matches("\\d{6}")) {
            ToastUtils.showToast(R.string.wallet_password_format_error);
        } else if (!password.equals(confirm)) {
            ToastUtils.showToast(R.string.wallet_password_not_same);
        } else {
            // Stays disabled until the result broadcast arrives, so a second tap cannot send a
            // duplicate request.
            mSubmitButton.setEnabled(false);
            SetPasswordRequest request = new SetPasswordRequest();
            request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
            request.password = password;
            WalletManager.getInstance().setPassword(this, request);
        }
    }

    @Override
    protected void onBroadCastReceiver(Intent intent) {
        // Must equal the action WalletManager.setPassword broadcasts.
        if ("action_wallet_set_password_result".equals(intent.getAction())) {
            mSubmitButton.setEnabled(true);
            // A missing code reads as -1, which takes the failure path.
            if (intent.getIntExtra(PayConstants.PAY_RESULT_CODE, -1) == PayConstants.RESULT_OK) {
                ToastUtils.showToast(R.string.wallet_password_success);
                finish();
            } else {
                String msg = intent.getStringExtra(PayConstants.PAY_RESULT_MSG);
                // An empty message shows no toast; the button is already enabled again.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected String[] listReceiveActions() {
        // Lists the actions this screen handles in onBroadCastReceiver.
        return new String[]{"action_wallet_set_password_result"};
    }
}
