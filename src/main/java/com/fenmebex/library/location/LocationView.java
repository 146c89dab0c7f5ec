/*
 * Compound view that shows a location, taken from the LocationEngine cache or from a newly started
 * locate request. After construction, callers must call initLocationView, which stores the display
 * mode and result callback, builds the listener that updates the text and progress bar, and then
 * loads the cached location. A click either hands the cached location to the callback or, after a
 * failure, starts locating again with the same listener.
 */
package com.fenmebex.library.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmebex.library.utils.Log;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

/**
 * 定位视图，可加载缓存的定位信息，点击监听回调，方便处理各模块的定位功能</br>
 * 
 * 
 */
public class LocationView extends LinearLayout implements View.OnClickListener
{
	public interface LocationResultCallback
	{
		public void onResult(LocationInfo address);
	}

	/**
	 * Given the cached location on click after a successful locate; if null, such clicks do
	 * nothing.
	 */
	private LocationResultCallback mCallback;
	private TextView mSubTitleText;
	private ProgressBar mLocationProgressView;
	private TextView mTitleText;

	/**
	 * Stays ADDRESS until initLocationView replaces it, and selects which fields get filled.
	 */
	private LocationViewType mViewType = LocationViewType.ADDRESS;
	/**
	 * Created in initLocationView and reused for the first locate and for every click-triggered
	 * retry.
	 */
	private LocationListener mLocationListener;

	public LocationView(Context context)
	{
		super(context);
		// Skipped in the layout editor, so the preview neither inflates the layout nor looks up
		// child views.
		if (!isInEditMode())
		{
			initView();
		}
	}

	public LocationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!isInEditMode())
		{
			initView();
		}
	}

	public LocationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			initView();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only SUCCESS and FAILED react; a click while the status is UNINITIALIZED or ONGOING does
		// nothing.
		if (LocationEngine.getLocateStatus(getContext()) == LocateStatus.SUCCESS)
		{
			LocationInfo info = LocationEngine.getCachedLocation();
			if (mCallback != null && info != null)
			{
				mCallback.onResult(info);
			}
		}
		else if (LocationEngine.getLocateStatus(getContext()) == LocateStatus.FAILED)
		{
			mLocationProgressView.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.locate_ongoing);
			LocationEngine.create(getContext()).registerListener(mLocationListener).startLocation(true);
		}
	}

	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_location, this);
		setOnClickListener(this);
		mSubTitleText = (TextView) findViewById(R.id.tv_sub_title);
		mLocationProgressView = (ProgressBar) findViewById(R.id.progressBar);
		mTitleText = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 加载定位信息并显示到定位视图
	 */
	private void loadCachedLocationInfo()
	{
		LocationInfo info = LocationEngine.getCachedLocation();
		// On a cache miss it shows the ongoing state and starts locating, and the listener fills
		// the view when a result arrives.
		if (info == null)
		{
			mLocationProgressView.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.locate_ongoing);
			mSubTitleText.setVisibility(View.GONE);
			LocationEngine.create(getContext()).registerListener(mLocationListener).startLocation(true);
		}
		else if (info != null)
		{
			// CITY shows only the city; ADDRESS puts the street in the subtitle and the address in
			// the title.
			if (mViewType == LocationViewType.CITY)
			{
				mSubTitleText.setVisibility(View.GONE);
				mTitleText.setText(info.getCity(getContext(), true));
			}
			else if (mViewType == LocationViewType.ADDRESS)
			{
				mSubTitleText.setText(info.getStreet());
				mTitleText.setText(info.getAddress());
			}
			mLocationProgressView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化定位视图
	 * 
	 * @param viewType
	 * @param callback
	 */
	public void initLocationView(final BaseActivity baseActivity,
			LocationViewType viewType, LocationResultCallback callback)
	{
		mViewType = viewType;
		mCallback = callback;
		// Built before loadCachedLocationInfo runs, because a cache miss registers this listener
		// immediately.
		mLocationListener = new LocationListener()
		{
			@Override
			public void onSuccess(LocationInfo locationInfo)
			{
				// 更新定位显示
				if (mViewType == LocationViewType.ADDRESS)
				{
					mSubTitleText.setVisibility(View.VISIBLE);
					mSubTitleText.setText(locationInfo.getStreet());
					mTitleText.setText(locationInfo.getAddress());
				}
				else if (mViewType == LocationViewType.CITY)
				{
					mTitleText.setText(locationInfo.getCity(baseActivity, true));
					mSubTitleText.setVisibility(View.GONE);
				}
				mLocationProgressView.setVisibility(View.GONE);
			}

			@Override
			public void onError(LocateErrorType locateErrorType,
					String errorDesc)
			{
				super.onError(locateErrorType, errorDesc);
				// A failure hides the progress bar and subtitle and shows the failed text; a later
				// click retries only when the engine reports FAILED.
				mLocationProgressView.setVisibility(View.GONE);
				mSubTitleText.setVisibility(View.GONE);
				mTitleText.setText(R.string.locate_failed);
				Log.d("定位", errorDesc.toString());
			}
		};
		loadCachedLocationInfo();
	}

}
