/*
 * Base popup that wraps any content view in a full-width container over a translucent dark
 * background and animates that container on show and close. Subclasses supply both animations and,
 * through isPopup, whether content sits at the bottom or top of the container. Taps that reach the
 * container start the exit animation when outside cancelling is on; when that animation ends, a
 * posted runnable calls dismiss(true), which is what actually closes the window.
 */
package com.fenmebex.library.ui.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public abstract class DimWindow extends PopupWindow {

    /**
     * Bound to the constructing thread's looper; used to run the real close after the animation
     * callback returns.
     */
    private Handler mHandler = new Handler();
    protected Context mContext;
    private RelativeLayout mContainerView;
    private boolean mCanceledOnTouchOutside = true;

    protected abstract Animation getInAnimation();

    protected abstract Animation getOutAnimation();

    public abstract boolean isPopup();

    /**
     * Built once in the constructor and reused for every show and close.
     */
    protected Animation mInAnimation;
    protected Animation mOutAnimation;

    public DimWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The container is transparent, so this window background shows through around the content
        // as the dim.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#78000000")));
        mContainerView = new RelativeLayout(context);
        mContainerView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // Style 0 turns off the window's own transition so only the view animations play.
        setAnimationStyle(0);
        super.setFocusable(true);

        // Called from this constructor, before subclass fields are initialized, so implementations
        // can rely on mContext, which is already set above.
        mInAnimation = getInAnimation();
        mOutAnimation = getOutAnimation();
        // Only the exit animation has a listener: its end is the trigger that closes the window.
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss(true) is used because dismiss() would start the exit animation
                        // again.
                        DimWindow.this.dismiss(true);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setGravity(int gravity) {
        mContainerView.setGravity(gravity);
    }


    /**
     * 设置是否可以点击空白区域关闭弹框
     *
     * @param canceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Read only by the container's click listener.
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 点击空白区域取消弹框的时候会调用到
     */
    public void onCanceled() {
    }


    @Override
    public void setContentView(View contentView) {
        // The content always takes full width and its own height, pinned bottom for popups and top
        // otherwise.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isPopup()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        // Clearing first keeps the container at exactly one child across repeated calls.
        mContainerView.removeAllViews();
        mContainerView.addView(contentView, lp);
        // From here getContentView returns the container, so show and close animations move the
        // container, not just the passed view.
        super.setContentView(mContainerView);
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    // onCanceled runs before the exit animation starts; the window closes only
                    // when that animation ends.
                    DimWindow.this.onCanceled();
                    DimWindow.this.getContentView().clearAnimation();
                    DimWindow.this.getContentView().startAnimation(mOutAnimation);
                }
            }
        });
    }

    public void setContentView(int contentViewId) {
        // Inflated without a parent, then wrapped exactly as in the View overload.
        View contentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isPopup()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        mContainerView.removeAllViews();
        mContainerView.addView(contentView, lp);
        super.setContentView(mContainerView);
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    DimWindow.this.onCanceled();
                    DimWindow.this.getContentView().clearAnimation();
                    DimWindow.this.getContentView().startAnimation(mOutAnimation);
                }
            }
        });
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Clearing first stops any running animation so the enter animation starts from its
        // beginning.
        getContentView().clearAnimation();
        getContentView().startAnimation(mInAnimation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        getContentView().clearAnimation();
        getContentView().startAnimation(mInAnimation);
    }

    /**
     * The annotation only affects lint; the body matches the other show methods.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        getContentView().clearAnimation();
        getContentView().startAnimation(mInAnimation);
    }


    @Override
    public void dismiss() {
        // The window is closed at once, before the exit animation is started.
        super.dismiss();
        getContentView().clearAnimation();
        getContentView().startAnimation(mOutAnimation);
    }

    public void dismiss(boolean noAnimation) {
        // false does nothing; only true closes, and without starting the exit animation.
        if (noAnimation) {
            super.dismiss();
        }
    }
}
