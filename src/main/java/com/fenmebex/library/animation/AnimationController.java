/*
 * Applies to an activity the transition pair that its getActivityAnimation returns, picking the
 * enter or the exit pair by the caller's flag.
 */
package com.fenmebex.library.animation;

import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

/**
 * @description Activity切换动画统一管理类。
 */
public class AnimationController {

    /**
     * Meant to be called right after the activity starts or finishes, which is when
     * overridePendingTransition applies; SYSTEM_DEFAULT makes no call and leaves the platform
     * animation in place.
     */
    public static void overridePendingTransition(BaseActivity activity, boolean isEnter) {
        ActivityAnimations activityAnimation = activity.getActivityAnimation();
        switch (activityAnimation) {
            case SLIDE_RIGHT_IN_LEFT_OUT:
                if (isEnter) {
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                }
                break;

            case SLIDE_BOTTOM_IN_TOP_OUT:
                if (isEnter) {
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                }
                break;

            case DIALOG:
                if (isEnter) {
                    // A 0 resource means no animation for that side, so the dialog style animates
                    // only the incoming screen on enter and only the outgoing screen on exit.
                    activity.overridePendingTransition(R.anim.dialog_enter, 0);
                } else {
                    activity.overridePendingTransition(0, R.anim.dialog_exit);
                }
                break;

            case SYSTEM_DEFAULT:
            default:
                break;
        }
    }
}
