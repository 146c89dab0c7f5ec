/*
 * Edits one field of a member profile (alias, full name or signature, chosen by a ModifyType
 * value) and saves it to the server. Callers open it through startActivity with the member data,
 * the type and a character limit. onCreate reads those extras, sets up input filters and a
 * remaining-characters counter, then prefills the field. Submit sends an UpdateMemberInfo request
 * holding every current profile value with only the edited one replaced. On a non-null response
 * body it returns RESULT_OK with needRefresh set and finishes, and callers read that back through
 * getActivityResult.
 */
package com.fenmebex.yichang.main.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.ui.CleanableEditText;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.memberhandler.GetMemberInfo;
import com.fenmebex.yichang.webservice.memberhandler.UpdateMemberInfo;

import java.io.Serializable;

/**
 * @ClassName: EditUserInfoActivity
 * @Description: 修改用户信息界面
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the member data; the object travels as a Serializable and onCreate reads it
     * back with getSerializableExtra.
     */
    private static final String EXTRA_EDIT_USER_INFO = "edtUserInfo";           // 用户信息
    private static final String EXTRA_EDIT_USER_TYPE = "edtUserType";           // 编辑信息Type
    private static final String EXTRA_MAX_LIMIT = "maxLimit";                   // 最大字数限制

    private CleanableEditText mContentEdit;

    private TextView mWordNumberText;

    private Button mSubmitBtn;

    private GetMemberInfo.ResBody mMemberInfo;

    private int mMaxLimit;

    /**
     * Holds one of the ModifyType constants, or 0 if the extra was absent, in which case no branch
     * in loadUserInfo or updateMemberInfo matches.
     */
    private int mType;                                                          // 当前页面类型（用户别称、全名或签名）

    /**
     * 启动当前Activity
     */
    public static void startActivity(Activity context, int requestCode, GetMemberInfo.ResBody memberInfo, int type, int maxLimit) {
        // Opens the editor for a result, so the caller gets the ActivityResult in onActivityResult
        // under the same requestCode.
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra(EXTRA_EDIT_USER_INFO, memberInfo);
        intent.putExtra(EXTRA_EDIT_USER_TYPE, type);
        intent.putExtra(EXTRA_MAX_LIMIT, maxLimit);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the result that the success handler in updateMemberInfo stores under the
     * "activityResult" key.
     */
    public static ActivityResult getActivityResult(Intent intent) {
        // A canceled activity or a result with no extras gives null, so callers must null-check
        // before reading needRefresh.
        if (intent == null || intent.getExtras() == null) {
            return null;
        }

        return (ActivityResult) intent.getSerializableExtra("activityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_edit_alias_name);

        Intent intent = getIntent();
        mMemberInfo = (GetMemberInfo.ResBody) intent.getSerializableExtra(EXTRA_EDIT_USER_INFO);
        // If the extra is missing the limit is 0, and the LengthFilter below then accepts no
        // characters at all.
        mMaxLimit = intent.getIntExtra(EXTRA_MAX_LIMIT, 0);

        mContentEdit = (CleanableEditText) findViewById(R.id.edt_content);
        // The filters are set before loadUserInfo, so they also apply to the prefilled text it
        // sets: the length filter cuts it to mMaxLimit and the newline filter drops line breaks.
        mContentEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(mMaxLimit),
                new NoSpecialStringsFilter() });

        mWordNumberText = (TextView) findViewById(R.id.tv_word_number);
        // Starts the counter at the full limit; the watcher below corrects it as soon as
        // loadUserInfo sets the prefilled text.
        mWordNumberText.setText(getString(R.string.user_edt_info_name_left_num, String.valueOf(mMaxLimit)));

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Remaining count is the limit minus the current length, for example a limit of 20
                // with "abc" typed shows 17.
                int leftNum = mMaxLimit - s.length();
                mWordNumberText.setText(getString(
                        R.string.user_edt_info_name_left_num, String.valueOf(leftNum)));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Walks from the end toward the start so that removing a newline does not shift
                // the indices still to be checked; each replace also re-fires this watcher on the
                // shorter text.
                for (int i = s.length(); i > 0; i--) {
                    if (s.subSequence(i - 1, i).toString().equals("\n")) {
                        s.replace(i - 1, i, "");
                    }
                }
            }
        };
        // The watcher is registered before loadUserInfo so that the prefilled text also updates
        // the counter.
        mContentEdit.addTextChangedListener(textWatcher);

        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);

        mType = intent.getIntExtra(EXTRA_EDIT_USER_TYPE, 0);
        loadUserInfo(mType, mMemberInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the request starts so it does not cover any dialog or
            // toast that follows.
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            updateMemberInfo();
        }
    }

    /**
     * Passed back in the result intent; needRefresh is set only after a successful update.
     */
    public static class ActivityResult implements Serializable {

        public boolean needRefresh = false;
    }

    /**
     * 阻止输入特殊字符的过滤器
     */
    public static class NoSpecialStringsFilter extends LoginFilter.UsernameFilterGMail {

        /**
         * Passing false means characters that isAllowed rejects are dropped from the input instead
         * of being kept.
         */
        public NoSpecialStringsFilter() {
            super(false);
        }

        @Override
        public boolean isAllowed(char c) {
            // Only the newline character is rejected; every other character, including spaces and
            // symbols, passes through.
            if (c == '\n') {
                return false;
            }
            return true;
        }
    }

    /**
     * 加载用户详细信息
     * @param type          用户信息类型
     * @param memberInfo    用户信息元数据
     */
    private void loadUserInfo(int type, GetMemberInfo.ResBody memberInfo) {

        // Each type sets the title, the hint and the starting text from the matching member field;
        // an unknown type leaves the field empty with the layout's defaults.
        if (type == ModifyType.ALIAS_NAME) { // 编辑别名
            setTitle(R.string.user_edt_info_alias_name);
            mContentEdit.setHint(R.string.user_edt_info_alias_nick_name_tip);
            mContentEdit.setText(memberInfo.aliasName);
        } else if (type == ModifyType.FULL_NAME) { // 编辑全名
            setTitle(R.string.user_edt_info_full_name);
            mContentEdit.setHint(R.string.user_edt_info_alias_full_name_tip);
            mContentEdit.setText(memberInfo.fullName);
        } else if (type == ModifyType.SIGNATURE) { // 编辑签名
            mMaxLimit = 25;
            setTitle(R.string.user_edt_info_signature);
            mContentEdit.setHint(R.string.user_edt_info_alias_signature_tip);
            mContentEdit.setText(memberInfo.signature);
        }
    }

    private void updateMemberInfo() {
        // The text is not trimmed, so input made only of spaces is not empty here and gets
        // submitted.
        String modifyInfo = this.mContentEdit.getText().toString();
        if (TextUtils.isEmpty(modifyInfo)) {
            // The tip shown for empty input is the same text used as the field hint for the
            // current type.
            String tipMessage = "";

            // 根据页面类型选择提示信息
            if (mType == ModifyType.ALIAS_NAME) {
                tipMessage = getString(R.string.user_edt_info_alias_nick_name_tip);
            } else if (mType == ModifyType.FULL_NAME) {
                tipMessage = getString(R.string.user_edt_info_alias_full_name_tip);
            } else if(mType == ModifyType.SIGNATURE) {
                tipMessage = getString(R.string.user_edt_info_alias_signature_tip);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(tipMessage);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } else {
            // With no member data nothing is sent and no feedback is shown.
            if (mMemberInfo != null) {
                // Every profile field is copied from the current member data so the update leaves
                // the fields not being edited at their present values.
                UpdateMemberInfo.ReqBody body = new UpdateMemberInfo.ReqBody();
                body.memberId = mMemberInfo.memberId;
                body.email = mMemberInfo.email;
                body.headerImage = mMemberInfo.headImage;
                body.loginName = mMemberInfo.loginName;
                body.gender = mMemberInfo.gender;
                body.signature = mMemberInfo.signature;
                body.fullName = mMemberInfo.fullName;
                body.aliasName = mMemberInfo.aliasName;

                // Only the field matching mType is overwritten with the typed text.
                if (mType == ModifyType.ALIAS_NAME) {
                    body.aliasName = mContentEdit.getText().toString();
                } else if (mType == ModifyType.FULL_NAME) {
                    body.fullName = mContentEdit.getText().toString();
                } else if (mType == ModifyType.SIGNATURE) {
                    body.signature = mContentEdit.getText().toString();
                }

                new HttpTask<UpdateMemberInfo.ResBody>(this, new UpdateMemberInfo(), body) {

                    @Override
                    protected void onSuccess(SuccessContent<UpdateMemberInfo.ResBody> successContent) {
                        super.onSuccess(successContent);

                        Response<UpdateMemberInfo.ResBody> response = successContent.getResponse();
                        UpdateMemberInfo.ResBody responseBody = response.getBody();
                        // A null body leaves the screen open with no toast, no result and no local
                        // update.
                        if (responseBody != null) {
                            // Shows the server's own response description as the success message.
                            UiUtils.showToast(mContext, response.getHeader().getRspDesc());
                            // The local copy is refreshed from the server's reply, not from the
                            // typed text, so any normalization the server does is what gets kept.
                            mMemberInfo.memberId = responseBody.memberId;
                            mMemberInfo.email = responseBody.email;
                            mMemberInfo.headImage = responseBody.headImage;
                            mMemberInfo.signature = responseBody.signature;
                            mMemberInfo.fullName = responseBody.fullName;
                            mMemberInfo.loginName = responseBody.loginName;
                            mMemberInfo.aliasName = responseBody.aliasName;
                            mMemberInfo.gender = responseBody.gender;

                            ActivityResult result = new ActivityResult();
                            result.needRefresh = true;
                            // Sets the result under the same key that getActivityResult reads,
                            // then finishing delivers it to the caller.
                            setResult(RESULT_OK, new Intent().putExtra("activityResult", result));
                            finish();
                        }
                    }
                }.startRequest();
            }
        }

    }

    /**
     * ModifyType
     * 用户信息类型常量
     */
    public interface ModifyType {

        /**
         * The three values used for mType and the type argument of startActivity.
         */
        int ALIAS_NAME = 1;                                                     // 编辑用户别称

        int FULL_NAME = 2;                                                      // 编辑全名

        int SIGNATURE = 3;                                                      // 编辑用户个性签名
    }
}
