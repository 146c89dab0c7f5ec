/*
 * Shows a swipeable row of full-screen guide images with indicator dots, and shows an entrance
 * button only on the last page. onCreate inflates the layout, then initView binds the views. It
 * builds one page per entry of mImages through ViewPagerAdapter, then one dot per page. The
 * activity is the pager's page-change listener, so onPageSelected keeps the dots and the button in
 * step with the current page. Tapping the button records in CachePrefs that the guide was shown,
 * opens MainActivity and finishes this screen.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.widget.scrollad.ViewPagerAdapter;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页
 */
public class UserGuidanceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String EXTRA_OPEN_FOR_VIEW = "openForView";

    /**
     * Guide images in page order. The array length sets the number of pages and dots and the index
     * of the last page: with three images, the last page is index 2.
     */
    private final int[] mImages = new int[] { R.drawable.bg_guidance1,
                                                R.drawable.bg_guidance2,
                                                R.drawable.bg_guidance3,
                                            };

    // ~ 成员属性 ///////////////////////////////////////////////////////////////////

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    /**
     * One dot per image, at the same index as in mImages. initDotViews creates them and
     * onPageSelected recolors them.
     */
    private List<ImageView> mDotViews;
    private TextView mTipView;
    private Button mEntranceBtn;

    /**
     * WelcomeActivity calls this when CachePrefs says the guide has not yet been shown. The intent
     * carries EXTRA_OPEN_FOR_VIEW set to true.
     */
    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, UserGuidanceActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_VIEW, true);
        fromActivity.startActivity(intent);
    }

    // ~ 方法重写 /////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guidance);
        // Must run after setContentView, because initView looks up every view by id in that
        // layout.
        initView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo turns the page position into an image index: with three images, position 2
        // gives 2 and position 4 would give 1.
        int selectedItem = position % mImages.length;
        // Exactly one dot gets the selected drawable, and every other dot is reset, so the
        // previously selected dot is cleared.
        for (int i = 0; i < mImages.length; i++) {
            ImageView image = mDotViews.get(i);
            if (i == selectedItem) {
                image.setBackgroundResource(R.drawable.ic_view_page_point_selected);
            } else {
                image.setBackgroundResource(R.drawable.ic_view_page_point_normal);
            }
        }

        // With three images max is 2, so the button appears only on the third page and is hidden
        // again when the user swipes back.
        int max = mImages.length - 1;
        if (position == max) {
            mEntranceBtn.setVisibility(View.VISIBLE);
        } else {
            mEntranceBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    // ~ 私有方法 /////////////////////////////////////////////////////////////////////////////////////

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mDotLayout = (LinearLayout) findViewById(R.id.ll_dots);

        mTipView = (TextView) findViewById(R.id.tv_tips);

        mEntranceBtn = (Button) findViewById(R.id.btn_submit);
        // The order matters: the shown flag is saved first, so the next WelcomeActivity launch
        // skips the guide. finish then removes this screen, so pressing back from the main page
        // does not return here.
        mEntranceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录已经显示过用户引导页
                CachePrefs.setDisplayedUserGuidance(mContext);

                // 进入主页
                MainActivity.startActivity(UserGuidanceActivity.this,
                        new MainPageParams(), false);
                finish();
            }
        });

        initAdvViews();
        initDotViews();
    }

    private void initAdvViews() {
        ViewGroup.LayoutParams params;
        List<ImageView> advImages = new ArrayList<ImageView>();

        for (int i = 0; i < mImages.length; i++) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Each page fills the pager, and FIT_XY stretches the drawable to the page size
            // without keeping its aspect ratio.
            ImageView image = new ImageView(mContext);

            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            image.setImageResource(mImages[i]);
            advImages.add(image);
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(advImages);

        mViewPager.setAdapter(viewPagerAdapter);
        // Registers this activity for onPageSelected and opens on the first page.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    private void initDotViews() {
        mDotViews = new ArrayList<ImageView>();

        for (int i = 0; i < mImages.length; i++) {
            ImageView dotView = new ImageView(mContext);
            // The dots are 20 by 20 pixels. Every dot gets an 8 pixel left margin, and all but the
            // last also get an 8 pixel right margin, so the row ends with no trailing gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            if (i == mImages.length - 1) {
                params.setMargins(8, 0, 0, 0);
            } else {
                params.setMargins(8, 0, 8, 0);
            }
            dotView.setLayoutParams(params);
            mDotViews.add(dotView);

            // The first dot starts selected to match page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.ic_view_page_point_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.ic_view_page_point_normal);
            }

            mDotLayout.addView(dotView);
        }
    }

}
