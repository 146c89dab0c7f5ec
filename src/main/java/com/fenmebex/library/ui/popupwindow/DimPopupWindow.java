/*
 * Specializes the dimmed window so content slides in from and out to the bottom and sits at the
 * bottom of its container. The two show methods set the window's height from the anchor's
 * on-screen position and the status bar height, make it full width, and then open it against the
 * anchor.
 */
package com.fenmebex.library.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenmebex.library.ui.utils.Utils;
import com.fenmebex.yichang.R;

public class DimPopupWindow extends DimWindow {

    public DimPopupWindow(Context context) {
        super(context);
    }

    @Override
    public boolean isPopup() {
        return true;
    }

    @Override
    protected Animation getInAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
    }

    @Override
    protected Animation getOutAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
    }

    public void showAsPopUp(Activity activity, View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int statusBarHeight = Utils.getStatusBarHeight(activity);
        // Height is the space from the status bar's bottom to the anchor's top: anchor top 600,
        // status bar 60 gives 540.
        int popmenuHeight = viewLocation[1] - statusBarHeight;
        this.setHeight(popmenuHeight);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.showAsDropDown(view);
    }

    public void showAsPopupFromBottom(Activity activity, View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int statusBarHeight = Utils.getStatusBarHeight(activity);
        // Measured height is 0 if the view has not been measured yet.
        int vHeight = view.getMeasuredHeight();
        // Adds the anchor's own height so the window also covers it: top 600, status bar 60,
        // anchor 100 gives 640.
        int popmenuHeight = viewLocation[1] - statusBarHeight+ vHeight;
        this.setHeight(popmenuHeight);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Shifting up by the anchor's height starts the window at the anchor's top instead of its
        // bottom.
        this.showAsDropDown(view, 0, -vHeight);
    }

}
