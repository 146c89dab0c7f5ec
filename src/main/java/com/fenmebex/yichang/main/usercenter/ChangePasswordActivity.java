/*
 * Lets a signed-in user change their password, then sends them to log in again. Three text
 * watchers each set a length flag for one field, and the submit button is enabled only while all
 * three flags hold. On click, the trimmed new and confirm values must match and pass the full
 * password check. Only then does requestChangePassword send the cached member id with both
 * passwords encrypted. On success the cached member id and authorize code are cleared, the login
 * screen opens and this screen finishes.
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
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.encrypt.Encryption;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.UpdatePassword;

// 修改密码界面
public class ChangePasswordActivity extends BaseActivity {

    private Button mSubmitBtn;
    private EditText mOldPasswordEdit;
    private EditText mNewPasswordEdit;
    private EditText mConfirmPasswordEdit;

    /**
     * These flags reflect only isPasswordLengthValid. The stricter isPasswordValid is applied to
     * the new password only when submit is clicked.
     */
    private boolean mOldPasswordOK = false;
    private boolean mNewPasswordOK = false;
    private boolean mConfirmNewPasswordOK = false;

    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, ChangePasswordActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The button is looked up before the watchers are added, since each watcher enables or
        // disables it as soon as its text changes.
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mOldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        // Each watcher updates its own flag and re-evaluates the same three-way AND, so editing
        // any one field can enable or disable submit.
        mOldPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mOldPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mSubmitBtn.setEnabled(mOldPasswordOK && mNewPasswordOK && mConfirmNewPasswordOK);
            }
        });
        mNewPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        mNewPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mSubmitBtn.setEnabled(mOldPasswordOK && mNewPasswordOK && mConfirmNewPasswordOK);
            }
        });
        mConfirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        mConfirmPasswordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmNewPasswordOK = ValidationUtils.isPasswordLengthValid(s);
                mSubmitBtn.setEnabled(mOldPasswordOK && mNewPasswordOK && mConfirmNewPasswordOK);
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before they are compared, so "abc123 " and "abc123" count as
                // a match, and the trimmed forms are what get encrypted.
                String oldPwd = mOldPasswordEdit.getText().toString().trim();
                String newPwd = mNewPasswordEdit.getText().toString().trim();
                String confirmPwd = mConfirmPasswordEdit.getText().toString().trim();
                // The mismatch check comes first, so two different invalid passwords show the
                // mismatch toast, not the invalid-password one. Beyond the watcher's length flag,
                // the old password gets no further check here.
                if(!newPwd.equals(confirmPwd)) {
                    UiUtils.showToast(mContext, R.string.password_two_password_not_match_warning);
                    return;
                }

                if(!ValidationUtils.isPasswordValid(newPwd)) {
                    UiUtils.showToast(mContext, R.string.invalid_password);
                    return;
                }

                requestChangePassword(oldPwd, newPwd);
            }
        });
    }

    // 请求修改密码接口
    private void requestChangePassword(String oldPassword, String newPassword) {
        UpdatePassword.ReqBody reqBody = new UpdatePassword.ReqBody();
        // The member id comes from the cache written at login or bind, and both passwords are
        // encrypted with Encryption.encrypt before they go into the request.
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.oldPassword = Encryption.encrypt(oldPassword);
        reqBody.newPassword = Encryption.encrypt(newPassword);
        new HttpTask<EmptyBody>(this, new UpdatePassword(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                UiUtils.showToast(ChangePasswordActivity.this, R.string.password_change_success);
                // The cached member id and authorize code are cleared before the login screen
                // opens, so the app holds no session values from before the password change.
                CachePrefs.setMemberId(mContext, "");
                CachePrefs.setKeyAuthorizeCode(mContext, "");
                LoginActivity.startActivity(ChangePasswordActivity.this);
                ChangePasswordActivity.this.finish();
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }
}
