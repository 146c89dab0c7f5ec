/*
 * Runs phone-number sign-up. Text watchers keep three validity flags, and these flags enable the
 * verify-code and register buttons. Tapping the code button checks the number locally, then checks
 * it with CheckMobile; only when that succeeds does it request an SMS code and start the
 * countdown. Registering sends the number, the encrypted password and the code. On success it logs
 * in with the same credentials, caches the returned member details, opens the main page on the
 * MINE tab and finishes. A receiver registered in onCreate and unregistered in onDestroy shows
 * every incoming SMS as a toast.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.utils.TextWatcherAdapter;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.widget.VerifyCodeView;
import com.fenmebex.yichang.encrypt.Encryption;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.CheckMobile;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCode;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCodeNew;
import com.fenmebex.yichang.webservice.memberhandler.Login;
import com.fenmebex.yichang.webservice.memberhandler.RegisterMember;

public class RegisterMemberActivity extends BaseActivity {
    private static final String TAG = "RegisterMemberActivity";
    private static final String EVENT_ID = "cbd_026";

    private EditText mPhoneNumberEdit;
    private EditText mPasswordEdit;
    private EditText mVerifyCodeEdit;
    private VerifyCodeView mGetVerifyCodeBtn;
    private Button mRegisterActionBtn;
    /**
     * Set only by the text watchers below. The phone flag drives the verify-code button, while the
     * register button needs both the password and code flags.
     */
    private boolean mPhoneNumberOK;
    private boolean mPasswordOK;
    private boolean mVerifyCodeOK;

    /**
     * Reads the "pdus" extra and turns each entry into an SmsMessage. It toasts "sender,body" once
     * per PDU, so a multi-part message gives one toast per part. A missing bundle or missing pdus
     * extra does nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Object[] pdus = null;
            if (bundle != null) {
                pdus = (Object[]) bundle.get("pdus");
            }
            if (pdus != null) {
                SmsMessage[] smsMessages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String sender = smsMessages[i].getOriginatingAddress();
                    String content = smsMessages[i].getMessageBody();
                    UiUtils.showToast(context, sender + "," + content);
                }
            }
        }
    };
    /**
     * onActivityResult forwards RESULT_OK and finishes only for this request code.
     */
    private static final int REQUEST_CODE_LOGIN = 101;

    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, RegisterMemberActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK only through the onActivityResult path below.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, RegisterMemberActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        initView();
        // This registration must stay paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initView() {
        mPhoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        mPasswordEdit = (EditText) findViewById(R.id.et_password);
        mVerifyCodeEdit = (EditText) findViewById(R.id.et_security_code);

        mGetVerifyCodeBtn = (VerifyCodeView) findViewById(R.id.tv_get_security_code);
        mRegisterActionBtn = (Button) findViewById(R.id.btn_register_action);

        mPhoneNumberEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneNumberOK = ValidationUtils.isPhoneNumberValid(s);
                // While the countdown runs, the view keeps control of its own enabled state, so
                // edits to the number don't re-enable it early.
                if (!mGetVerifyCodeBtn.isCounting()) {
                    mGetVerifyCodeBtn.setEnabled(mPhoneNumberOK);
                }
            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                // Both watchers recompute the same condition, so the button reflects the latest
                // state of either field. The phone flag is not part of this condition.
                mRegisterActionBtn.setEnabled(mPasswordOK && mVerifyCodeOK);
            }
        });

        mVerifyCodeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeOK = ValidationUtils.isVerifyCodeValid(s);
                mRegisterActionBtn.setEnabled(mPasswordOK && mVerifyCodeOK);
            }
        });

        mGetVerifyCodeBtn.setVerifyCodeListener(new VerifyCodeView.VerifyCodeListener() {
            @Override
            public void checkCanCountDown(final VerifyCodeView view) {
                // Checks the untrimmed text: empty shows one warning and any length other than
                // exactly 11 characters shows another. Only then is the trimmed number sent to the
                // server check.
                String phoneNumber = mPhoneNumberEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiUtils.showToast(mContext, getString(R.string.register_warning_please_enter_number_first));
                    return;
                }
                if (phoneNumber.length() != 11) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_not_correct_phone_warning);
                    return;
                }
                //先判断手机号
                String phoneNum = mPhoneNumberEdit.getText().toString().trim();
                checkPhoneOnServer(phoneNum, view);
            }
        });

        mRegisterActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister();
            }
        });
    }

    /**
     * The password is checked again here with isPasswordValid, separately from the length check
     * that enables the button. All three values are trimmed before sending.
     */
    private void startRegister() {
        String password = mPasswordEdit.getText().toString().trim();
        boolean isValid = ValidationUtils.isPasswordValid(password);
        if (isValid) {

            String verifyCode = mVerifyCodeEdit.getText().toString().trim();
            String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
            postRegisterRequest(phoneNumber, password, verifyCode);
        } else {
            UiUtils.showToast(mContext, R.string.invalid_password);
        }
    }

    /**
     * On success it re-reads the phone field rather than using the parameter, then requests the
     * code and only after that starts the countdown. If the check request does not succeed, the
     * countdown is never started.
     */
    private void checkPhoneOnServer(final String phoneNumber, final VerifyCodeView verifyCodeView) {
        CheckMobile.ReqBody reqBody = new CheckMobile.ReqBody();
        reqBody.mobileNo = phoneNumber;
        new HttpTask<CheckMobile.ResBody>(this, new CheckMobile(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<CheckMobile.ResBody> successContent) {
                super.onSuccess(successContent);
                String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
                postGetSecurityCodeRequestNew(phoneNumber);
                verifyCodeView.startCountDown();
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }

    /**
     * Variant of the code request that sends only the number and typeId "1" without a checkCode.
     * The server-check path calls postGetSecurityCodeRequestNew instead.
     */
    private void postGetSecurityCodeRequest(String phoneNumber) {
        GetVerifyCode.ReqBody reqBody = new GetVerifyCode.ReqBody();
        reqBody.mobileNo = phoneNumber;
        reqBody.typeId = "1";
        new HttpTask<EmptyBody>(this, new GetVerifyCode(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                successContent.toastSuccess(mContext);
            }
        }.startRequest();
    }

    private void postGetSecurityCodeRequestNew(String phoneNumber) {
        GetVerifyCodeNew.ReqBody reqBody = new GetVerifyCodeNew.ReqBody();
        reqBody.mobileNo = phoneNumber;
        // checkCode is the first 8 characters of the MD5 of the phone number plus a fixed suffix.
        // This assumes Encryption.md5 returns at least 8 characters, or substring throws.
        String checkCode = phoneNumber + "<CHECK_CODE_SALT>";
        checkCode = Encryption.md5(checkCode).substring(0, 8);
        reqBody.checkCode = checkCode;
        reqBody.typeId = "1";
        new HttpTask<EmptyBody>(this, new GetVerifyCodeNew(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                successContent.toastSuccess(mContext);
            }
        }.startRequest();
    }


    /**
     * The request carries the encrypted password, but the plain password is captured for
     * autoLogin. autoLogin encrypts it itself, so passing the encrypted form would encrypt it
     * twice.
     */
    private void postRegisterRequest(final String phoneNumber, final String password, String verifyCode) {
        RegisterMember.ReqBody reqBody = new RegisterMember.ReqBody();
        reqBody.mobileNo = phoneNumber;
        reqBody.password = Encryption.encrypt(password);
        reqBody.tokenCode = verifyCode;
        new HttpTask<RegisterMember.ResBody>(this, new RegisterMember(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<RegisterMember.ResBody> successContent) {
                super.onSuccess(successContent);
                autoLogin(phoneNumber, password);
            }


        }.appendUIConfig(DialogConfig.build()).startRequest();
    }

    /**
     * Uses the freshly registered credentials. The five cache writes happen before MainActivity
     * starts, so the main page already sees the logged-in state; finish() then removes this
     * screen.
     */
    private void autoLogin(String account, String password) {
        Login.ReqBody reqBody = new Login.ReqBody();
        reqBody.mobileNo = account;
        reqBody.password = Encryption.encrypt(password);
        new HttpTask<Login.ResBody>(this, new Login(), reqBody) {

            @Override
            protected void onSuccess(SuccessContent<Login.ResBody> successContent) {
                Response<Login.ResBody> response = successContent.getResponse();
                //登录成功即缓存authorizeCode,finish当前页面
                Login.ResBody resBody = response.getBody();

                CachePrefs.setKeyAuthorizeCode(mContext, resBody.authorizeCode);
                CachePrefs.setMemberId(mContext, resBody.memberId);
                CachePrefs.setPhoneNumber(mContext, resBody.loginName);
                CachePrefs.setAliasName(mContext, resBody.aliasName);
                CachePrefs.setFullName(mContext, resBody.fullName);
                //登录成功 跳转至主页，并选中第4个tab
                MainPageParams mainPageParams = new MainPageParams();
                mainPageParams.setTabIndexOfMainActivity(MainActivity.TabIndex.MINE);
                MainActivity.startActivity(RegisterMemberActivity.this, mainPageParams);
                RegisterMemberActivity.this.finish();
            }
        }.appendUIConfig(DialogConfig.build(R.string.register_auto_login)).startRequest();
    }

    /**
     * Finishes with RESULT_OK only when both the request code and the result match; other results
     * fall through unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
