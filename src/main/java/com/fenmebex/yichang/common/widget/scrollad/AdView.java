/*
 * A banner carousel: a ViewPager of Picasso-loaded images with a row of dots, and a Handler that
 * turns pages on a timer. Each init method builds a list of AdConfigData, three of them from a
 * server request and one from fixed images. On a non-empty list it shows the view, starts
 * auto-run, then builds the pages in initAdvViews and the dots in initDotViews. onPageSelected and
 * the handler share currentPosition and both wrap by the number of dots. Detaching clears every
 * queued handler message.
 */
package com.fenmebex.yichang.common.widget.scrollad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.config.AppConfig;
import com.fenmebex.yichang.webservice.commonhandler.GetAdvPicture;
import com.fenmebex.yichang.webservice.commonhandler.GetBanners;
import com.fenmebex.yichang.webservice.newshandler.GetNewsList2;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告控件
 */
@SuppressLint("HandlerLeak")
public class AdView extends FrameLayout implements ViewPager.OnPageChangeListener {
    // Log
    private static final String TAG = "AdView";
    // 自动滚动间隔时长
    private static final int AUTO_RUN_SPACE_TIME = 4000;
    /**
     * Message codes for autoRunHandler.
     */
    private static final int STATUS_RUN = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_RESET = 3;

    // 广告条显示的view
    private List<ImageView> mAdvImages = new ArrayList<ImageView>();
    // 广告栏底部的圆点
    private List<ImageView> mDotViews = new ArrayList<ImageView>();
    // viewpager
    private ViewPager mViewPager;
    // 广告栏底部用于显示当前小圆点的容器
    private LinearLayout mDotLayout;
    // 数据
    private List<AdConfigData> mConfigData;
    // 图片点击回调
    private ImageClickListener mImageClickListener;
    /**
     * Page index advanced by auto-run, set to 0 by reset and to the page a manual swipe shows.
     */
    private int currentPosition = 0;

    /**
     * 图片点击回调接口
     */
    public interface ImageClickListener {
        /**
         * 点击回调方法
         *
         * @param index 图片滚动在的位置
         */
        public void onClick(int index);
    }

    public AdView(Context context) {
        super(context);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setImageClickCallBack(ImageClickListener imageClickCallBack) {
        this.mImageClickListener = imageClickCallBack;
    }

    public List<AdConfigData> getConfigData() {
        return mConfigData;
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // The inflated layout has to contain viewPager and ll_dots, which are found through this
        // FrameLayout after addView.
        View view = inflate(context, R.layout.view_advertisement, null);
        addView(view);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mDotLayout = (LinearLayout) findViewById(R.id.ll_dots);
    }

    /**
     * 初始化广告的Views，并且设定适配器
     *
     * @param configData 广告配置数据源
     */
    private void initAdvViews(List<AdConfigData> configData) {
        // The list is stored even when null or empty, and getConfigData returns it as given.
        mConfigData = configData;
        if (configData != null && configData.size() > 0) {
            // 图片填满父布局
            ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < configData.size(); i++) {
                AdConfigData data = configData.get(i);
                // Entries with an empty image URL get no page, so page numbers can run ahead of
                // list indexes.
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    final ImageView image = new ImageView(getContext());
                    // The tag holds the index into configData, not the page number, and the click
                    // listener reports that index.
                    image.setTag(i);
                    image.setLayoutParams(matchParent);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Picasso loads the image asynchronously and shows the loading drawable until
                    // it arrives.
                    Picasso.with(getContext()).load(data.getImageUrl())
                            .placeholder(R.drawable.ic_advert_loading).into(image);
                    image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            if (mImageClickListener != null) {
                                mImageClickListener.onClick(position);
                            }
                        }
                    });
                    // 添加图片
                    mAdvImages.add(image);
                }
            }
            // 设置数据源适配器
            mViewPager.setAdapter(new ViewPagerAdapter(mAdvImages));
            // Page changes come back to onPageSelected, which keeps the dots and currentPosition
            // in step with swipes.
            mViewPager.setOnPageChangeListener(this);

            // 从第一页开始
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 初始化轮播点
     *
     * @param configData 广告配置数据源，每个有图片的页面一个圆点
     */
    private void initDotViews(List<AdConfigData> configData) {
        // One dot per page built by initAdvViews, 12x12 px. Every dot gets 8 px on the left, and
        // all but the last also get 8 px on the right.
        int count = mAdvImages.size();
        // Counting from mAdvImages gives one dot per page actually built, even when some entries
        // had no URL.
        for (int i = 0; i < count; i++) {
            ImageView dotView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    12, 12);
            if (i == count - 1) {
                params.setMargins(8, 0, 0, 0);
            } else {
                params.setMargins(8, 0, 8, 0);
            }
            dotView.setLayoutParams(params);
            mDotViews.add(dotView);
            // The first dot starts focused, to match the ViewPager starting on page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.ic_ad_dot_focused);
            } else {
                dotView.setBackgroundResource(R.drawable.ic_ad_dot_unfocused);
            }
            mDotLayout.addView(dotView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Before any dots exist there is nothing to highlight, and the modulo below would divide
        // by zero.
        if (mDotViews == null || mDotViews.size() == 0) {
            return;
        }
        // The modulo keeps the index within the dots: with 5 dots, position 2 gives 2 and position
        // 7 would also give 2.
        int selectedItem = position % mDotViews.size();
        // 改变小圆点的背景，标示当前小圆点显示的是哪个position，也就是与viewpager很好的联动
        for (int i = 0; i < mDotViews.size(); i++) {
            ImageView image = mDotViews.get(i);
            if (i == selectedItem) {
                image.setBackgroundResource(R.drawable.ic_ad_dot_focused);
            } else {
                image.setBackgroundResource(R.drawable.ic_ad_dot_unfocused);
            }
        }
    }

    /**
     * 开始自动轮播
     */
    public void startAutoRun() {
        // The first advance waits one full interval. Each call queues its own STATUS_RUN, so two
        // calls without a stop advance twice per interval.
        autoRunHandler.sendEmptyMessageDelayed(STATUS_RUN, AUTO_RUN_SPACE_TIME);
    }

    /**
     * 停止轮播
     */
    public void stopAutoRun() {
        // The removal happens when the handler processes this message, in order with anything
        // already queued ahead of it.
        autoRunHandler.sendEmptyMessage(STATUS_STOP);
    }

    /**
     * 重新设置自动轮播
     */
    public void resetAutoRun() {
        // Only moves to page 0; a running auto-run chain keeps going.
        autoRunHandler.sendEmptyMessage(STATUS_RESET);
    }

    /**
     * STATUS_RUN reschedules itself, so one start keeps advancing every 4000 ms. STATUS_STOP
     * removes the queued advance, ending the chain. STATUS_RESET jumps to page 0 without
     * scheduling.
     */
    Handler autoRunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_RUN:
                    // Without dots the message returns without rescheduling, so the chain ends and
                    // a new startAutoRun is needed.
                    if (mDotViews == null || mDotViews.size() == 0) {
                        return;
                    }
                    // Wraps past the last page: with 3 dots, position 2 goes to (2 + 1) % 3 = 0.
                    currentPosition = (currentPosition + 1) % mDotViews.size();
                    mViewPager.setCurrentItem(currentPosition);
                    autoRunHandler.sendEmptyMessageDelayed(STATUS_RUN, AUTO_RUN_SPACE_TIME);
                    break;
                case STATUS_STOP:
                    autoRunHandler.removeMessages(STATUS_RUN);
                    break;
                case STATUS_RESET:
                    currentPosition = 0;
                    mViewPager.setCurrentItem(currentPosition);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: end the self-rescheduling chain, which would keep this view alive.
        autoRunHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求广告图片并初始化广告
     */
    public void initAdView(String projectType) {
        // 构建请求体
        GetAdvPicture.ReqBody reqBody = new GetAdvPicture.ReqBody();
        // The project type is passed to the server unchanged.
        reqBody.projectType = projectType;

        // 进行后台查询
        new HttpTask<GetAdvPicture.ResBody>(new HttpTaskCallbackAdapter(getContext()),
                new GetAdvPicture(), reqBody) {
            // 查询成功
            @Override
            protected void onSuccess(SuccessContent<GetAdvPicture.ResBody> successContent) {
                super.onSuccess(successContent);
                List<AdConfigData> datas = new ArrayList<>();
                // 获取返回的body，获取广告配置数据
                Response<GetAdvPicture.ResBody> response = successContent.getResponse();
                List<GetAdvPicture.AdPicture> adPictures = response.getBody().adPictureList;
                if (null != adPictures && adPictures.size() > 0) {
                    // Walks the same list that was just checked as adPictures.
                    for (GetAdvPicture.AdPicture adPicture : response.getBody().adPictureList) {
                        AdConfigData adConfigData = new AdConfigData();
                        adConfigData.setImageUrl(adPicture.picPath);
                        adConfigData.setLinkUrl(adPicture.picUrl);
                        datas.add(adConfigData);
                    }
                    // 设置数据，初始化
                    if (datas.size() > 0) {
                        // The view is made visible only for a non-empty result; otherwise it keeps
                        // its current visibility.
                        AdView.this.setVisibility(View.VISIBLE);
                        // The raw server list is kept as the tag, so an index from the click
                        // callback can be mapped back to the original item.
                        AdView.this.setTag(adPictures);
                        // Auto-run starts before the pages and dots are built; the first
                        // STATUS_RUN is handled 4000 ms later, by which time initDotViews has run
                        // on this thread.
                        AdView.this.startAutoRun();
                        AdView.this.initAdvViews(datas);
                        AdView.this.initDotViews(datas);
                    }
                }
            }
        }
                // 忽略错误
                .ignoreError()
                // 开始请求后台数据
                .startRequest();
    }

    /**
     * 请求轮播图并初始化广告
     */
    public void initBanners() {
        // 构建请求体
        GetBanners.ReqBody reqBody = new GetBanners.ReqBody();

        // 进行后台查询
        new HttpTask<GetBanners.ResBody>(new HttpTaskCallbackAdapter(getContext()),
                new GetBanners(), reqBody) {
            // 查询成功
            @Override
            protected void onSuccess(SuccessContent<GetBanners.ResBody> successContent) {
                super.onSuccess(successContent);
                List<AdConfigData> datas = new ArrayList<>();
                // 获取返回的body，获取广告配置数据
                Response<GetBanners.ResBody> response = successContent.getResponse();
                List<GetBanners.Banners> adPictures = response.getBody().banners;
                if (null != adPictures && adPictures.size() > 0) {
                    for (GetBanners.Banners banner : response.getBody().banners) {
                        AdConfigData adConfigData = new AdConfigData();
                        // sourceLink gets the server host as prefix to form the image URL.
                        adConfigData.setImageUrl(new AppConfig(getContext()).getServerHost() + "/" + banner.sourceLink);
                        // The activity link is stored as the link URL for click handling.
                        adConfigData.setLinkUrl(banner.activityLink);
                        datas.add(adConfigData);
                    }
                    // 设置数据，初始化
                    if (datas.size() > 0) {
                        AdView.this.setVisibility(View.VISIBLE);
                        // As in initAdView, the raw banner list is kept as the tag.
                        AdView.this.setTag(adPictures);
                        AdView.this.startAutoRun();
                        AdView.this.initAdvViews(datas);
                        AdView.this.initDotViews(datas);
                    }
                }
            }
        }
                // 忽略错误
                .ignoreError()
                // 开始请求后台数据
                .startRequest();
    }

    /**
     * 请求新闻列表并作为轮播图初始化广告
     */
    public void initNewsBanners() {
        // 构建请求体
        GetNewsList2.ReqBody reqBody = new GetNewsList2.ReqBody();
        // Both request fields are sent as the string "0".
        reqBody.categoryId = "0";
        reqBody.rectype = "0";

        // 进行后台查询
        new HttpTask<GetNewsList2.ResBody>(new HttpTaskCallbackAdapter(getContext()),
                new GetNewsList2(), reqBody) {
            // 查询成功
            @Override
            protected void onSuccess(SuccessContent<GetNewsList2.ResBody> successContent) {
                // Logs the category that was requested, to help with debugging.
                Log.d(TAG, "onSuccess:categoryId " + reqBody.categoryId);
                super.onSuccess(successContent);
                List<AdConfigData> datas = new ArrayList<>();
                // 获取返回的body，获取广告配置数据
                Response<GetNewsList2.ResBody> response = successContent.getResponse();
                List<GetNewsList2.NewsContent2> adPictures = response.getBody().newsList;
                if (null != adPictures && adPictures.size() > 0) {
                    for (GetNewsList2.NewsContent2 news : adPictures) {
                        AdConfigData adConfigData = new AdConfigData();
                        adConfigData.setImageUrl(news.imagePath);
                        adConfigData.setLinkUrl(news.link);
                        // The jump flag and news id are carried along, so code reading
                        // getConfigData can act on a click.
                        adConfigData.isjump = news.isjump;
                        adConfigData.id = news.newsId;
                        datas.add(adConfigData);
                    }
                    // 设置数据，初始化
                    if (datas.size() > 0) {
                        AdView.this.setVisibility(View.VISIBLE);
                        AdView.this.setTag(adPictures);
                        AdView.this.startAutoRun();
                        AdView.this.initAdvViews(datas);
                        AdView.this.initDotViews(datas);
                    }
                }
            }
        }
                // 忽略错误
                .ignoreError()
                // 开始请求后台数据
                .startRequest();
    }

    /**
     * 使用固定的示例图片初始化广告
     */
    public void initAdConfigData() {
        // Builds fixed sample data with no request: four passes of two entries give 8 pages that
        // alternate between two images.
        List<AdConfigData> datas = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AdConfigData adConfigData = new AdConfigData();
            adConfigData.setImageUrl("http://d.hiphotos.baidu.com/image/pic/item/b7fd5266d016092408d4a5d1dd0735fae7cd3402.jpg");
            adConfigData.setLinkUrl("http://d.hiphotos.baidu.com/image/pic/item/b7fd5266d016092408d4a5d1dd0735fae7cd3402.jpg");
            datas.add(adConfigData);
            AdConfigData adConfigData1 = new AdConfigData();
            adConfigData1.setImageUrl("http://a.hiphotos.baidu.com/image/pic/item/b7fd5266d01609240bcda2d1dd0735fae7cd340b.jpg");
            adConfigData1.setLinkUrl("http://a.hiphotos.baidu.com/image/pic/item/b7fd5266d01609240bcda2d1dd0735fae7cd340b.jpg");
            datas.add(adConfigData1);
        }
        // 设置数据，初始化
        if (datas.size() > 0) {
            // Unlike the server paths, no tag is set here; the rest follows the same order of
            // visibility, auto-run, pages and then dots.
            setVisibility(View.VISIBLE);
            startAutoRun();
            initAdvViews(datas);
            initDotViews(datas);
        }
    }
}
