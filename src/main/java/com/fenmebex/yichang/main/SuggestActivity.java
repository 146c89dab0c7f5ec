/*
 * Collects user feedback: a phone number, free text and checked feedback-type tags. All feedback
 * types are loaded once, then filtered by projectId into a three-column grid according to the
 * selected radio button ("1" for bus, "0" for others). mProjectType holds that choice and is sent
 * with the feedback. Submit requires a non-empty 11-character phone number and either text or at
 * least one tag, then posts SaveFeedback, toasts the response description and finishes.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.webservice.commonhandler.GetFeedbackTypes;
import com.fenmebex.yichang.webservice.commonhandler.SaveFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestActivity extends BaseActivity {
    private static final String EVENT_ID = "cbd_029";
    private EditText mPhoneNumberText;
    private EditText mSuggestContentText;


    private RecyclerView mSuggestTypesView;
    private SuggestTipAdapter mAdapter;

    private List<GetFeedbackTypes.FeedType> mFeedbackTypes;
    /**
     * Defaults to "1", matching the bus button. refreshFeedbackTypes updates it even before the
     * types arrive, so a radio switch made during loading is applied once the list loads.
     */
    private String mProjectType = "1";

    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SuggestActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        mAdapter = new SuggestTipAdapter();

        RadioButton busRadioBtn = (RadioButton) findViewById(R.id.rbt_bus);
        // Only the checked transition acts. The false callback fired on the button being unchecked
        // is ignored, so each switch refreshes once.
        busRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    refreshFeedbackTypes(mFeedbackTypes, "1");
                }
            }
        });
        final RadioButton othersBtn = (RadioButton) findViewById(R.id.rbt_others);
        othersBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    refreshFeedbackTypes(mFeedbackTypes, "0");
                }
            }
        });

        mPhoneNumberText = (EditText) findViewById(R.id.tv_phone_number);
        // Pre-fills the number from the cache only for a logged-in member; otherwise the field
        // starts as the layout leaves it.
        if (CachePrefs.isLogin(mContext)) {
            mPhoneNumberText.setText(CachePrefs.getPhoneNumber(this));
        }
        mSuggestContentText = (EditText) findViewById(R.id.tv_suggest);
        mSuggestTypesView = (RecyclerView) findViewById(R.id.recyclerView);
        mSuggestTypesView.setLayoutManager(new GridLayoutManager(mContext, 3));
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.row_spacing));
        mSuggestTypesView.addItemDecoration(decoration);

        Button submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a patch file path under external storage to TinkerInstaller on every tap,
                // before any of the feedback checks below run.
                TinkerInstaller.onReceiveUpgradePatch(SuggestActivity.this.getContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.abc");
                String phoneNumber = mPhoneNumberText.getText().toString().trim();
                String content = mSuggestContentText.getText().toString().trim();
                // Comma-joined checked tags, or "" when none are checked.
                String subject = mAdapter.getCheckedSuggestTypes();
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiUtils.showToast(mContext, R.string.suggest_no_phone_warring);
                    return;
                }
                if (phoneNumber.length() != 11) {
                    UiUtils.showToast(mContext, R.string.suggest_invalid_phone);
                    return;
                }
                // Text alone or tags alone is enough; only both being empty is rejected.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(subject)) {
                    UiUtils.showToast(mContext, R.string.suggest_content_tip_warring);
                    return;
                }
                postSuggest(phoneNumber, content, subject);
            }
        });
        loadSuggestTips();
    }

    private void loadSuggestTips() {
        // Stores the full list, even when it is empty, and refreshes the grid only when it holds
        // at least one type.
        new HttpTask<GetFeedbackTypes.ResBody>(this, new GetFeedbackTypes(), new EmptyBody()) {
            @Override
            protected void onSuccess(SuccessContent<GetFeedbackTypes.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetFeedbackTypes.ResBody> response = successContent.getResponse();
                GetFeedbackTypes.ResBody resBody = response.getBody();

                mFeedbackTypes = resBody.dictionaryItemList;

                if (resBody.dictionaryItemList != null && resBody.dictionaryItemList.size() > 0) {
                    refreshFeedbackTypes(mFeedbackTypes, mProjectType);
                }


            }
        }.startRequest();
    }

    /**
     * Keeps only types whose projectId equals projectType. For example, projectIds "1","0","1"
     * with projectType "1" give two items. A null list only records the chosen type. Each call
     * resets the adapter's checked state through setData.
     */
    private void refreshFeedbackTypes(List<GetFeedbackTypes.FeedType> feedTypes, String projectType) {
        mProjectType = projectType;
        // the types may not be loaded yet
        if (feedTypes == null) {
            return;
        }
        List<GetFeedbackTypes.FeedType> projectTypes = new ArrayList<>();
        for (GetFeedbackTypes.FeedType feedType : feedTypes) {
            if (projectType.equals(feedType.projectId)) {
                projectTypes.add(feedType);
            }
        }
        mSuggestTypesView.setAdapter(mAdapter);
        mAdapter.setData(projectTypes);
        mSuggestTypesView.setVisibility(View.VISIBLE);
    }

    /**
     * memberId comes from the cache, and the project type is whichever radio choice was last
     * recorded.
     */
    private void postSuggest(String phoneNumber, String content, String subject) {
        SaveFeedback.ReqBody reqBody = new SaveFeedback.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.mobileNo = phoneNumber;
        reqBody.content = content;
        reqBody.projectType = mProjectType;
        reqBody.subject = subject;
        new HttpTask<EmptyBody>(this, new SaveFeedback(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);
                UiUtils.showToast(mContext, successContent.getResponse().getHeader().getRspDesc());
                finish();
            }
        }.startRequest();
    }

    /**
     * Grid adapter. mCheckedCache maps a tag key to its checked state and is the source for
     * getCheckedSuggestTypes.
     */
    private class SuggestTipAdapter extends RecyclerView.Adapter<SuggestViewHolder> {

        private List<GetFeedbackTypes.FeedType> feedTypes = new ArrayList<>();
        private Map<String, Boolean> mCheckedCache = new HashMap<>();

        /**
         * Clears all checks and seeds each feedbackName as unchecked, so switching project type
         * discards earlier selections.
         */
        public void setData(List<GetFeedbackTypes.FeedType> feedTypes) {
            mCheckedCache.clear();
            for (GetFeedbackTypes.FeedType feedType : feedTypes) {
                mCheckedCache.put(feedType.feedbackName, false);
            }
            this.feedTypes = feedTypes;
            notifyDataSetChanged();
        }

        /**
         * Appends every key whose value is true followed by a comma, then cuts at the last comma.
         * For example, A=true, B=false, C=true builds "A,C," and returns "A,C". HashMap order is
         * not defined, so the order of names can vary.
         */
        public String getCheckedSuggestTypes() {
            if (mCheckedCache.keySet().size() == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (String key : mCheckedCache.keySet()) {
                boolean isChecked = mCheckedCache.get(key);
                if (isChecked) {
                    builder.append(key).append(",");
                }
            }
            if (TextUtils.isEmpty(builder.toString())) {
                return "";
            }
            int index = builder.lastIndexOf(",");
            return builder.substring(0, index);
        }

        @Override
        public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SuggestViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_suggest_gridview, parent, false));
        }

        @Override
        public void onBindViewHolder(SuggestViewHolder holder, int position) {
            // The listener is replaced before setChecked. Otherwise a recycled holder's old
            // listener would write this state under the previous item's key when setChecked fires.
            final GetFeedbackTypes.FeedType feedType = feedTypes.get(position);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCheckedCache.put(feedType.feedbackId, isChecked);
                }
            });
            holder.checkBox.setText(feedType.feedbackName);
            // A key with no entry shows as unchecked instead of failing on unboxing null.
            Boolean selected = mCheckedCache.get(feedType.feedbackId);
            if (selected == null) {
                selected = false;
            }
            holder.checkBox.setChecked(selected);
        }

        @Override
        public int getItemCount() {
            return feedTypes.size();
        }
    }


}
