package com.fenmebex.library.ui.popupwindow;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenmebex.yichang.R;

/**
 * Dim window that drops down below its anchor: the content sits at the top and slides in from
 * above, and the dimmed area fills the rest of the screen below the anchor.
 */
public class DimDropdownWindow extends DimWindow {

    public DimDropdownWindow(Context context) {
        super(context);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isPopup() {
        return false;
    }

    @Override
    protected Animation getInAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
    }

    @Override
    protected Animation getOutAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_top);
    }
}
