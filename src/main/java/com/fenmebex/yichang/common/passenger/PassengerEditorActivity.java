/*
 * Lets the user create a passenger or edit an existing one, sends the result to the server and
 * reports back to the caller through the activity result. The static launchers put the mode flag
 * and, for editing, the linker into the intent. onCreate reads them, fills the form, and wires the
 * certificate-type picker, the birthday picker and the submit button. The submit click validates
 * the form and calls submit, whose add or update request finishes the activity on success. A
 * duplicate-certificate response on add goes to showDialog, which can switch the activity into
 * update mode and call submit again.
 */
package com.fenmebex.yichang.common.passenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmebex.library.datetimepicker.DatePickerDialog;
import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.linkerhandler.AddLinker;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;
import com.fenmebex.yichang.webservice.linkerhandler.UpdateLinker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 乘车人添加/修改
 */
public class PassengerEditorActivity extends BaseActivity {

	/**
	 * Intent keys: EXTRA_IS_ADD picks add or update mode, and EXTRA_LINKER carries the passenger
	 * to edit.
	 */
	private static final String EXTRA_IS_ADD = "isAdd";
	private static final String EXTRA_LINKER = "linker";
	/**
	 * Public so the caller can read the boolean flag that each RESULT_OK result from this screen
	 * carries.
	 */
	public static final String EXTRA_NEED_REFRESH = "needRefresh";

	/**
	 * Gender codes sent to the server. When editing, any stored gender other than SEX_MAN, null
	 * included, checks the woman button.
	 */
	private static final String SEX_MAN = "1";
	private static final String SEX_WOMAN = "0";
	/**
	 * Body code the add response returns when the certificate number already exists; it leads to
	 * showDialog instead of finishing.
	 */
	private static final String RSP_CODE_CERT_REPEAT = "100";

	/**
	 * Starts in add mode with no linker, so the form opens empty with the ID card type.
	 */
	public static void startActivityForResult(Activity fromActivity, int requestCode) {
		Intent intent = new Intent(fromActivity, PassengerEditorActivity.class);
		intent.putExtra(EXTRA_IS_ADD, true);
		fromActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts in update mode for an existing linker; despite its name it also starts for a result
	 * with requestCode.
	 */
	public static void startActivity(Activity fromActivity, GetLinkerInfos.Linker linker, int requestCode) {
		Intent intent = new Intent(fromActivity, PassengerEditorActivity.class);
		intent.putExtra(EXTRA_IS_ADD, false);
		intent.putExtra(EXTRA_LINKER, linker);
		fromActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Reads the ActivityResult that the add path stores under the activityResult key. The update
	 * path and the duplicate dialog's cancel button don't set that key, so this returns null for
	 * them.
	 */
	public static PassengerListActivity.ActivityResult getActivityResult(Intent data) {
		if (data == null || data.getExtras() == null) {
			return null;
		}
		return (PassengerListActivity.ActivityResult) data.getSerializableExtra("activityResult");
	}

	private EditText mNameEdit;
	private TextView mPassengerTypeText;
	private EditText mCertificateNoEdit;
	private EditText mPhoneNumberEdit;
	private Button mSubmitBtn;
	private RadioGroup mSexGroup;
	private LinearLayout sexLayout;
	private TextView mBirthdayText;
	private LinearLayout birthdayLayout;

	private CharSequence[] idTypes;
	/**
	 * Maps each displayed label to its CertType code as a string. Lookups use the label text, so a
	 * label not from the array, such as a server-supplied type name, finds nothing.
	 */
	private HashMap<CharSequence, String> idTypeMap;
	/**
	 * Defaults to add mode; showDialog can set it to false later.
	 */
	private boolean mIsAdd = true;
	private GetLinkerInfos.Linker mLinker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_passenger_add_or_update);
		mNameEdit = (EditText) findViewById(R.id.et_name);
		mCertificateNoEdit = (EditText) findViewById(R.id.et_certificate_no);
		mPhoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit);

		// Assumes the array holds at least four labels in CertType order: ID card at index 0, then
		// passport, pass and Taiwan card.
		idTypes = getResources().getTextArray(R.array.passenger_cert_type);
		idTypeMap = new HashMap<>();//添加证件类型及其对应的id
		idTypeMap.put(idTypes[0], String.valueOf(CertType.IDCard.value()));
		idTypeMap.put(idTypes[1], String.valueOf(CertType.Passport.value()));
		idTypeMap.put(idTypes[2], String.valueOf(CertType.Pass.value()));
		idTypeMap.put(idTypes[3], String.valueOf(CertType.TaiwanCard.value()));

		LinearLayout passengerTypeLayout = (LinearLayout) findViewById(R.id.ll_passenger_type);
		mPassengerTypeText = (TextView) findViewById(R.id.tv_passenger_type);
		// The picker uses sexLayout and birthdayLayout, which are looked up further down. This
		// works because a click can only arrive after onCreate returns.
		passengerTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String passengerTypeStr = mPassengerTypeText.getText().toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// Preselects the current label's position. indexOf gives -1 when the text isn't in
				// the list, which leaves no item checked.
				builder.setSingleChoiceItems(idTypes, Arrays.asList(idTypes).indexOf(passengerTypeStr), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CharSequence selectedType = idTypes[which];
						mPassengerTypeText.setText(selectedType);
						//如果选择的证件类型为身份证，就不需要选择性别，也不需要填写生日
						if (String.valueOf(CertType.IDCard.value()).equals(idTypeMap.get(selectedType))) {
							sexLayout.setVisibility(View.GONE);
							birthdayLayout.setVisibility(View.GONE);
						} else {
							sexLayout.setVisibility(View.VISIBLE);
							birthdayLayout.setVisibility(View.VISIBLE);
						}
						// The tag keeps the chosen code so submit can fall back to it when the
						// label lookup fails.
						mPassengerTypeText.setTag(idTypeMap.get(selectedType));
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		mSexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		mBirthdayText = (TextView) findViewById(R.id.tv_birthday);
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String birthday = mBirthdayText.getText().toString();
				setBirthday(birthday);
			}
		});

		Intent intent = getIntent();
		//判断之前页面对该类的调用是添加乘车人还是修改乘车人
		mIsAdd = intent.getBooleanExtra(EXTRA_IS_ADD, true);
		mLinker = (GetLinkerInfos.Linker) intent.getSerializableExtra(EXTRA_LINKER);

		//添加乘车人的情况
		if (mIsAdd) {
			setTitle(R.string.passenger_title_add);//设置标题名为“添加乘车人”
			mSubmitBtn.setText(R.string.submit);//设置按钮文字为“提交”
			mPassengerTypeText.setText(idTypes[0]);//默认证件类别为“身份证”
			sexLayout.setVisibility(View.GONE);//因为默认乘车人所持证件为身份证 所以不需要性别信息
			birthdayLayout.setVisibility(View.GONE);//不需要生日信息
		}
		//修改乘车人的情况
		else {
			setTitle(R.string.passenger_title_modify);//设置标题名为“修改乘车人”
			mSubmitBtn.setText(R.string.edit);//设置按钮文字为“编辑”
			if (mLinker != null) {
				//设置名字
				mNameEdit.setText(mLinker.fullName);
				//设置证件类别
				mPassengerTypeText.setTag(mLinker.identityInfo.certTypeId);
				mPassengerTypeText.setText(mLinker.identityInfo.certTypeName);
				//设置证件号
				mCertificateNoEdit.setText(mLinker.identityInfo.certNumberTrue);
				//设置电话号码
				mPhoneNumberEdit.setText(mLinker.mobile);
				//设置性别
				mSexGroup.check(SEX_MAN.equals(mLinker.gender) ? R.id.rb_man : R.id.rb_woman);
				//设置生日
				mBirthdayText.setText(TextUtils.isEmpty(mLinker.birthday) ? "" : mLinker.birthday);
				//如果证件为身份证，则不用显示性别和生日
				if (String.valueOf(CertType.IDCard.value()).equals(mLinker.identityInfo.certTypeId)) {
					sexLayout.setVisibility(View.GONE);
					birthdayLayout.setVisibility(View.GONE);
				} else {
					sexLayout.setVisibility(View.VISIBLE);
					birthdayLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		//乘车人添加或者修改时的点击监听
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			// Checks run in order and stop at the first failure with a toast: empty name, empty
			// certificate number, then a non-empty phone that fails validation. An empty phone
			// passes.
			@Override
			public void onClick(View v) {
				//得到输入的姓名
				String name = mNameEdit.getText().toString().trim();
				//得到输入的证件号
				String certificateNo = mCertificateNoEdit.getText().toString().trim();
				//得到输入的手机号
				String phoneNum = mPhoneNumberEdit.getText().toString().trim();
				//如果姓名输入为空则提示输入姓名
				if (TextUtils.isEmpty(name)) {
					UiUtils.showToast(mContext, R.string.passenger_no_name_warning);
				}
				//如果证件号为空 则提示输入证件号码
				else if (TextUtils.isEmpty(certificateNo)) {
					UiUtils.showToast(mContext, R.string.passenger_no_id_no_warning);
				}
				//如果输入的电话号码不合法 则提示输入的电话号码不合法
				else if (!TextUtils.isEmpty(phoneNum) && !ValidationUtils.isPhoneNumberValid(phoneNum)) {
					UiUtils.showToast(mContext, R.string.passenger_error_phone_number_warning);
				}
				//以上校验都通过的情况下
				else {
					//得到所选的证件类别对应的证件id
					String certTypeId = idTypeMap.get(mPassengerTypeText.getText().toString());
					// A server type name missing from idTypeMap falls back to the tag, as submit does.
					if (TextUtils.isEmpty(certTypeId)) {
						certTypeId = (String) mPassengerTypeText.getTag();
					}
					//如果证件id不为中国公民身份证id 则需要检验生日是否为空
					if (!String.valueOf(CertType.IDCard.value()).equals(certTypeId)) {
						String birthdayStr = mBirthdayText.getText().toString();
						if (TextUtils.isEmpty(birthdayStr)) {
							UiUtils.showToast(mContext, R.string.passenger_no_birthday_warning);
							return;
						}
					}
					//都检验通过后提交请求
					submit(name, certificateNo, phoneNum);
				}
			}
		});
	}

	/**
	 * 设置生日
	 */
	private void setBirthday(String defaultStr) {
		// All three calendars use GMT+8, so the range and the default are computed in the same
		// zone.
		Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		//当前日期
		Date nowDate = nowCal.getTime();

		//设置起始日期：当前年-80年的1月1日
		Calendar originCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// The picker range runs from January 1 eighty years back up to now; a current year of N
		// gives a start in year N-80.
		originCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) - 80);
		originCal.set(Calendar.MONTH, Calendar.JANUARY);
		originCal.set(Calendar.DATE, 1);
		//设置起始日期
		Date originDate = originCal.getTime();

		//默认显示日期
		Calendar defaultCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		//如果之前在修改页面设置了默认日期，则在这里显示，否则显示“（当前年-20年）的1月1日”
		if (TextUtils.isEmpty(defaultStr)) {
			// With no birthday yet, the picker opens on January 1 of year N-20 for a current year
			// N.
			defaultCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR) - 20);
			defaultCal.set(Calendar.MONTH, Calendar.JANUARY);
			defaultCal.set(Calendar.DATE, 1);
		} else {
			// Expects dash-separated year-month-day text with three numeric parts. A month part of
			// 5 becomes Calendar index 4 because Calendar months count from zero. Text in another
			// shape makes parseInt or the array access throw.
			String[] split = defaultStr.split("-");
			int year = Integer.parseInt(split[0]);
			int month = Integer.parseInt(split[1]) - 1;
			int day = Integer.parseInt(split[2]);
			defaultCal.set(Calendar.YEAR, year);
			defaultCal.set(Calendar.MONTH, month);
			defaultCal.set(Calendar.DATE, day);
		}

		//保存默认显示的日期
		Date defaultDate = defaultCal.getTime();
		//建立日期选择对话框
		new DatePickerDialog(this, "", originDate, nowDate, defaultDate) {
			@Override
			protected void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
				// monthOfYear is already zero-based, so it goes into Calendar.set unchanged. Only
				// the date part is formatted into the birthday text.
				calendar.set(year, monthOfYear, dayOfMonth);
				Date date = calendar.getTime();
				mBirthdayText.setText(DateTimeUtils.formatWithoutTime(date));//设置选中的日期为生日
			}
		}.show();
	}

	/**
	 * 提交乘车人编辑请求
	 */
	private void submit(String name, String certificateNo, String phoneNumber) {
		//判断操作时添加还是修改 输出相应动作
		if (mIsAdd) {
			// Add mode builds an AddLinker request. Gender and birthday are filled only for non-ID
			// types and stay unset for ID cards.
			GetLinkerInfos.IdentityInfo identityInfo = new GetLinkerInfos.IdentityInfo();
			//设置证件号码
			identityInfo.certNumberTrue = certificateNo;
			//new一个AddLinker.ReqBody，用于封装请求信息
			AddLinker.ReqBody reqBody = new AddLinker.ReqBody();
			//设置真实姓名
			reqBody.fullName = name;
			//设置个人证件信息
			reqBody.identityInfo = identityInfo;
			//设置会员ID
			reqBody.memberId = CachePrefs.getMemberId(mContext);
			//设置手机号码
			reqBody.mobile = phoneNumber;
			//获取证件类别文字
			String type = mPassengerTypeText.getText().toString();
			//设置当前选择证件的id
			identityInfo.certTypeId = idTypeMap.get(type);
			//如果证件类型不为中华人民共和国公民身份证，则：
			if (!String.valueOf(CertType.IDCard.value()).equals(identityInfo.certTypeId)) {
				//设置所选性别
				reqBody.gender = mSexGroup.getCheckedRadioButtonId() == R.id.rb_man ? SEX_MAN : SEX_WOMAN;
				//获取出生日期
				reqBody.birthday = mBirthdayText.getText().toString();
			}

			//new 一个HTTPTask，参数是添加乘车人的一些信息
			new HttpTask<AddLinker.ResBody>(this, new AddLinker(), reqBody) {
				@Override
				protected void onSuccess(SuccessContent<AddLinker.ResBody> successContent) {
					// The body code decides the outcome: RSP_CODE_CERT_REPEAT shows the duplicate
					// dialog and keeps the screen open, and any other code is handled as success.
					String code = successContent.getResponse().getBody().code;
					//如果code码为100，则：
					if (RSP_CODE_CERT_REPEAT.equals(code)) {
						//弹出对话框
						showDialog(successContent.getResponse().getBody());
					}
					//其他code码：
					else {
						//弹出服务器返回的提示信息
						UiUtils.showToast(mContext, successContent.getResponse().getHeader().getRspDesc());
						// The new linker goes back wrapped in an ActivityResult under
						// activityResult, the key getActivityResult reads, next to the refresh
						// flag.
						PassengerListActivity.ActivityResult params = new PassengerListActivity.ActivityResult();
						params.linkers = new ArrayList<>();
						params.linkers.add(successContent.getResponse().getBody().linker);
						Intent intent = new Intent();
						intent.putExtra("activityResult", params);
						intent.putExtra(EXTRA_NEED_REFRESH, true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}

			}.appendUIConfig(DialogConfig.build(false)).startRequest();
		} else {
			//修改乘车人信息的情况：
			UpdateLinker.ReqBody reqBody = new UpdateLinker.ReqBody();
			//把乘车人ID封装到Body中
			reqBody.linkerId = mLinker.linkerId;
			//会员ID:memberId
			reqBody.memberId = CachePrefs.getMemberId(mContext);
			//真实姓名:fullName
			reqBody.fullName = name;
			//用户手机:mobile
			reqBody.mobile = phoneNumber;
			//邮箱地址:email
			reqBody.email = mLinker.email;
			//联系地址
			reqBody.address = mLinker.address;
			reqBody.mobile = phoneNumber;
			//个人证件信息：identityInfo
			GetLinkerInfos.IdentityInfo info = new GetLinkerInfos.IdentityInfo();
			// Certificate info is rebuilt from the form. Only linkerId, email, address and, for ID
			// cards, gender and birthday come from mLinker, so mLinker must be set in this mode.
			info.certNumberTrue = certificateNo;//个人证件号
			reqBody.identityInfo = info;//把个人证件信息存放到ReqBody中
			//取出正在使用的证件名字
			String type = mPassengerTypeText.getText().toString();
			//取出类型
			String typeId = idTypeMap.get(type);
			// A server-supplied type name that isn't a local label misses the map, so the code
			// kept in the tag is used instead. With no tag, the type stays null.
			if (TextUtils.isEmpty(typeId)) {
				Object typeObj = mPassengerTypeText.getTag();
				if (typeObj != null) {
					typeId = (String) typeObj;
				}
			}
			//设置证件类型Id
			info.certTypeId = typeId;
			//如果证件不为中国身份证，证件为 港澳通行证等，则：
			if (!String.valueOf(CertType.IDCard.value()).equals(info.certTypeId)) {
				//设置所选性别
				reqBody.gender = mSexGroup.getCheckedRadioButtonId() == R.id.rb_man ? SEX_MAN : SEX_WOMAN;
				//获取出生日期
				reqBody.birthday = mBirthdayText.getText().toString();
			} else {//如果证件为中国身份证，则：
				// For ID cards the form's hidden gender and birthday rows are ignored, and the
				// stored values are sent back.
				reqBody.gender = mLinker.gender;
				reqBody.birthday = mLinker.birthday;
			}
			// Update success returns only the refresh flag, with no ActivityResult, and closes the
			// screen.
			new HttpTask<EmptyBody>(this, new UpdateLinker(), reqBody) {
				//如果修改请求被接受，则：
				@Override
				protected void onSuccess(SuccessContent<EmptyBody> successContent) {
					//弹出Toast提示
					UiUtils.showToast(mContext, successContent.getResponse().getHeader().getRspDesc());
					//传回修改结果
					setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_NEED_REFRESH, true));
					finish();
				}

			}.appendUIConfig(DialogConfig.build(false)).startRequest();
		}
	}

	/**
	 * 弹出提示“该证件号已存在”的对话框
	 */
	private void showDialog(final AddLinker.ResBody resBody) {
		// The duplicate dialog offers two ways out: cancel ends the screen, and OK edits the
		// existing passenger instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.passenger_certificate_repeat);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel still returns RESULT_OK with the refresh flag, but without an
				// ActivityResult.
				setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_NEED_REFRESH, true));
				finish();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Switching the mode before submit makes it take the update branch with the
				// server's existing linker, so the current form values overwrite that record.
				// mIsAdd stays false for any later submit.
				mIsAdd = false;//改为修改乘车人
				mLinker = resBody.linker;//使用已存在的乘车人
				submit(mNameEdit.getText().toString().trim(),mCertificateNoEdit.getText().toString().trim()
						,mPhoneNumberEdit.getText().toString().trim());
			}
		});
		builder.show();
	}
}
