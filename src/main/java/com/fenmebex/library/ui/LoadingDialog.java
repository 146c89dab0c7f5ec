/*
 * A loading dialog with no title and a transparent window, showing a spinning image, a tip text
 * and an optional close icon; touches outside it are ignored. Every constructor runs init, which
 * inflates the layout and binds the views. show restarts the rotation each time the dialog
 * appears. setCancelable also toggles the close icon, so whether the user can dismiss the dialog
 * and whether the icon shows stay in step.
 */
package com.fenmebex.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

/**
 * 加载提示框
 * 
 * */
public class LoadingDialog extends Dialog {

	// 显示区
	private TextView mLoadingTipText;
	private ImageView mCloseBtn;
	private ImageView mLoadingImg;
	private LinearLayout mCloseLoadView;

	// 动画区
	private RotateAnimation mAnimation;

	// 文本
	private String mLoadingText;

	public LoadingDialog(Context context) {
		super(context);
		init();
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.layout_loading_dialog);
		mLoadingTipText=(TextView) findViewById(R.id.tv_loading_tip);
		mCloseBtn=(ImageView) findViewById(R.id.img_close);
		mLoadingImg=(ImageView) findViewById(R.id.iv_loading);
		mCloseLoadView=(LinearLayout) findViewById(R.id.ll_load_close);
		mAnimation=getRotateAnimation();
		// 设置事件监听器
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel, unlike dismiss, also invokes any cancel listener passed to the
				// constructor.
				cancel();
			}
		});
		// 设置加载提示文本
		if (!TextUtils.isEmpty(mLoadingText)) {
			mLoadingTipText.setText(mLoadingText);
		} else {
			mLoadingTipText.setText(R.string.loading);
		}
	}
	
	@Override
	public void show() {
		// Any exception while starting the animation or showing is swallowed, so a failed show is
		// invisible to the caller.
		try {
			mLoadingImg.setAnimation(mAnimation);
			mAnimation.startNow();
			super.show();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		//关闭图标
		mCloseLoadView.setVisibility(flag?View.VISIBLE:View.GONE);
	}

	public void setLoadingText(String loadingText) {
		mLoadingText=loadingText;
		if(mLoadingTipText!=null){
			mLoadingTipText.setText(mLoadingText);
		}
	}

	public void setLoadingText(int loadingText) {
		mLoadingText=getContext().getString(loadingText);
		if(mLoadingTipText!=null){
			mLoadingTipText.setText(mLoadingText);
		}
	}
		
	/**
	 * 创建旋转动画
	 * */
	private RotateAnimation getRotateAnimation() {
		// One full turn per second around the image's centre, repeating forever at constant speed
		// because of the linear interpolator.
		RotateAnimation loadingAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		return loadingAnimation;
	}
	
}
