/*
 * A frame layout that wraps one content child and switches between five screens: content, loading,
 * no result, no network and HTTP 404. The constructors inflate the stateful overlay and the
 * default no-result views. changeLayoutState shows exactly one screen and hides the other four. It
 * remembers the last state so that repeating it does nothing. One click listener serves all retry
 * areas. The no-result screen can be replaced by a custom view, after which its default getters
 * return null.
 */
package com.fenmebex.library.ui.statefullayout;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.databinding.LayoutDefaultNoResultBinding;
import com.fenmebex.yichang.databinding.LayoutStatefulBinding;

public class StatefulLayout extends FrameLayout {

    private LayoutStatefulBinding mBinding;
    /**
     * Null after setNoResultLayout replaces the default no-result views. Code using it checks for
     * null.
     */
    private LayoutDefaultNoResultBinding mDefaultNoResultBinding;

    /**
     * Null until the first state is applied or read, so the first changeLayoutState call always
     * runs.
     */
    private StatefulState mCachedState;


    public StatefulLayout(Context context) {
        super(context);
        initView(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The overlay is attached as a child of this layout. getContentView tells it apart from
        // the content child by the id stateful_layout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_stateful, this, true);
        mDefaultNoResultBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_default_no_result, mBinding.noResultLayout, true);
        // The loading screen starts hidden, although the cached state is still null at this point.
        mBinding.progressLayout.setVisibility(GONE);
    }

    /**
     * 设置按钮点击监听器
     *
     * @param l 监听器
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener is ignored, so any listeners already set stay in place. The
        // StatefulLayout itself never receives the listener.
        if (l != null) {
            mBinding.noNetworkLayout.setOnClickListener(l);
            mBinding.noNetworkButton.setOnClickListener(l);
            mBinding.noResultLayout.setOnClickListener(l);
            // If the default views were replaced before this call, only the no-result container
            // receives the listener, not the custom view.
            if (mDefaultNoResultBinding != null) {
                mDefaultNoResultBinding.noResultButton.setOnClickListener(l);
            }
            mBinding.http404Layout.setOnClickListener(l);
            mBinding.http404Button.setOnClickListener(l);
        }
    }

    /**
     * 更新布局所对应的状态
     *
     * @param state 状态枚举
     */
    public void changeLayoutState(StatefulState state) {
        // Repeating the current state returns at once without touching visibility.
        if (mCachedState != state) {
            mCachedState = state;
            if (state == StatefulState.ON_PROGRESS) {
                mBinding.noResultLayout.setVisibility(GONE);
                mBinding.noNetworkLayout.setVisibility(GONE);
                changeVisibilityOfContentView(GONE);
                mBinding.http404Layout.setVisibility(GONE);
                mBinding.progressLayout.setVisibility(VISIBLE);
            } else if (state == StatefulState.NORMAL) {
                mBinding.noResultLayout.setVisibility(GONE);
                mBinding.noNetworkLayout.setVisibility(GONE);
                mBinding.progressLayout.setVisibility(GONE);
                mBinding.http404Layout.setVisibility(GONE);
                changeVisibilityOfContentView(VISIBLE);
            } else if (state == StatefulState.NO_RESULT) {
                mBinding.noNetworkLayout.setVisibility(GONE);
                mBinding.progressLayout.setVisibility(GONE);
                changeVisibilityOfContentView(GONE);
                mBinding.http404Layout.setVisibility(GONE);
                mBinding.noResultLayout.setVisibility(VISIBLE);
            } else if (state == StatefulState.NO_NETWORK) {
                mBinding.progressLayout.setVisibility(GONE);
                changeVisibilityOfContentView(GONE);
                mBinding.noResultLayout.setVisibility(GONE);
                mBinding.http404Layout.setVisibility(GONE);
                mBinding.noNetworkLayout.setVisibility(VISIBLE);
            } else if (state == StatefulState.HTTP_404) {
                mBinding.progressLayout.setVisibility(GONE);
                changeVisibilityOfContentView(GONE);
                mBinding.noResultLayout.setVisibility(GONE);
                mBinding.noNetworkLayout.setVisibility(GONE);
                mBinding.http404Layout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 通过传入一个自定义视图来代替默认的无结果界面
     *
     * @param noResultLayout 自定义的无结果显示视图
     */
    public void setNoResultLayout(View noResultLayout) {
        // The default views are removed and the binding is dropped. Later calls to
        // getNoResultButton, getNoResultIcon and getNoResultText return null.
        mBinding.noResultLayout.removeAllViews();
        mBinding.noResultLayout.addView(noResultLayout);
        mDefaultNoResultBinding = null;
    }

    public StatefulState getCachedState() {
        // With no state set yet, this reports ON_PROGRESS and stores it. A later
        // changeLayoutState(ON_PROGRESS) is then treated as unchanged and changes no visibility.
        if (mCachedState == null) {
            mCachedState = StatefulState.ON_PROGRESS;
        }
        return mCachedState;
    }

    private void changeVisibilityOfContentView(int visibility) {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    /**
     * 获取布局内容视图
     *
     * @return 内容视图
     */
    private View getContentView() {
        // The expected children are the inflated overlay plus at most one content view. With both
        // present, the count is 2.
        int count = getChildCount();

        if (count == 0) {
            return null;
        } else if (count > 2) {
            // Three or more children means more than one content view was added.
            throw new RuntimeException("StatefulLayout's child view must be only one, please remove others");
        } else {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                // With only the overlay present, no child matches, and the method returns null
                // after the loop.
                if (view.getId() != R.id.stateful_layout) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 获取加载中界面的文本
     *
     * @return 文本视图
     */
    public TextView getProgressText() {
        return mBinding.progressText;
    }

    /**
     * 获取无结果界面的按钮，若传入的是自定义布局，则返回 null
     *
     * @return 按钮
     */
    public Button getNoResultButton() {
        return mDefaultNoResultBinding == null ? null : mDefaultNoResultBinding.noResultButton;
    }

    /**
     * 获取无网络界面的按钮
     *
     * @return 按钮
     */
    public Button getNoNetworkButton() {
        return mBinding.noNetworkButton;
    }

    public Button getHttp404Button() {
        return mBinding.http404Button;
    }

    /**
     * 获取无结果界面的图片，若传入的是自定义布局，则返回 null
     *
     * @return 图片
     */
    public ImageView getNoResultIcon() {
        return mDefaultNoResultBinding == null ? null : mDefaultNoResultBinding.noResultIcon;
    }

    /**
     * 获取无网络界面的图片
     *
     * @return 图片
     */
    public ImageView getNoNetworkIcon() {
        return mBinding.noNetworkIcon;
    }

    public ImageView getHttp404Icon() {
        return mBinding.http404Icon;
    }

    /**
     * Returns null once a custom no-result view has been set.
     */
    public TextView getNoResultText() {
        return mDefaultNoResultBinding == null ? null : mDefaultNoResultBinding.noResultText;
    }

    public TextView getNoNetworkText() {
        return mBinding.noNetworkText;
    }
}
