/*
 * Names the four transition styles that AnimationController maps to enter and exit animation
 * pairs.
 */
package com.fenmebex.library.animation;

public enum ActivityAnimations {
    /**
     * 系统默认动画
     */
    SYSTEM_DEFAULT,

    /**
     * 向右滑动进入，向左滑动退出
     */
    SLIDE_RIGHT_IN_LEFT_OUT,

    /**
     * 从下向上滑动进入，从上向下滑动退出
     */
    SLIDE_BOTTOM_IN_TOP_OUT,

    /**
     * Dialog样式的显示和隐藏动画
     */
    DIALOG
}
