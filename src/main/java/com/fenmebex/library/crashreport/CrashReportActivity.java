/*
 * Shows a crash report handed over through an Intent extra. startActivity packs the text and
 * launches this screen in a fresh task, and onCreate reads the text back and hides the detail
 * area. One button works as a two-step switch keyed on its own label: the first press reveals the
 * report and relabels the button, and the second shows a short toast and closes. The close button
 * only finishes.
 */
package com.fenmebex.library.crashreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmebex.yichang.R;

/**
 * 显示日志详情的activity，用户可以选择发送日志
 */
public class CrashReportActivity extends Activity {

    /**
     * Extra key written by startActivity and read back in onCreate, so both sides must use this
     * same constant.
     */
    private static final String EXTRA_CRASH_REPORT = "crash_report";

    private Button mViewOrPostLogBtn;

    private Button mCloseBtn;

    private String mCrashReport;

    private TextView mLogReportText;

    private HorizontalScrollView mReportDetailContainer;

    /**
     * The button labels also serve as the button's state, because onClick compares the current
     * text with STATE_STRING_VIEW_LOG. Changing either string keeps working only because both
     * sides use these constants.
     */
    private final static String STATE_STRING_VIEW_LOG = "日志详情";

    private final static String STATE_STRING_POST_LOG = "反馈问题";

    public static void startActivity(Context context, String crashReport) {
        Intent intent = new Intent(context, CrashReportActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start this screen.
        // Together with CLEAR_TASK it removes whatever was already in that task, so the report
        // screen becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If the extra is missing, the report is null.
        intent.putExtra(EXTRA_CRASH_REPORT, crashReport);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);

        mCrashReport = getIntent().getStringExtra(EXTRA_CRASH_REPORT);

        mReportDetailContainer = (HorizontalScrollView) findViewById(R.id.hsv_report_detail);
        mReportDetailContainer.setVisibility(View.GONE);

        mLogReportText = (TextView) findViewById(R.id.tv_report_detail);
        mLogReportText.setTextIsSelectable(true);

        mViewOrPostLogBtn = (Button) findViewById(R.id.btn_view_or_post);
        mViewOrPostLogBtn.setText(STATE_STRING_VIEW_LOG);
        mViewOrPostLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewOrPostLogBtn.getText().toString().equals(STATE_STRING_VIEW_LOG)) {
                    mReportDetailContainer.setVisibility(View.VISIBLE);
                    mLogReportText.setVisibility(View.VISIBLE);
                    mLogReportText.setText(mCrashReport);
                    mViewOrPostLogBtn.setText(STATE_STRING_POST_LOG);
                } else {
                    Toast.makeText(getApplicationContext(), "posting report", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        mCloseBtn = (Button) findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
