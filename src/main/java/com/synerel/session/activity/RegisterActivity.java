/*
 * Collects an account name (a phone number or an email), a password, a gender and an optional
 * invite code, then sends a registration request tied to a server-issued captcha session. A tap on
 * the register button or the send key on the password keyboard enters doRegistWithRequestCode.
 * That method validates the fields locally, has any ticked invite code checked remotely, and then
 * moves on to doRegister and requestRegister. The captcha state (sessionId, isNeedCheck and the
 * picture) is fetched through SecureCheckManger in onCreate, from the refresh icon and on a local
 * broadcast, and registration is refused while no session id is held. When the screen is
 * destroyed, an accepted invite code is posted for the user if a logged-in session exists by then.
 */
package com.synerel.session.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.R;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.secure.encode.Base64;
import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.SecureCheckEntity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SecureCheckCallback;
import com.synerel.session.manager.SecureCheckManger;
import com.synerel.session.manager.SessionManager;
import com.synerel.session.request.api.ApiCallback;
import com.synerel.session.request.api.BaseAPI;
import com.synerel.session.request.api.UserAPI;
import com.synerel.session.request.param.UserParam;
import com.synerel.session.utils.JsonUtils;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.session.utils.StringHelper;
import com.jalsalia.vsma.view.ToastManager;
import com.synerel.session.utils.Utils;
import com.synerel.statistics.CpFrontBack;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private static final String TITLE = "注册";
    /**
     * Returned by validateRegisterUsernameAndPassword when every check passes; the ERROR_ codes
     * below are all negative, so they never collide with it.
     */
    public static final int OK_VALIDATED = 0;

    public static final String REGISTER_SUCCESS = "REGISTER_SUCCESS";

    /**
     * Error codes from validateRegisterUsernameAndPassword; validateRegister maps each one to its
     * own message and to the field that gets focus.
     */
    public static final int ERROR_USERNAME_EMPTY = -1;
    public static final int ERROR_PASSWORD_EMPTY = -2;
    public static final int ERROR_PHONE_NUMBER = -3;
    public static final int ERROR_EMAIL = -4;
    public static final int ERROR_PASSWORD_FORMATE = -5;
    public static final int ERROR_USERNAME_PWD_EMPTY = -6;

    /**
     * Trimmed inputs copied here by validateRegister; requestRegister reads these fields rather
     * than the edit texts, so a validation must run before every request.
     */
    private String user_name;
    private String user_password;

    private EditText userName_ET;
    private EditText passWord_ET;
    private View userDelView;
    private View passwordDelView;
    private RadioGroup sex_RG;
    private Button register_BTN;
    /**
     * Registered in onCreate for the captcha refresh action and unregistered first thing in
     * onDestroy.
     */
    MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Last invite code the server accepted; empty means none has passed yet, and editing the field
     * afterwards makes it differ, which forces a new server check.
     */
    private String requestCodeStrChecked = "";
    private EditText requestCode_ET;
    private CheckBox requestCode_CB;
    private ImageView requestCodeDel_IV;

    /**
     * Set to 1 for the male button and 0 for the female one; it stays 0 when no choice is made,
     * which is the same value as picking female.
     */
    private int gender = 0;

    private SecureCheckManger mSecureCheckManger;
    private View secure_check_layout;
    private EditText secure_check_ET;
    private ImageView secure_check_pic_IV;
    private ImageView secure_check_refresh_IV;
    /**
     * Replaced by each captcha response: isNeedCheck decides whether typed captcha text is
     * required, sessionId must be non-empty to register, and captchaCode holds the typed text sent
     * with the request.
     */
    private boolean isNeedCheck = false;
    private String sessionId;
    private String captchaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initView();
        // Must exist before getSecureCheckCode runs at the end of onCreate, and initView must
        // already have looked up the views that the fetch callback writes into.
        mSecureCheckManger = new SecureCheckManger(this, "REGISTER");
        SimpleTitleBar mSimpleTitleBar = SimpleTitleBar.from(findViewById(R.id.titlebar)).title(TITLE).leftSide()
                .icon(R.drawable.titlebar_back).build();
        // The back arrow hides the keyboard for both text fields before closing the screen.
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(RegisterActivity.this, userName_ET, passWord_ET);
                finish();
            }
        }).build();

        myBroadcastReceiver = new MyBroadcastReceiver();
        LocalBroadcasts.registerLocalReceiver(myBroadcastReceiver,
                "SECURECHECKCODE_REFRESH");

        // The first fetch passes true, so a failed fetch offers the retry-or-leave dialog instead
        // of leaving the user with no session id.
        getSecureCheckCode(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page statistics are entered each time the screen becomes visible; onStop makes the
        // matching front/back call.
        CpPage page = new CpPage(CpConfig.page_prefix + "register");
        CpPage.enter(page);
        CpFrontBack.wake(getParent(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CpFrontBack.back(getParent(), this);
    }

    private void initView() {
        userName_ET = (EditText) findViewById(R.id.userName_ET);
        passWord_ET = (EditText) findViewById(R.id.passWord_ET);
        userDelView = findViewById(R.id.username_del);
        passwordDelView = findViewById(R.id.password_del);
        sex_RG = (RadioGroup) findViewById(R.id.sex_RG);
        register_BTN = (Button) findViewById(R.id.register_BTN);

        secure_check_layout = findViewById(R.id.secure_check_layout);
        secure_check_ET = (EditText) findViewById(R.id.secure_check_ET);
        secure_check_pic_IV = (ImageView) findViewById(R.id.secure_check_pic_IV);
        secure_check_refresh_IV = (ImageView) findViewById(R.id.secure_check_refresh_IV);

        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        register_BTN.setOnClickListener(this);
        secure_check_refresh_IV.setOnClickListener(this);
        // Each clear icon is shown only while its field holds text: typing one character shows it,
        // and deleting back to empty hides it.
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
                    passwordDelView.setVisibility(View.VISIBLE);
                } else {
                    passwordDelView.setVisibility(View.GONE);
                }
            }
        });

        // Send on the password keyboard takes the same path as the register button; returning true
        // consumes that action, and any other action falls through to default handling.
        passWord_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (v.getId() == R.id.passWord_ET && actionId == EditorInfo.IME_ACTION_SEND) {
                    doRegistWithRequestCode();
                    ret = true;
                }
                return ret;
            }

        });

        // Only the two known button ids change the gender; any other checked id leaves the
        // previous value in place.
        sex_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male_RB) {
                    gender = 1;
                } else if (checkedId == R.id.female_RB) {
                    gender = 0;
                }
            }
        });

        // invi code module
        requestCode_ET = (EditText) findViewById(R.id.request_code_et);

        requestCode_CB = (CheckBox) findViewById(R.id.request_code_rb);
        requestCodeDel_IV = (ImageView) findViewById(R.id.request_code_del);

        // The checkbox follows the invite field: gaining focus ticks it, and losing focus while
        // the field is empty unticks it, so a typed code always counts as chosen.
        requestCode_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    requestCode_CB.setChecked(true);
                else {
                    if (TextUtils.isEmpty(requestCode_ET.getText().toString()))
                        requestCode_CB.setChecked(false);
                }
            }
        });

        requestCode_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a code ticks the box again, even if the user unticked it earlier.
                if (s != null && s.length() > 0) {
                    requestCodeDel_IV.setVisibility(View.VISIBLE);
                    requestCode_CB.setChecked(true);
                } else {
                    requestCodeDel_IV.setVisibility(View.GONE);
                }
            }
        });

        // A tap on the field while it already has focus drops the focus, which unticks the box
        // when the field is empty, and toggles the soft keyboard.
        requestCode_ET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.hasFocus()) {
                    view.clearFocus();
                    // Toggle the soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Unticking throws away the typed code; setText("") also fires the text watcher, which
        // hides the delete icon again.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    requestCode_ET.setText("");
                    requestCodeDel_IV.setVisibility(View.GONE);
                }
            }
        };

        requestCode_CB.setOnCheckedChangeListener(onCheckedChangeListener);
        // The delete icon clears the field and unticks the box; the uncheck listener then clears
        // the already empty field a second time, which has no further effect.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCodeDel_IV.setVisibility(View.GONE);
                requestCode_ET.setText("");
                requestCode_CB.setChecked(false);
            }
        };

        requestCodeDel_IV.setOnClickListener(onClickListener);

    }

    /**
     * Shared handler for the two clear icons, the register button and the captcha refresh icon;
     * refresh passes false, so a failure there shows no dialog.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.username_del) {
            userName_ET.setText("");
        } else if (viewId == R.id.password_del) {
            passWord_ET.setText("");
        } else if (viewId == R.id.register_BTN) {
            doRegistWithRequestCode();
        } else if (viewId == R.id.secure_check_refresh_IV) {
            getSecureCheckCode(false);
        }
    }

    /**
     * Final step before the request, reached after local validation and any invite check. It
     * validates again, which also refreshes user_name and user_password, then requires a session
     * id and, when the server asked for one, typed captcha text. Example: after a failed fetch
     * sessionId is null, so the "not obtained" toast appears and nothing is sent.
     */
    private void doRegister() {
        String userName = userName_ET.getText().toString().trim();
        String passWord = passWord_ET.getText().toString().trim();
        if (validateRegister(userName, passWord)) {
            if (!TextUtils.isEmpty(sessionId)) {
                if (isNeedCheck) {
                    // The field is read only when the server demands a check; otherwise
                    // captchaCode is not updated here.
                    captchaCode = secure_check_ET.getText().toString().trim();
                    if (TextUtils.isEmpty(captchaCode)) {
                        Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                requestRegister();
            } else {
                Toast.makeText(getApplicationContext(), "未获取验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the progress indicator and asks the manager for a captcha state. The callback updates
     * the UI, optionally offers the failure dialog, and then hides the indicator. A null value
     * stands for a failed fetch.
     */
    private void getSecureCheckCode(final boolean isFailTip) {
        CartSupport.showProgress(this);
        mSecureCheckManger.check(new SecureCheckCallback() {

            @Override
            public void callback(SecureCheckEntity value) {
                updateCheckUI(value);
                if (isFailTip) {
                    showSecureCheckDialog(value);
                }
                CartSupport.hideProgress(RegisterActivity.this);
            }
        });
    }

    /**
     * Does nothing for a non-null value. For null it offers cancel, which closes the screen, or
     * retry, which fetches again with the dialog still enabled, so each further failure shows it
     * again.
     */
    private void showSecureCheckDialog(SecureCheckEntity value) {
        if (value == null) {
            new CustomDialogBuilder(this).text("获取验证码失败").leftBtn("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RegisterActivity.this.finish();
                }
            }).rightBtn("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getSecureCheckCode(true);
                }
            }).build().show();
        }
    }

    /**
     * A non-null value replaces isNeedCheck and sessionId. When a check is needed, the Base64
     * picture is decoded into a bitmap, and a null picture leaves the image empty; otherwise the
     * captcha row is hidden and its text cleared. A null value clears sessionId, the typed text
     * and the image, which blocks doRegister until a later fetch succeeds, and it leaves the row's
     * visibility as it was.
     */
    private void updateCheckUI(SecureCheckEntity value) {
        if (value != null) {
            isNeedCheck = value.isNeedCheck();
            sessionId = value.getSessionId();
            if (isNeedCheck) {
                String secureCheckCode = value.getCaptchaPic();
                Bitmap bitmap = null;
                if (secureCheckCode != null) {
                    byte[] bytes = Base64.decode(secureCheckCode);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                secure_check_layout.setVisibility(View.VISIBLE);
                secure_check_pic_IV.setImageBitmap(bitmap);
            } else {
                secure_check_layout.setVisibility(View.GONE);
                secure_check_ET.setText("");
            }
        } else {
            sessionId = null;
            secure_check_ET.setText("");
            secure_check_pic_IV.setImageResource(0);
        }
    }

    /**
     * Builds the request from the fields validateRegister stored, not from the edit texts. The
     * password bytes pass through EnctryptUtils.makeMd5Sum, and that output is what goes into the
     * request. The progress indicator is hidden in both callbacks, and the success body is handed
     * to JsonUtils.parseUserEntity.
     */
    private void requestRegister() {
        UserAPI api = new UserAPI(this);
        UserParam param = new UserParam();
        param.setUserName(user_name);
        param.setPassWord(EnctryptUtils.makeMd5Sum(new String(user_password).getBytes()));
        param.setGender(gender);
        param.setSessionId(sessionId);
        param.setCaptchaCode(captchaCode);
        CartSupport.showProgress(this);
        api.registHttps(param, new ApiCallback() {

            @Override
            public void onComplete(String result) {
                CartSupport.hideProgress(RegisterActivity.this);
                JsonUtils.parseUserEntity(result, RegisterActivity.this, true, 1000);
            }

            @Override
            public void onApiException(String exception) {
                CartSupport.hideProgress(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores both inputs in fields before checking, so even a failed validation overwrites them.
     * It maps the error code to a toast or dialog and moves focus to the field at fault, and a
     * format error also clears the password. It returns true only for codes not listed, which here
     * means OK_VALIDATED.
     */
    private boolean validateRegister(String user_name, String passWord) {
        boolean ok = false;
        this.user_name = user_name;
        this.user_password = passWord;
        int error = validateRegisterUsernameAndPassword(this.user_name, this.user_password);
        switch (error) {
        case ERROR_USERNAME_PWD_EMPTY:
            Toast.makeText(getApplicationContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
            userName_ET.requestFocus();
            break;
        case ERROR_USERNAME_EMPTY:
            Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
            userName_ET.requestFocus();
            break;
        case ERROR_PHONE_NUMBER:
        case ERROR_EMAIL:
            new CustomDialogBuilder(this).text("请输入正确的手机或邮箱账号").midBtn("好", null).build().show();
            userName_ET.requestFocus();
            break;
        case ERROR_PASSWORD_EMPTY:
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            passWord_ET.requestFocus();
            break;
        case ERROR_PASSWORD_FORMATE:
            new CustomDialogBuilder(this).text("密码必须为6-20位字母与数字组合").midBtn("好", null).build().show();
            passWord_ET.setText("");
            passWord_ET.requestFocus();
            break;

        default:
            ok = true;
            break;
        }
        return ok;
    }

    /**
     * Checks run in a fixed order, so only the first problem is reported. An all-digit login must
     * pass isCellphone, any other login must pass isEmail, and the password must be 6 to 20
     * characters long and pass isNumOrLetter. Example: a blank login with a blank password returns
     * ERROR_USERNAME_PWD_EMPTY; a blank login with a password returns ERROR_USERNAME_EMPTY; an
     * accepted login with a 5-character password returns ERROR_PASSWORD_FORMATE whatever its
     * characters.
     */
    private int validateRegisterUsernameAndPassword(String login_id, String password) {
        if (isBlank(login_id) && isBlank(password)) {
            return ERROR_USERNAME_PWD_EMPTY;
        }
        if (isBlank(login_id)) {
            return ERROR_USERNAME_EMPTY;
        }
        if (StringHelper.isPureNumber(login_id)) {
            if (!StringHelper.isCellphone(login_id)) {
                return ERROR_PHONE_NUMBER;
            }
        } else {
            if (!StringHelper.isEmail(login_id)) {
                return ERROR_EMAIL;
            }
        }
        // The login is checked before this line, so an empty password beside a bad login reports
        // the login error, not this one.
        if (isBlank(password)) {
            return ERROR_PASSWORD_EMPTY;
        }
        if (password.length() < 6 || password.length() > 20 || !StringHelper.isNumOrLetter(password)) {
            return ERROR_PASSWORD_FORMATE;
        }
        return OK_VALIDATED;
    }

    /**
     * Whitespace-only text counts as blank, and so does null.
     */
    private boolean isBlank(String v) {
        return v == null || v.trim().length() == 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed first, so no refresh broadcast reaches a closing screen; the
        // invite post and the session callback follow.
        LocalBroadcasts.unregisterLocalReceiver(myBroadcastReceiver);
        registerRequestCode();

        // The session callback runs unless the screen was started with a "from" extra of 200; with
        // no extra the default is 0, so the callback runs.
        if (getIntent().getIntExtra("from", 0) != 200) {
            SessionManager.getInstance().sessionCallback(getApplicationContext());
        }
    }

    /**
     * Entry point for registration. It validates locally, then, if the box is ticked, needs a
     * non-empty code. A code equal to the last accepted one goes straight on to doRegister; a new
     * or changed code goes to validateRequestCode, whose success comes back into this method.
     * Example: tick, type a code and tap register; the server returns 200, requestCodeStrChecked
     * becomes that code, and the second pass reaches doRegister. The typed code is not trimmed.
     */
    void doRegistWithRequestCode() {
        String userName = userName_ET.getText().toString().trim();
        String passWord = passWord_ET.getText().toString().trim();
        // validate username and password first
        if (validateRegister(userName, passWord)) {

            // An unticked box skips the invite check entirely and registers without a code.
            if (requestCode_CB.isChecked()) {
                String requestCodeStr = requestCode_ET.getText().toString();
                if (requestCodeStr == null || requestCodeStr.length() == 0) {
                    ToastManager.show(getApplicationContext(), "您已选择输入验证码，请输出验证码");
                } else {
                    // check whether it has been checked
                    if (requestCodeStrChecked.equals(requestCodeStr) && requestCodeStrChecked.length() != 0) {
                        // next
                        doRegister();
                    } else {
                        // check it
                        validateRequestCode(requestCodeStr);
                    }
                }
            } else {
                // next
                doRegister();
            }

        }

    }

    /**
     * Posts the code with the device token. Code 200 records it as accepted and re-runs
     * doRegistWithRequestCode, so registration continues without another tap. Any other code hides
     * the progress indicator and shows a toast.
     */
    void validateRequestCode(final String rq) {
        CartSupport.showProgress(this);

        final InviParams params = new InviParams();
        params.inviCode = rq;
        params.deviceToken = CartSupport.getDeviceToken();
        ParametersUtils util = new ParametersUtils(params);
        String url = "http://api.service.example/vsma/activity/checkcode";
        BaseAPI.doPost(this, url, util.getReqMap(), util.getHeaderMap(), new ApiCallback() {
            public void onComplete(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");

                    if (code == 200) {

                        requestCodeStrChecked = rq;
                        // The indicator is hidden before the re-entry, since the next steps may
                        // show their own progress.
                        CartSupport.hideProgress(RegisterActivity.this);
                        doRegistWithRequestCode();

                        return;
                    }

                    // getString throws when "msg" is absent; that lands in the catch and shows the
                    // network failure toast instead of the message for the code. A body that is
                    // not JSON, or has no "code", ends up there too.
                    String msg = jsonObj.getString("msg");
                    CartSupport.hideProgress(RegisterActivity.this);

                    // Codes 4001, 4002, 4003 and 4004 have fixed messages.
                    switch (code) {
                    case 4001:
                        ToastManager.show(RegisterActivity.this, "邀请码不存在");
                        break;
                    case 4002:
                        ToastManager.show(RegisterActivity.this, "该用户已存在，且已经被邀请");
                        break;
                    case 4003:
                    case 4004:
                        ToastManager.show(RegisterActivity.this, "该活动已结束");
                        break;
                    default:
                        // Other codes from 4001 to 4999 show the server's msg; for example, 4005
                        // shows msg, while 500 shows the generic server error.
                        if (code > 4000 && code < 5000 && msg != null) {
                            ToastManager.show(RegisterActivity.this, msg);
                        } else {
                            ToastManager.show(RegisterActivity.this, "服务器异常");
                        }
                        break;
                    }
                } catch (Exception e) {
                    CartSupport.hideProgress(RegisterActivity.this);
                    ToastManager.show(RegisterActivity.this, "网络出错，校验邀请码失败");
                    return;
                }

            }

            public void onApiException(String desc) {
                CartSupport.hideProgress(RegisterActivity.this);
                ToastManager.show(RegisterActivity.this, "网络出错，校验邀请码失败");
            }
        });

    }

    /**
     * Runs from onDestroy. It sends the accepted code only if the box is ticked, a code has been
     * accepted, the field still equals that code, and Session reports a logged-in user; otherwise
     * it returns silently. Both result callbacks are empty, so the outcome is not acted on.
     */
    void registerRequestCode() {
        String requestCodeStr = requestCode_ET.getText().toString();
        if (!requestCode_CB.isChecked() || requestCodeStrChecked == null || requestCodeStrChecked.length() == 0
                || requestCodeStr == null || !requestCodeStr.equals(requestCodeStrChecked)) {
            return;
        }

        final UserEntity userEntity = Session.getUserEntity();
        // A user who is not logged in by the time the screen closes gets no invite post.
        if (!userEntity.isLogin()) {
            return;
        }

        InviParams params = new InviParams();
        params.inviCode = requestCodeStrChecked;
        params.deviceToken = CartSupport.getDeviceToken();
        params.userToken = userEntity.getUserToken();
        // The user secret travels as a header, while the user token goes into the body parameters.
        Map<String, String> header = new HashMap<String, String>();
        header.put("userSecret", userEntity.getUserSecret());
        ParametersUtils util = new ParametersUtils(params, header);
        String url = "https://api.service.example/vsma/activity/invicode";

        BaseAPI.doPost(this, url, util.getReqMap(), util.getHeaderMap(), new ApiCallback() {
            public void onComplete(String result) {}

            public void onApiException(String desc) {}
        });
    }

    /**
     * Refreshes the captcha without the failure dialog when the refresh action arrives as a local
     * broadcast.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SECURECHECKCODE_REFRESH")) {
                getSecureCheckCode(false);
            }
        }
    }

    /**
     * Body for both invite calls; ParametersUtils turns it into the request and header maps passed
     * to BaseAPI.doPost.
     */
    class InviParams extends BaseParam {
        public String inviCode;
        public String deviceToken;
    }
}
