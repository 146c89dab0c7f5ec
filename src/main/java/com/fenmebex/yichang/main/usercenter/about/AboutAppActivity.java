/*
 * Shows the app name in a version line and wires the rows of an about screen. Tapping the version
 * row starts a new-version check and shows its progress and result in a status text. A flag blocks
 * overlapping checks, and only the result callback clears it. Other rows open the about-us and
 * help screens; the welcome row's handler does nothing. The online-service row is handed to
 * `SwitchChecker`.
 */
package com.fenmebex.yichang.main.usercenter.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.SwitchChecker;
import com.fenmebex.yichang.common.upgrade.VersionCheckCallback;
import com.fenmebex.yichang.common.upgrade.VersionChecker;

public class AboutAppActivity extends BaseActivity
{
	private static final String EVENT_ID = "cbd_030";

	/**
	 * Set before a check starts and cleared only when a result arrives, so taps during a check are
	 * ignored.
	 */
	private boolean mCheckOnProgress = false;
	private TextView mCheckStatusText;
	private View mProgressBar;

	public static void startActivity(Activity fromActivity)
	{
		Intent intent = new Intent(fromActivity, AboutAppActivity.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		// Status text and spinner are kept in fields because the version-check callbacks update
		// them after `onCreate` returns.
		mCheckStatusText = (TextView) findViewById(R.id.tv_check_status);
		mProgressBar = findViewById(R.id.progressBar);
		((TextView) findViewById(R.id.tv_app_version))
				.setText(getString(R.string.about_app_version, AppUtils.getAppName(mContext)));

		findViewById(R.id.rl_check_new_version).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( !mCheckOnProgress )
				{
					mCheckOnProgress = true;
					VersionChecker.checkNewVersion(AboutAppActivity.this, new VersionCheckCallback()
					{
						@Override
						public void onPreviewCheck()
						{
							// Called as the check begins: the spinner is shown and the status
							// reads as checking.
							mProgressBar.setVisibility(View.VISIBLE);
							mCheckStatusText.setText(R.string.about_check_version);
						}

						@Override
						public void onCheckResult(boolean haveNewVersion)
						{
							// Cleared first so the next tap can start a fresh check; both outcomes
							// hide the spinner and differ only in the message.
							mCheckOnProgress = false;
							if ( haveNewVersion )
							{
								mProgressBar.setVisibility(View.GONE);
								mCheckStatusText.setText(R.string.about_have_new_version);
							}
							else
							{
								mProgressBar.setVisibility(View.GONE);
								mCheckStatusText.setText(R.string.about_already_latest_version);
							}
						}

						@Override
						public boolean allowPopUpNewVersionDialog()
						{
							// Answers true on every check, letting the checker show its own
							// new-version dialog.
							return true;
						}
					});
				}
			}
		});

		findViewById(R.id.ll_about_us).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AboutUsActivity.startActivity(AboutAppActivity.this);
			}
		});

		findViewById(R.id.ll_help_center).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HelpCenterActivity.startActivity(AboutAppActivity.this);
			}
		});

		findViewById(R.id.ll_welcome).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// The online-service row view is passed to `SwitchChecker.checkMineCenterService` along
		// with this activity.
		SwitchChecker.checkMineCenterService(this, findViewById(R.id.ll_online_service));
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
