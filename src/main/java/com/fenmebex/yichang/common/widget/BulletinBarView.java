/*
 * Shows the first announcement for a project type as a one-line bar that stays hidden until data
 * arrives. `initialize` checks the type and requests announcements through `HttpTask`. On success
 * it stores the list in `mAnnounces`, sets the title and shows the bar. The click listener set up
 * in `initViews` reads that same list and opens the first entry's `redirectUrl` in
 * `HybridWebViewActivity`. Only `onSuccess` makes the bar visible, so it stays gone unless a
 * request succeeds and the first entry has a title.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.ProjectType;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.webservice.commonhandler.GetAnnounce;

import java.util.List;

public class BulletinBarView extends LinearLayout {


    private TextView                     mTitleText;
    private ImageView                    mArrowIcon;
    /**
     * Set only by the request's `onSuccess` and null until then, so taps before a response do
     * nothing.
     */
    private List<GetAnnounce.Announce>   mAnnounces;

    public BulletinBarView(Context context) {
        super(context);
        initViews(context);
    }

    public BulletinBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BulletinBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Starts hidden. Only a successful response whose first entry has a non-empty title makes
        // the bar visible.
        setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View v = LayoutInflater.from(context).inflate(R.layout.view_bulletin_bar, null);
        addView(v, params);
        mTitleText = (TextView) v.findViewById(R.id.tv_title);
        mArrowIcon = (ImageView) v.findViewById(R.id.iv_arrow);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first announcement is used, the same one whose title is shown. An empty
                // `redirectUrl` makes the tap a no-op.
                if (mAnnounces != null && mAnnounces.size() > 0) {
                    GetAnnounce.Announce announce = mAnnounces.get(0);
                    if (!TextUtils.isEmpty(announce.redirectUrl)) {
                        StartCommand command = new StartCommand(announce.redirectUrl);
                        HybridWebViewActivity.openActivity(context, command);
                    }
                }
            }
        });
    }

    /**
     * Throws a `RuntimeException` for a null or empty `projectType` and for `ProjectType.ALL`, so
     * callers must pass one specific type. The activity is handed to `HttpTask` for the request.
     */
    public <T extends BaseActivity> void initialize(T activity, String projectType) {
        if (TextUtils.isEmpty(projectType)) {
            throw new RuntimeException("projectType was not specified.");
        }
        if (ProjectType.ALL.equals(projectType)) {
            throw new RuntimeException("projectType should only be BUS, Car or Others");
        }
        GetAnnounce.ReqBody reqBody = new GetAnnounce.ReqBody();
        reqBody.projectType = projectType;

        new HttpTask<GetAnnounce.ResBody>(activity, new GetAnnounce(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetAnnounce.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetAnnounce.ResBody> response = successContent.getResponse();
                GetAnnounce.ResBody resBody = response.getBody();
                // The list is replaced on every response. A later empty response does not hide a
                // bar shown earlier, because nothing here sets it back to GONE.
                mAnnounces = resBody.announceList;
                if (mAnnounces != null && mAnnounces.size() > 0) {
                    if (!TextUtils.isEmpty(mAnnounces.get(0).title)) {
                        mTitleText.setText(mAnnounces.get(0).title);
                        // The arrow is hidden when the first entry has no `announce` text. Nothing
                        // here makes it visible again.
                        if (TextUtils.isEmpty(mAnnounces.get(0).announce)) {
                            mArrowIcon.setVisibility(View.GONE);
                        }
                        setVisibility(View.VISIBLE);
                    }
                }
            }
        }.ignoreError().startRequest();
    }
}
