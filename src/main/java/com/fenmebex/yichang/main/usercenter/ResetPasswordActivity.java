/*
 * Lets a member set a new password using the verification code sent to the phone number received
 * from FindPasswordActivity. Three watchers each keep a validity flag for their field, and the
 * submit button is enabled only while all three flags are true. On click it checks that the two
 * passwords match and pass ValidationUtils.isPasswordValid, then sends a RecoverPassword request
 * with the password encrypted. Success opens the login screen, shows the server's message and
 * closes this screen.
 */
package com.fenmebex.yichang.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.RecoverPassword;

/**
 * @ClassName: ResetPasswordActivity
 * @Description: 会员忘记密码恢复密码界面
 */
public class ResetPasswordActivity extends BaseActivity {

    private static final String EXTRA_PHONE_NUMBER = "phoneNumber";

    private EditText mVerifyCodeEdit;

    private EditText mNewPasswordEdit;

    private EditText mConfirmPasswordEdit;

    private Button mSubmitBtn;

    /**
     * Taken from the launching intent and sent as mobileNo; it may be null if the extra was not
     * supplied.
     */
    private String mPhoneNumber;

    /**
     * The three flags start false and are updated independently, one per field, so the button
     * state always reflects the latest text of all three.
     */
    private boolean mVerifyCodeOK = false;

    private boolean mNewPasswordOK = false;

    private boolean mConfirmPasswordOK = false;

    public static void startActivity(Activity context, String phoneNumber) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Looked up before the watchers are added because each watcher enables or disables it.
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);

        mPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);

        mVerifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        mVerifyCodeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeOK = ValidationUtils.isVerifyCodeValid(s);
                mSubmitBtn.setEnabled(mVerifyCodeOK && mNewPasswordOK && mConfirmPasswordOK);
            }
        });

        mNewPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        mNewPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watchers check only the password length; the fuller isPasswordValid check
                // runs on click.
                mNewPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mSubmitBtn.setEnabled(mVerifyCodeOK && mNewPasswordOK && mConfirmPasswordOK);
            }
        });

        mConfirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        mConfirmPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mSubmitBtn.setEnabled(mVerifyCodeOK && mNewPasswordOK && mConfirmPasswordOK);
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String verifyCode = mVerifyCodeEdit.getText().toString().trim();
                String newPwd = mNewPasswordEdit.getText().toString().trim();
                // All three values are trimmed, so leading or trailing spaces do not count toward
                // the match or the validity check.
                String confirmPwd = mConfirmPasswordEdit.getText().toString().trim();

                // The match check runs first, so mismatched passwords show the mismatch warning
                // even if either one is also invalid.
                if (!newPwd.equals(confirmPwd)) {
                    UiUtils.showToast(mContext, R.string.password_two_password_not_match_warning);
                } else if (!ValidationUtils.isPasswordValid(newPwd)) {
                    UiUtils.showToast(mContext, R.string.invalid_password);
                } else {
                    requestResetPassword(verifyCode, newPwd, mPhoneNumber);
                }
            }
        });
    }

    private void requestResetPassword(String verifyCode, String newPassword, String phoneNumber) {
        RecoverPassword.ReqBody body = new RecoverPassword.ReqBody();

        // The verification code is sent as typed, while only the new password is encrypted with
        // Encryption.encrypt before it leaves the device.
        body.tokenCode = verifyCode;
        body.newPassword = Encryption.encrypt(newPassword);
        body.mobileNo = phoneNumber;

        new HttpTask<EmptyBody>(this, new RecoverPassword(), body) {

            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                // Login opens before the toast and finish, so the user lands on the login screen
                // once this activity closes.
                LoginActivity.startActivity(ResetPasswordActivity.this);

                UiUtils.showToast(mContext, successContent.getResponse().getHeader().getRspDesc());

                finish();
            }
        }.appendUIConfig(DialogConfig.build()).startRequest();
    }
}
