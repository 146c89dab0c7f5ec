/*
 * Starts password recovery by requesting a verification code for a phone number, then hands that
 * number on to ResetPasswordActivity. A watcher enables the submit button only while the typed
 * number passes ValidationUtils, and the click handler checks again, showing a toast for an empty
 * or invalid number. A valid number is sent through GetVerifyCodeNew with a check code derived
 * from it; on success a toast is shown and the reset screen opens.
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
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.utils.TextWatcherAdapter;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.encrypt.Encryption;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCode;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCodeNew;

/**
 * @ClassName: FindPasswordActivity
 * @Description: 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

    private EditText mPhoneNumberEdit;

    private Button mSubmitBtn;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_password);

        mPhoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        // The watcher uses mSubmitBtn, which is assigned a few lines below; that works because the
        // callback runs only on later text changes.
        mPhoneNumberEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSubmitBtn.setEnabled(ValidationUtils.isPhoneNumberValid(s));
            }
        });

        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is trimmed here, while the watcher checks the raw text, so the click
                // handler repeats both checks with its own toasts.
                String phoneNum = mPhoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    UiUtils.showToast(mContext, "手机号码不能为空");
                } else if (!ValidationUtils.isPhoneNumberValid(phoneNum)) {
                    UiUtils.showToast(mContext, "请输入有效的手机号码");
                } else {
                    // Valid numbers go to the GetVerifyCodeNew request, which adds a check code.
                    postGetSecurityCodeRequestNew(phoneNum);
                }
            }
        });
    }

    private void postGetSecurityCodeRequest(String phoneNumber) {
        GetVerifyCode.ReqBody body = new GetVerifyCode.ReqBody();
        body.mobileNo = phoneNumber;
        body.typeId = "2";

        new HttpTask<EmptyBody>(this, new GetVerifyCode(), body) {

            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                successContent.toastSuccess(mContext);

                ResetPasswordActivity.startActivity(FindPasswordActivity.this, mPhoneNumberEdit.getText().toString().trim());
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }

    private void postGetSecurityCodeRequestNew(String phoneNumber) {
        GetVerifyCodeNew.ReqBody body = new GetVerifyCodeNew.ReqBody();
        body.mobileNo = phoneNumber;
        // 校验码：手机号加盐后的MD5前8位
        body.checkCode = Encryption.md5(phoneNumber + "<CHECK_CODE_SALT>").substring(0,8);
        // typeId is sent as the fixed string "2" with each code request from this screen.
        body.typeId = "2";

        // DialogConfig is added to the task before the request starts.
        new HttpTask<EmptyBody>(this, new GetVerifyCodeNew(), body) {

            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                successContent.toastSuccess(mContext);

                // The number passed on is re-read and trimmed from the field, the same way onClick
                // built the request.
                ResetPasswordActivity.startActivity(FindPasswordActivity.this, mPhoneNumberEdit.getText().toString().trim());
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }
}
