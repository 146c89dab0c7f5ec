/*
 * Lets a user who signed in through a third-party account attach a phone number and register that
 * account with the server. The launch helpers put the open id, login type and optional token into
 * the intent, and onCreate copies them into fields that postBindPhoneRequest later puts into the
 * request. Two text watchers keep one validity flag per field; the flags enable the bind button
 * and recolour the code button. The code button's listener checks the number before asking the
 * server to send a code. A successful bind caches the returned member data, opens the main screen
 * on its mine tab and finishes this screen.
 */
package com.fenmebex.yichang.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCode;
import com.fenmebex.yichang.webservice.threeloginhandler.RegisterByOpenId;

//绑定手机号码界面
public class BindPhoneActivity extends BaseActivity {

    private static final String TAG = BindPhoneActivity.class.getSimpleName();

    /**
     * These keys are shared by the launch helpers and onCreate, so a key changed in only one place
     * makes onCreate read null or the default type.
     */
    private static final String EXTRA_OPENID_PARAMETERS = "openIdParameters";
    private static final String EXTRA_THIRD_LOGIN_TYPE_PARAMETERS = "thirdLoginTypeParameters";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";

    private EditText mPhoneNumberEdit;
    private EditText mVerifyCodeEdit;
    private VerifyCodeView mGetVerifyCodeBtn;
    private Button mBindBtn;

    /**
     * Only the text watchers write these flags, and together they decide whether the bind button
     * is enabled. Both start false, so a field that has never changed counts as invalid.
     */
    private boolean mPhoneNumberOK = false;
    private boolean mVerifyCodeOK = false;

    /**
     * These come from the launch intent in onCreate and are read only when the bind request is
     * built.
     */
    private String openId;
    private int thirdLoginType;
    private String accessToken;

    private static final int COUNT_DOWN_SECONDS = 59;

    /**
     * Sets only the id and login type. For type 1 the token extra is absent here, so onCreate
     * leaves accessToken null.
     */
    public static void startActivity(Activity fromActivity, String openId, int thirdLoginType) {
        Intent intent = new Intent(fromActivity, BindPhoneActivity.class);
        intent.putExtra(EXTRA_OPENID_PARAMETERS, openId);
        intent.putExtra(EXTRA_THIRD_LOGIN_TYPE_PARAMETERS, thirdLoginType);
        fromActivity.startActivity(intent);
    }




    /**
     * This variant also carries a token. onCreate keeps the token only when thirdLoginType is 1,
     * so a token passed with any other type is dropped.
     */
    public static void startActivity(Activity fromActivity, String openId, int thirdLoginType, String accessToken) {
        Intent intent = new Intent(fromActivity, BindPhoneActivity.class);
        intent.putExtra(EXTRA_OPENID_PARAMETERS, openId);
        intent.putExtra(EXTRA_THIRD_LOGIN_TYPE_PARAMETERS, thirdLoginType);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        fromActivity.startActivity(intent);
    }

    /**
     * The intent has no extras, so onCreate skips reading them. openId then stays null and
     * thirdLoginType keeps its field default of 0, not the 1 that getIntExtra would supply.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, BindPhoneActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        Intent intent = getIntent();
        // Extras are read only when a bundle exists. If the bundle lacks the type key,
        // thirdLoginType falls back to 1.
        if (intent != null && intent.getExtras() != null) {
            openId = intent.getStringExtra(EXTRA_OPENID_PARAMETERS);
            thirdLoginType = intent.getIntExtra(EXTRA_THIRD_LOGIN_TYPE_PARAMETERS, 1);
            // The token is read only for type 1. For any other type accessToken stays null and is
            // left out of the bind request.
            if(thirdLoginType==1){
                accessToken=  intent.getStringExtra(EXTRA_ACCESS_TOKEN);
            }
        }
        // initView must run after setContentView because every view it looks up comes from that
        // layout.
        initView();
    }


    private void initView() {
        //1.初始化手机号输入框
        mPhoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        // Each edit recomputes the phone flag and then refreshes both the bind button and the
        // colour of the code button.
        mPhoneNumberEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneNumberOK = ValidationUtils.isPhoneNumberValid(s);
                checkSubmitBtnEnable();
                checkVerifyCodeBtnState();
            }
        });
        //2.初始化验证码输入框
        mVerifyCodeEdit = (EditText) findViewById(R.id.et_security_code);
        // The code field affects only the bind button; the get-code button does not depend on it.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeOK = ValidationUtils.isVerifyCodeValid(s);
                checkSubmitBtnEnable();
            }
        });
        //3.初始化获取验证码按钮
        mGetVerifyCodeBtn = (VerifyCodeView) findViewById(R.id.tv_get_security_code);
        // In this screen the countdown is started only from the success callback in
        // postGetSecurityCodeRequest, not from this listener.
        mGetVerifyCodeBtn.setVerifyCodeListener(new VerifyCodeView.VerifyCodeListener() {
            @Override
            public void checkCanCountDown(final VerifyCodeView view) {
                String phoneNumber = mPhoneNumberEdit.getText().toString();
                // The test here is emptiness and then length alone. A 12-digit entry gets the
                // wrong-number toast, while any 11-character entry is sent on to the request.
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiUtils.showToast(mContext, getString(R.string.bind_phone_warning_please_enter_number_first));
                } else if (phoneNumber.length() != 11) //TODO 手机号合法性
                {
                    UiUtils.showToast(mContext, R.string.bind_phone_number_not_correct_phone_warning);
                } else {
                    postGetSecurityCodeRequest(mPhoneNumberEdit.getText().toString() ,view);
                }
            }
        });

        //4.初始化绑定按钮
        mBindBtn = (Button) findViewById(R.id.btn_bind);
        mBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent as typed, without trimming.
                postBindPhoneRequest(mPhoneNumberEdit.getText().toString(), mVerifyCodeEdit.getText().toString());
            }
        });
    }

    //绑定手机号码
    private void postBindPhoneRequest(String phoneNum, String verifyCode) {
       // The verify code goes in tokenCode. access_token is set only for type 1, which matches
       // onCreate, where the token is read only for that type.
       RegisterByOpenId.ReqBody reqBody = new RegisterByOpenId.ReqBody();
        reqBody.mobileNo = phoneNum;
        reqBody.loginType = thirdLoginType;
        reqBody.openId = openId;
        reqBody.tokenCode = verifyCode;
        if(thirdLoginType==1){
            reqBody.access_token = accessToken;
        }
        new HttpTask<RegisterByOpenId.ResBody>(this,new RegisterByOpenId(),reqBody){
            @Override
            protected void onSuccess(SuccessContent<RegisterByOpenId.ResBody> successContent) {
                // super.onSuccess runs before this screen caches the response and navigates.
                super.onSuccess(successContent);
                Response<RegisterByOpenId.ResBody> response = successContent.getResponse();
                RegisterByOpenId.ResBody resBody = response.getBody();
                CachePrefs.setKeyAuthorizeCode(mContext, resBody.authorizeCode);
                CachePrefs.setMemberId(mContext, resBody.memberId);
                // loginName from the response is cached as the phone number, and
                // ChangePhoneNumberActivity later shows that value as the old number.
                CachePrefs.setPhoneNumber(mContext, resBody.loginName);
                CachePrefs.setAliasName(mContext, resBody.aliasName);
                CachePrefs.setFullName(mContext, resBody.fullName);

                UiUtils.showToast(mContext, R.string.bind_phone_bind_success);
                MainPageParams parameters = new MainPageParams();
                parameters.setTabIndexOfMainActivity(MainActivity.TabIndex.MINE);
                // The main screen is started first, and then finish removes this screen, so going
                // back from main does not return to the bind form.
                MainActivity.startActivity(BindPhoneActivity.this, parameters);
                BindPhoneActivity.this.finish();
            }
        }.appendUIConfig(DialogConfig.build(R.string.bind_phone_binding))
                .startRequest();
    }


    //请求获取验证码
    private void postGetSecurityCodeRequest(String phoneNumber,final VerifyCodeView view) {
        GetVerifyCode.ReqBody reqBody = new GetVerifyCode.ReqBody();
        reqBody.mobileNo = phoneNumber;
        // This request sends typeId "1", while ChangePhoneNumberActivity sends "3" for its code
        // request, so the two screens ask for different code types.
        reqBody.typeId = "1";
        new HttpTask<EmptyBody>(this, new GetVerifyCode(),reqBody){
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);
                // The countdown starts only in this success path, so a request that fails starts
                // no countdown.
                view.startCountDown();
                successContent.toastSuccess(mContext);
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }

    //Check if can press submit button.
    private void checkSubmitBtnEnable() {
        // The button is enabled only when both flags are true. For example, a valid number with a
        // code that fails isVerifyCodeValid keeps it disabled.
        mBindBtn.setEnabled(mPhoneNumberOK && mVerifyCodeOK);
    }

    //Check if can press get verify code button.
    private void checkVerifyCodeBtnState() {
        // Only the background colour changes, not the enabled state, so taps on a grey button
        // still reach checkCanCountDown, which runs its own checks.
        mGetVerifyCodeBtn.setBackgroundColor(mPhoneNumberOK ? getResources().getColor(R.color.theme) : getResources().getColor(R.color.disabled));
    }

}
