/*
 * Lets a signed-in user move their account to a new phone number. The old number is filled in from
 * the cache and locked. Tapping the code view checks the new number locally, asks the server to
 * check it, starts the countdown and then requests a code for it. Submit runs a chain of field
 * checks and, only when every check passes, sends the old and new numbers, the encrypted password
 * and the code. A successful change returns RESULT_OK with a serializable ActivityResult marked
 * changed, which callers read back through getActivityResult.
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
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.widget.VerifyCodeView;
import com.fenmebex.yichang.encrypt.Encryption;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.memberhandler.CheckMobile;
import com.fenmebex.yichang.webservice.memberhandler.GetVerifyCode;
import com.fenmebex.yichang.webservice.memberhandler.UpdateMobile;

import java.io.Serializable;

// 修改手机号码界面
public class ChangePhoneNumberActivity extends BaseActivity {

    private EditText mOldPhoneNumberEdit;
    private EditText mPasswordEdit;
    private EditText mNewPhoneNumberEdit;
    private EditText mVerifyCodeEdit;
    private VerifyCodeView mRetrieveVerifyCodeText;
    private Button mSubmitBtn;

    /**
     * Returns null when the result intent or its extras are missing, as when the screen closes
     * without setResult. The key must match the one used in submit's success path.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }

        return (ActivityResult) data.getSerializableExtra("activityResult");
    }

    public static void startActivityForResult(Activity fromActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, ChangePhoneNumberActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The class is Serializable so it can travel as an intent extra. changed defaults to false and
     * is set to true only in submit's success path.
     */
    public static class ActivityResult implements Serializable {
        public boolean changed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        mOldPhoneNumberEdit = (EditText) findViewById(R.id.et_old_phone_number);
        // The field is filled from the cached phone number and disabled, so submit's old-number
        // checks act on the cached value. An empty cache gives the no-old-number toast.
        mOldPhoneNumberEdit.setText(CachePrefs.getPhoneNumber(this));
        mOldPhoneNumberEdit.setEnabled(false);
        mPasswordEdit = (EditText) findViewById(R.id.et_password);
        mNewPhoneNumberEdit = (EditText) findViewById(R.id.et_new_phone_number);
        mVerifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        mRetrieveVerifyCodeText = (VerifyCodeView) findViewById(R.id.tv_retrieve_verify_code);
        mRetrieveVerifyCodeText.setVerifyCodeListener(new VerifyCodeView.VerifyCodeListener() {
            @Override
            public void checkCanCountDown(final VerifyCodeView view) {
                String phoneNumber = mNewPhoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_no_new_phone_num_warning);
                } else if (!ValidationUtils.isPhoneNumberValid(phoneNumber)) {
                    UiUtils.showToast(mContext, R.string.invalid_phone_number);
                } else {
                    // checkPhoneOnServer starts the countdown and requests the code only if the
                    // server check succeeds.
                    checkPhoneOnServer(phoneNumber, view);
                }
            }
        });

        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPhoneNumber = mOldPhoneNumberEdit.getText().toString().trim();
                String password = mPasswordEdit.getText().toString().trim();
                String newPhoneNumber = mNewPhoneNumberEdit.getText().toString().trim();
                String verifyCode = mVerifyCodeEdit.getText().toString().trim();

                // The checks run in field order and stop at the first failure, each with its own
                // toast. For example, the password "12345" (five characters) fails the 6-to-18
                // check, and the new number and code are never looked at.
                if (TextUtils.isEmpty(oldPhoneNumber)) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_no_old_phone_number_warning);
                } else if (oldPhoneNumber.length() != 11) //TODO 手机号合法性
                {
                    UiUtils.showToast(mContext, R.string.change_phone_number_not_correct_phone_warning);
                } else if (TextUtils.isEmpty(password)) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_no_password_warning);
                } else if (password.length() < 6 || password.length() > 18) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_invalid_password_warning);
                } else if (TextUtils.isEmpty(newPhoneNumber)) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_no_new_phone_num_warning);
                } else if (newPhoneNumber.length() != 11) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_invalid_new_phone_num_warning);
                } else if (TextUtils.isEmpty(verifyCode)) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_no_verify_code_warning);
                } else if (verifyCode.length() != 6) {
                    UiUtils.showToast(mContext, R.string.change_phone_number_invalid_verify_code_warning);
                } else {
                    submit(oldPhoneNumber, newPhoneNumber, password, verifyCode);
                }
            }
        });
    }

    private void checkPhoneOnServer(final String mobile, final VerifyCodeView view) {
        CheckMobile.ReqBody reqBody=new CheckMobile.ReqBody();
        reqBody.mobileNo =  mobile;
        new HttpTask<CheckMobile.ResBody>(this, new CheckMobile(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<CheckMobile.ResBody> successContent) {
                super.onSuccess(successContent);
                // The countdown starts before the code request finishes. If that request fails,
                // its onError resets the view.
                view.startCountDown();
                // The code goes to the number that was checked, even if the field changed since.
                retrieveVerifyCode(mobile);
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }

    private void retrieveVerifyCode(final String phoneNumber) {
        GetVerifyCode.ReqBody reqBody=new GetVerifyCode.ReqBody();
        reqBody.mobileNo =  phoneNumber;
        reqBody.typeId = "3";
        // No UI config is appended to this request, unlike the server check that runs just before
        // it.
        new HttpTask<EmptyBody>(this, new GetVerifyCode(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);
                // The toast formats the number that was sent into the string, not the current
                // contents of the field.
                UiUtils.showToast(mContext, getString(R.string.change_phone_number_waiting_for_verify_code_tips, phoneNumber));
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                // resetView undoes the countdown that checkPhoneOnServer started, so the user can
                // ask for a code again.
                mRetrieveVerifyCodeText.resetView();
            }
        }.startRequest();
    }

    private void submit(String oldPhoneNumber, String newPhoneNumber, String password, String verifyCode) {
        UpdateMobile.ReqBody reqBody = new UpdateMobile.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.oldMobileNo = oldPhoneNumber;
        reqBody.newMobileNo = newPhoneNumber;
        // The password is encrypted with Encryption.encrypt before sending; the phone numbers and
        // the code are sent as entered.
        reqBody.password = Encryption.encrypt(password);
        reqBody.tokenCode = verifyCode;
        new HttpTask<UpdateMobile.ResBody>(this, new UpdateMobile(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<UpdateMobile.ResBody> successContent) {
                super.onSuccess(successContent);
                // The toast shows the server's response description rather than a local string.
                UiUtils.showToast(mContext, successContent.getResponse().getHeader().getRspDesc());
                ActivityResult activityResult = new ActivityResult();
                activityResult.changed = true;
                // The "activityResult" key here must match the key read in getActivityResult.
                setResult(RESULT_OK, new Intent().putExtra("activityResult", activityResult));
                // finish runs after setResult, so the caller receives RESULT_OK with the changed
                // flag set.
                finish();
            }
        }.appendUIConfig(DialogConfig.build())
                .startRequest();
    }
}
