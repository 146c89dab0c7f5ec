/*
 * Shows the logged-in member's profile and lets them edit it. `onCreate` sends a logged-out user
 * to login and closes. Otherwise it wires the profile rows and fetches the profile with a
 * `GetMemberInfo` request; the reply is kept in `mResBody`, copied into `CachePrefs` and shown in
 * the views. Rows act only once `mResBody` holds a member id. Text fields, phone and password open
 * their own screens, and a positive result from the text or phone screen refetches the profile. A
 * gender choice is sent through `UpdateMemberInfo`, built from `mResBody`, and a successful update
 * also refetches.
 */
package com.fenmebex.yichang.main.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.webservice.memberhandler.GetMemberInfo;
import com.fenmebex.yichang.webservice.memberhandler.UpdateMemberInfo;

import java.util.Arrays;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, EditUserInfoActivity.ModifyType
{
	private static final String EVENT_ID = "cbd_027";
	/**
	 * Gender codes match the strings compared in the profile-loading method and the dialog item
	 * order, where index 0 is woman and 1 is man.
	 */
	public static final String FEMALE = "0";
	public static final String MALE = "1";
	private static final int REQUEST_CODE_UPDATE_USER_INFO = 1;
	private static final int REQUEST_CODE_CHANGE_PHONE_NUMBER = 2;

	/**
	 * Last successful `GetMemberInfo` body; it is null until the first load finishes, and the
	 * click handler refuses to act until then. The update request also copies its unchanged fields
	 * from here.
	 */
	private GetMemberInfo.ResBody mResBody;
	/**
	 * One request object is reused for every gender update, so the gender written by the dialog
	 * stays set between updates.
	 */
	private UpdateMemberInfo.ReqBody mReqBody = new UpdateMemberInfo.ReqBody();

	/**
	 * The caller gets `RESULT_OK` back when this screen is left with the back key.
	 */
	public static void startActivityForResult(Activity fromActivity, int requestCode)
	{
		Intent intent = new Intent(fromActivity, UserCenterActivity.class);
		fromActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// The login check runs before any view is wired; finishing afterwards keeps this screen
		// out of the back stack behind the login screen.
		if ( LoginActivity.isLogin(mContext) )
		{
			onActivityInitialize();
		} else
		{
			LoginActivity.startActivity(this);
			finish();
		}
	}

	private void onActivityInitialize()
	{
		findViewById(R.id.rl_user_photo).setOnClickListener(this);
		findViewById(R.id.rl_user_nickname).setOnClickListener(this);
		findViewById(R.id.rl_user_real_name).setOnClickListener(this);
		findViewById(R.id.rl_user_gender).setOnClickListener(this);
		findViewById(R.id.rl_user_sign).setOnClickListener(this);
		findViewById(R.id.rl_user_phone_number).setOnClickListener(this);
		findViewById(R.id.rl_user_change_pwd).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(R.string.user_center_confirm_logout);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirming logout overwrites the cached member id and authorize code
						// with empty strings before opening the login screen.
						CachePrefs.setMemberId(mContext, "");
						CachePrefs.setKeyAuthorizeCode(mContext, "");
						LoginActivity.startActivity(UserCenterActivity.this);
						finish();
					}
				});
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			}
		});
		loadUserInfo();
	}

	private void loadUserInfo()
	{
		// The request is keyed by the member id and phone number cached from the previous load or
		// login.
		GetMemberInfo.ReqBody reqBody = new GetMemberInfo.ReqBody();
		reqBody.memberId = CachePrefs.getMemberId(this);
		reqBody.mobileNo = CachePrefs.getPhoneNumber(this);
		new HttpTask<GetMemberInfo.ResBody>(this, new GetMemberInfo(), reqBody)
		{
			@Override
			protected void onSuccess(SuccessContent<GetMemberInfo.ResBody> successContent)
			{
				super.onSuccess(successContent);
				Response<GetMemberInfo.ResBody> response = successContent.getResponse();
				// The body is kept for later clicks and for building the update request, then
				// rendered.
				mResBody = response.getBody();
				loadMemberInfo(mResBody);
			}
		}.appendUIConfig(DialogConfig.build()).startRequest();
	}

	@Override
	public void onClick(View v)
	{
		// Every row, including phone and password, is blocked until a profile with a non-empty
		// member id has loaded.
		if ( mResBody == null || TextUtils.isEmpty(mResBody.memberId) )
		{
			UiUtils.showToast(this, R.string.web_service_network_is_not_available);
			return;
		}

		switch ( v.getId() )
		{
			case R.id.rl_user_photo:
			{

			}
			break;

			case R.id.rl_user_nickname:
			{
				EditUserInfoActivity.startActivity(this, REQUEST_CODE_UPDATE_USER_INFO, mResBody, ALIAS_NAME, 15);
			}
			break;

			case R.id.rl_user_real_name:
			{
				EditUserInfoActivity.startActivity(this, REQUEST_CODE_UPDATE_USER_INFO, mResBody, FULL_NAME, 15);
			}
			break;

			case R.id.rl_user_gender:
			{
				TextView tv_gender = (TextView) findViewById(R.id.tv_gender);
				// Item order mirrors the gender codes, so the chosen index can be sent as the code
				// directly: tapping the man item gives `which` = 1, sent as "1".
				CharSequence[] item_gender = {getString(R.string.gender_woman), getString(R.string.gender_man)};

				AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterActivity.this);
				// The current label is looked up among the items to preselect it; a label matching
				// neither gives -1 and no preselection.
				builder.setSingleChoiceItems(item_gender, Arrays.asList(item_gender).indexOf(tv_gender.getText()), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mReqBody.gender = String.valueOf(which);
						// Sends the update at once with the new gender; the profile is refetched
						// only after the server accepts it.
						loadMemberInfo();
						dialog.dismiss();
					}
				});
				builder.show();
			}
			break;

			case R.id.rl_user_sign:
			{
				EditUserInfoActivity.startActivity(this, REQUEST_CODE_UPDATE_USER_INFO, mResBody, SIGNATURE, 25);
			}
			break;

			case R.id.rl_user_phone_number:
			{
				ChangePhoneNumberActivity.startActivityForResult(this, REQUEST_CODE_CHANGE_PHONE_NUMBER);
			}
			break;

			case R.id.rl_user_change_pwd:
			{
				ChangePasswordActivity.startActivity(this);
			}
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back always reports `RESULT_OK`, whether or not anything was edited.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored; each child's result data says whether the profile
		// changed and needs refetching.
		if ( resultCode == RESULT_OK )
		{
			switch ( requestCode )
			{
				case REQUEST_CODE_UPDATE_USER_INFO:
					if ( EditUserInfoActivity.getActivityResult(data).needRefresh )
					{
						loadUserInfo();
					}
					break;

				case REQUEST_CODE_CHANGE_PHONE_NUMBER:
					if ( ChangePhoneNumberActivity.getActivityResult(data).changed )
					{
						loadUserInfo();
					}
					break;
			}
		}
	}

	/**
	 * Copies the reply into the cache first, so the member id and authorize code used by later
	 * requests track the server, then fills each view.
	 */
	private void loadMemberInfo(GetMemberInfo.ResBody resBody)
	{
		CachePrefs.setMemberId(mContext, resBody.memberId);
		CachePrefs.setAliasName(mContext, resBody.aliasName);
		CachePrefs.setKeyAuthorizeCode(mContext, resBody.authorizeCode);
		CachePrefs.setFullName(mContext, resBody.fullName);
		CachePrefs.setPhoneNumber(mContext, resBody.mobileNo);
		CachePrefs.setUserGender(mContext, resBody.gender);
		ImageView img_head_photo = (ImageView) findViewById(R.id.img_head_photo);
		if ( !TextUtils.isEmpty(resBody.headImage) )
		{
			Picasso.with(mContext).load(resBody.headImage).into(img_head_photo);
		}

		// Gender "1" and any other value, including null, both get the same default head drawable;
		// only "0" gets the woman drawable.
		if ( "0".equals(resBody.gender) )
		{
			img_head_photo.setImageResource(R.drawable.ic_common_head_woman);
		}
		else if ( "1".equals(resBody.gender) )
		{
			img_head_photo.setImageResource(R.drawable.ic_common_head2);
		}
		else
		{
			img_head_photo.setImageResource(R.drawable.ic_common_head2);
		}

		TextView tv_alias_name = (TextView) findViewById(R.id.tv_alias_name);
		tv_alias_name.setText(resBody.aliasName);

		TextView tv_full_name = (TextView) findViewById(R.id.tv_full_name);
		tv_full_name.setText(resBody.fullName);

		// Any gender except "0", null included, is labelled as man.
		String gender = "0".equals(resBody.gender) ? getString(R.string.gender_woman) : getString(R.string.gender_man);

		TextView tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_gender.setText(gender);

		TextView tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_signature.setText(resBody.signature);

		TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

		tv_phone_number.setText(resBody.mobileNo);
	}

	/**
	 * Builds the update from the last loaded body, so every field other than gender is sent back
	 * unchanged; it is reached only from the gender dialog, after the click guard has ensured
	 * `mResBody` is set.
	 */
	private void loadMemberInfo()
	{
		mReqBody.memberId = CachePrefs.getMemberId(mContext);

		mReqBody.email = mResBody.email;
		mReqBody.headerImage = mResBody.headImage;
		mReqBody.loginName = mResBody.loginName;
		mReqBody.signature = mResBody.signature;

		mReqBody.fullName = mResBody.fullName;
		mReqBody.aliasName = mResBody.aliasName;
		// On success the profile is reloaded, which re-caches and redraws everything through the
		// loading method above.
		new HttpTask<UpdateMemberInfo.ResBody>(this, new UpdateMemberInfo(), mReqBody)
		{
			@Override
			protected void onSuccess(SuccessContent<UpdateMemberInfo.ResBody> successContent)
			{
				super.onSuccess(successContent);
				loadUserInfo();
			}
		}.startRequest();
	}
}
