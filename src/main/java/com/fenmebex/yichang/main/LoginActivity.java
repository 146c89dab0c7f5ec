/*
 * Login screen that signs a member in either by phone number and password or through WeChat, QQ or
 * Alipay. Each successful path saves the returned authorize code, member id, login name, alias and
 * full name in CachePrefs. Password login goes through loginRequest. QQ results come back through
 * onActivityResult to mQQListener, and other third-party results arrive as AuthResult events on
 * EventBus; both paths end in loginByOpenIdRequest. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so events are only handled while it exists.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.thirdpartylogin.AuthResult;
import com.fenmebex.library.thirdpartylogin.alipay.AlipayLogin2;
import com.fenmebex.library.thirdpartylogin.tencent.TenCentLogin;
import com.fenmebex.library.thirdpartylogin.weichat.WeiChatLogin;
import com.fenmebex.library.utils.NetworkUtils;
import com.fenmebex.library.utils.TextWatcherAdapter;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.config.AppConfig;
import com.fenmebex.yichang.encrypt.Encryption;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.main.usercenter.BindPhoneActivity;
import com.fenmebex.yichang.main.usercenter.FindPasswordActivity;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.Login;
import com.fenmebex.yichang.webservice.threeloginhandler.ThirdLogin;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    private static final String EVENT_ID = "cbd_025";

    /**
     * Request code that onActivityResult checks before handing the result to the Tencent SDK,
     * which then calls mQQListener.
     */
    private static final int REQUEST_CODE_QQ_LOGIN = 11101;
    private static final int THIRD_LOGIN_RESULT = 2;

    /**
     * Request code for RegisterMemberActivity; a RESULT_OK returned under it closes this screen
     * with RESULT_OK as well.
     */
    private static final int REQUEST_CODE_REGISTER = 0x65;

    ImageView imgPassword;
    ImageView ivBack;

    private EditText mAccountEdit;
    private EditText mPasswordEdit;

    private TextView mForgetPasswordText;
    private Button   mLoginBtn;

    private Button mRegisterBtn;

    private View mThirdLoginLayout;

    /**
     * Set by the two text watchers on every edit; the login button is enabled only while both this
     * flag and mPasswordOK are true.
     */
    private boolean mPhoneNumberOK = false;
    private boolean mPasswordOK    = false;
    /**
     * Tracks the eye-icon toggle so each click flips the password field between shown and hidden.
     */
    private boolean mPasswordVisible = false;

    /**
     * Read from the "openForWhat" extra in onCreate; it decides what a successful password login
     * does next.
     */
    private int mLoginForWhat = OpenForWhat.SIMPLE_LOGIN;

    /**
     * QQ login listener: it takes "openid" from the SDK response and logs in with third-party type
     * 2. If the key is missing, the JSONException is only printed and no request is sent.
     */
    private BaseUiListener mQQListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            try {
                String openId = values.getString("openid");
                loginByOpenIdRequest(openId, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Values carried in the "openForWhat" extra: SIMPLE_LOGIN opens the main page after login, and
     * LOGIN_FOR_ACTION returns RESULT_OK to the caller.
     */
    public interface OpenForWhat {
        int SIMPLE_LOGIN   = 0;
        int LOGIN_FOR_ACTION   = 1;
    }

    /**
     * Opens the screen in SIMPLE_LOGIN mode, so a successful password login goes on to
     * MainActivity.
     */
    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        intent.putExtra("openForWhat", OpenForWhat.SIMPLE_LOGIN);
        fromActivity.startActivity(intent);
    }

    /**
     * Opens the screen in LOGIN_FOR_ACTION mode, so a successful password login sets RESULT_OK and
     * finishes, and the caller receives requestCode in its onActivityResult.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        intent.putExtra("openForWhat", OpenForWhat.LOGIN_FOR_ACTION);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideToolbar = true;
        // Falls back to SIMPLE_LOGIN when the extra is absent, as happens when the screen is
        // started without these helpers.
        mLoginForWhat  = getIntent().getIntExtra("openForWhat", OpenForWhat.SIMPLE_LOGIN);

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterMemberActivity.startActivityForResult(LoginActivity.this, REQUEST_CODE_REGISTER);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccountEdit.getText().toString().trim();
                String password = mPasswordEdit.getText().toString().trim();
                // Only the password length is checked again here; the phone number is guarded only
                // by the button being disabled until the watcher finds it valid.
                if (!ValidationUtils.isPasswordLengthValid(password)) {
                    UiUtils.showToast(mContext, R.string.invalid_password);
                    return;
                }
                loginRequest(account, password);
            }
        });
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgPassword = (ImageView) findViewById(R.id.img_password);
        imgPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPasswordVisible) {
                    // Switching the variation to visible-password shows the typed characters; the
                    // else branch switches back to masked input.
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordVisible = true;
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisible = false;
                }
            }
        });

        mAccountEdit = (EditText) findViewById(R.id.et_account);
        mAccountEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit rechecks the number, and the button state is recomputed from both
                // flags, so clearing either field disables login again.
                mPhoneNumberOK = ValidationUtils.isPhoneNumberValid(s);
                mLoginBtn.setEnabled(mPhoneNumberOK && mPasswordOK);
            }
        });
        // The watcher is attached before this setText, so the cached number triggers validation at
        // once. The button stays disabled until a valid password is typed, because mPasswordOK
        // starts false.
        mAccountEdit.setText(CachePrefs.getPhoneNumber(mContext));

        mPasswordEdit = (EditText) findViewById(R.id.et_password);
        mPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mLoginBtn.setEnabled(mPhoneNumberOK && mPasswordOK);
            }
        });

        mForgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        mForgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.startActivity(LoginActivity.this);
            }
        });


        mThirdLoginLayout = findViewById(R.id.ll_third_login);
        mThirdLoginLayout.findViewById(R.id.iv_login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each third-party button checks connectivity first; without a network only a
                // toast is shown and the SDK login is never started.
                if(!NetworkUtils.isNetworkConnected(LoginActivity.this)){
                    UiUtils.showToast(LoginActivity.this, R.string.web_service_network_is_not_available);
                }else {
                    new WeiChatLogin(LoginActivity.this).login();
                }
            }
        });
        mThirdLoginLayout.findViewById(R.id.iv_login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkConnected(LoginActivity.this)){
                    UiUtils.showToast(LoginActivity.this, R.string.web_service_network_is_not_available);
                }else {
                    // The QQ outcome reaches mQQListener only after onActivityResult forwards
                    // results carrying REQUEST_CODE_QQ_LOGIN to the SDK.
                    new TenCentLogin(LoginActivity.this, AppConfig.getTencentAppId(), mQQListener).login();
                }
            }
        });
        mThirdLoginLayout.findViewById(R.id.iv_login_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkConnected(LoginActivity.this)){
                    UiUtils.showToast(LoginActivity.this, R.string.web_service_network_is_not_available);
                }else {
                    new AlipayLogin2(LoginActivity.this, AppConfig.getAlipayAppId()).login();
                }
            }
        });

        // Registration lets onEvent receive AuthResult events; the matching unregister in
        // onDestroy stops delivery to a destroyed activity.
        EventBus.getDefault().register(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar text menu opens registration the same way the register button does, so both
        // land in the same onActivityResult branch.
        getToolbarMenuHelper().addTextMenu(menu, R.string.login_menu_register, new Runnable() {
            @Override
            public void run() {
                RegisterMemberActivity.startActivityForResult(LoginActivity.this, REQUEST_CODE_REGISTER);
            }
        });
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles third-party results by status: 0 sends the auth code with the result's own login
     * type, and 1, 2 and 3 show denied, cancel and failed toasts. Any other value is ignored
     * without feedback.
     */
    public void onEvent(AuthResult authResult) {
        if (authResult.getAuthResult() == 0) {
//            回调成功
            String code = authResult.getAuthCode();
            loginByOpenIdRequest(code, authResult.getLoginType());
        } else if (authResult.getAuthResult() == 1) {
            //                回调拒绝
            UiUtils.showToast(LoginActivity.this, R.string.third_party_login_send_auth_result_denied);
        } else if (authResult.getAuthResult() == 2) {
            //                回调取消
            UiUtils.showToast(LoginActivity.this, R.string.third_party_login_send_auth_result_cancel);
        } else if (authResult.getAuthResult() == 3) {
            //                回调失败
            UiUtils.showToast(LoginActivity.this, R.string.third_party_login_auth_failed);
        }
    }

    /**
     * Sends an encrypted third-party code with its login type to ThirdLogin. When openCode is 2,
     * the credentials are cached and MainActivity opens on the MINE tab, whatever mLoginForWhat
     * is. Otherwise BindPhoneActivity is started with the returned openId, and this screen stays
     * open behind it.
     */
    private void loginByOpenIdRequest(final String code, final int thirdLoginType) {
        ThirdLogin.ReqBody reqBody = new ThirdLogin.ReqBody();
        reqBody.code = Encryption.encrypt(code);
        reqBody.loginType = thirdLoginType;
        new HttpTask<ThirdLogin.ResBody>(this, new ThirdLogin(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<ThirdLogin.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<ThirdLogin.ResBody> response = successContent.getResponse();
                ThirdLogin.ResBody resBody = response.getBody();
//                openCode 2：登录成功
                if (2 == resBody.openCode) {
                    CachePrefs.setKeyAuthorizeCode(mContext, resBody.authorizeCode);
                    CachePrefs.setMemberId(mContext, resBody.memberId);
                    CachePrefs.setPhoneNumber(mContext, resBody.loginName);
                    CachePrefs.setAliasName(mContext, resBody.aliasName);
                    CachePrefs.setFullName(mContext, resBody.fullName);
//                    直接跳转到首页
                    MainPageParams parameters = new MainPageParams();
                    parameters.setTabIndexOfMainActivity(MainActivity.TabIndex.MINE);
                    MainActivity.startActivity(LoginActivity.this, parameters);
                    finish();
                } else {
                    String openId = resBody.openId;
                    // Only login type 1 also passes the access_token from the response to
                    // BindPhoneActivity; other types, such as QQ's 2, pass only openId and type.
                    if (thirdLoginType == 1) {
                        BindPhoneActivity.startActivity(LoginActivity.this, openId, thirdLoginType, resBody.access_token);
                    } else {
                        BindPhoneActivity.startActivity(LoginActivity.this, openId, thirdLoginType);
                    }
                }

            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin(Context context){
        // Login state is read only from the cached member id: any non-empty value counts as logged
        // in, and null or "" as logged out.
        String memberId=CachePrefs.getMemberId(context);
        return !TextUtils.isEmpty(memberId);
    }

    /**
     * Sends the phone number with the password encrypted through Encryption to the Login service;
     * a progress dialog is attached through DialogConfig before startRequest. On success the
     * credentials are cached before any navigation, so the next screen can read them through
     * CachePrefs or isLogin.
     */
    private void loginRequest(final String account, String password) {
        Login.ReqBody reqBody = new Login.ReqBody();
        reqBody.mobileNo = account;
        reqBody.password = Encryption.encrypt(password);

        new HttpTask<Login.ResBody>(LoginActivity.this, new Login(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<Login.ResBody> successContent) {
                Response<Login.ResBody> response = successContent.getResponse();
                Login.ResBody resBody = response.getBody();
                CachePrefs.setKeyAuthorizeCode(mContext, resBody.authorizeCode);
                CachePrefs.setMemberId(mContext, resBody.memberId);
                CachePrefs.setPhoneNumber(mContext, resBody.loginName);
                CachePrefs.setAliasName(mContext, resBody.aliasName);
                CachePrefs.setFullName(mContext, resBody.fullName);
                // In SIMPLE_LOGIN mode the main page opens on the MINE tab; in LOGIN_FOR_ACTION
                // mode only RESULT_OK is set. Any other mode value simply finishes.
                if(mLoginForWhat == OpenForWhat.SIMPLE_LOGIN){
                    MainPageParams parameters = new MainPageParams();
                    parameters.setTabIndexOfMainActivity(MainActivity.TabIndex.MINE);
                    MainActivity.startActivity(LoginActivity.this, parameters, true);
                }else if(mLoginForWhat == OpenForWhat.LOGIN_FOR_ACTION){
                    setResult(RESULT_OK);
                }
                // Records the sign-in under the account number with Umeng analytics before the
                // screen closes.
                MobclickAgent.onProfileSignIn(account);
                finish();
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration also finishes login with RESULT_OK, in either open mode, so a
        // caller waiting for a result sees it as a successful login.
        if (requestCode== REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // The Tencent SDK parses the returned Intent and reports the outcome through mQQListener's
        // onComplete, onError or onCancel.
        if(requestCode == REQUEST_CODE_QQ_LOGIN){
            Tencent.onActivityResultData(requestCode,resultCode,data,mQQListener);
        }

    }

    /**
     * Tencent UI listener that treats a null response or an empty JSON object as a cancel, showing
     * a toast, and passes any other JSONObject to doComplete. The response is cast directly to
     * JSONObject, so another object type would throw ClassCastException.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                UiUtils.showToast(LoginActivity.this, R.string.third_party_login_send_auth_result_cancel);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                UiUtils.showToast(LoginActivity.this, R.string.third_party_login_send_auth_result_cancel);
                return;
            }
            doComplete(jsonResponse);
        }

        /**
         * Empty by default; mQQListener overrides it to pull out the openid and start the server
         * login.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Any SDK error shows the generic third-party auth failure toast; the UiError details
            // are not used.
            UiUtils.showToast(LoginActivity.this, R.string.third_party_login_auth_failed);
        }

        @Override
        public void onCancel() {
            // A user cancel in the QQ flow shows the "denied" message, while a null or empty
            // response in onComplete shows the "cancel" message.
            UiUtils.showToast(LoginActivity.this, R.string.third_party_login_send_auth_result_denied);

        }
    }
}
