/*
 * Account tab: shows the login state with the nickname or phone number, and sends row taps to
 * login, the user center, the passenger list, help, feedback, a coupon toast or web pages in
 * HybridWebViewActivity. onCreateView inflates the layout only once and reuses mRootView.
 * onActivityCreated tells MainActivity this tab is current, and onResume refreshes the header from
 * CachePrefs through initViews. Rows that need an account check the cached member id in onClick,
 * and if it is empty they start LoginActivity with a MainActivity request code. onActivityResult
 * handles those codes: it refreshes the header and, for the passenger row, goes on to the
 * passenger list after a successful login.
 */
package com.fenmebex.yichang.main.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.passenger.PassengerListActivity;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.main.SuggestActivity;
import com.fenmebex.yichang.main.usercenter.UserCenterActivity;
import com.fenmebex.yichang.main.usercenter.about.HelpCenterActivity;

/**
 * 账户
 */
public class AccountRelatedFragment extends BaseFragment implements View.OnClickListener {
    private static final String EVENT_ID = "cbd_024";


    // ~ 成员属性 /////////////////////////////////////////////////////////////////////////////////////


    private TextView mLoginStatusText;

    private ImageView mPhotoView;
    private ImageView mArrowView;
    private TextView tvLoginTishi;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When mRootView is already set it is returned unchanged, so views are looked up and
        // listeners attached only on the first inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_account_related, container, false);


            // All of these rows share this fragment's onClick, which tells them apart by view id.
            mRootView.findViewById(R.id.ll_head_photo).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_passenger).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_suggest).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_help_center).setOnClickListener(this);
            mRootView.findViewById(R.id.ll_quertion).setOnClickListener(this);///关于我们
            mRootView.findViewById(R.id.ll_news).setOnClickListener(this);///新闻资讯
            mRootView.findViewById(R.id.ll_baoxian).setOnClickListener(this);///保险说明
            mRootView.findViewById(R.id.ll_youhuiquan).setOnClickListener(this);///优惠券


            mPhotoView = (ImageView) mRootView.findViewById(R.id.img_head_photo);
            mArrowView = (ImageView) mRootView.findViewById(R.id.img_right_arrow);
            mPhotoView.setOnClickListener(this);
            mArrowView.setOnClickListener(this);


            mLoginStatusText = (TextView) mRootView.findViewById(R.id.tv_login_status);

            tvLoginTishi = (TextView) mRootView.findViewById(R.id.tv_login_tishi);

            // The message icon opens the notification list with the title 通知, with no login check.
            ImageView xiaoxi = (ImageView) mRootView.findViewById(R.id.title_xiaoxi);
            xiaoxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StartCommand startCommand = new StartCommand("https://m.app-host.example/apinews/messagelist");
                    HybridWebViewActivity.openActivity(AccountRelatedFragment.this.getActivity(), startCommand, "通知");

                }
            });

        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 缓存当前所在的标签页
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setCachedTabId(getString(R.string.main_bottom_tab_name_account_related));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume shows changes made in other screens, such as a login or an
        // edit in the user center, as soon as the tab comes back.
        initViews();
    }



    @Override
    public void onClick(View v) {



        // The member id is read on every click. TextUtils.isEmpty treats both null and an empty
        // string as logged out.
        String memberId = CachePrefs.getMemberId(mActivity);

        switch (v.getId()) {
            // A logged-in tap on the photo does nothing. A logged-out tap opens login, and a
            // successful result only refreshes the header.
            case R.id.img_head_photo:
                // 未登录用户
                if (TextUtils.isEmpty(memberId)) {
                    LoginActivity.startActivityForResult(mActivity, MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PHOTO);
                }
                break;
            // Login and the user center use the same request code, so one case in onActivityResult
            // refreshes the header after either screen.
            case R.id.ll_head_photo:
                if (TextUtils.isEmpty(memberId)) {
                    LoginActivity.startActivityForResult(mActivity, MainActivity.REQUEST_CODE_USER_CENTER);
                } else {
                    // 进入个人中心页
                    UserCenterActivity.startActivityForResult(mActivity, MainActivity.REQUEST_CODE_USER_CENTER);
                }
                break;
            // A logged-out tap goes to login first. onActivityResult then opens the passenger
            // list, so the user still lands there after signing in.
            case R.id.ll_passenger:
                if (TextUtils.isEmpty(memberId)) {
                    LoginActivity.startActivityForResult(mActivity, MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PASSENGER);
                } else {
                    // 进入乘车人管理
                    PassengerListActivity.startActivity(mActivity);
                }
                break;
            // Feedback and help open without any login check.
            case R.id.ll_suggest:
                SuggestActivity.startActivity(mActivity);
                break;

            case R.id.ll_help_center:
                HelpCenterActivity.startActivity(getActivity());
                break;

            // Fixed web pages open in HybridWebViewActivity, each with its own title.
            case R.id.ll_quertion:///关于我们
                HybridWebViewActivity.openActivity(getActivity(), new StartCommand("https://m.app-host.example/system/about"), "关于我们");

                break;


            case R.id.ll_news:///新闻资讯
                HybridWebViewActivity.openActivity(getActivity(), new StartCommand("https://m.app-host.example/apinews/newslist"), "新闻资讯");

                break;


            case R.id.ll_baoxian:///保险说明
                HybridWebViewActivity.openActivity(getActivity(), new StartCommand("https://m.app-host.example/system/Insurance"), "保险说明");
                break;

            case R.id.ll_youhuiquan:///优惠券
                // The coupon row only shows a short toast.
                Toast.makeText(getActivity(), "此功能暂未上线，敬请期待!", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The header then updates at the next onResume.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PHOTO:
                // 登录成功之后更新视图
                initViews();
                break;
            // The credit card and invoice codes only refresh the header.
            case MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_CREDIT_CARD:
                initViews();
                break;
            case MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_INVOICE:
                initViews();
                break;
            case MainActivity.REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PASSENGER:
                // 登录成功之后更新视图
                initViews();
                // 进入乘车人管理页
                PassengerListActivity.startActivity(mActivity);
                break;
            case MainActivity.REQUEST_CODE_USER_CENTER:
                // 从个人中心或登录页返回，更新视图
                initViews();
                break;
            default:
                break;
        }
    }


    // ~ 私有方法 /////////////////////////////////////////////////////////////////////////////////////


    private void initViews() {
        boolean isLogin = CachePrefs.isLogin(mActivity);
        String nickName = CachePrefs.getAliasName(mActivity);
        String gender = CachePrefs.getUserGender(mActivity);
        // 未设置昵称时显示手机号
        if (TextUtils.isEmpty(nickName)) {
            nickName = CachePrefs.getPhoneNumber(mActivity);
        }

        if (isLogin) {
            // If both the nickname and the phone number are empty, the text view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(nickName)) {
                mLoginStatusText.setText(nickName);
            }

            if ("0".equals(gender)) {
                mPhotoView.setImageResource(R.drawable.touxiang);
            } else if ("1".equals(gender)) {
                mPhotoView.setImageResource(R.drawable.touxiang);
            } else {
                mPhotoView.setImageResource(R.drawable.touxiang);
            }

            // Logged-in users see the arrow and no login hint. The else branch reverses this and
            // shows the not-logged-in text.
            mArrowView.setVisibility(View.VISIBLE);
            tvLoginTishi.setVisibility(View.GONE);

        } else {
            mLoginStatusText.setText(R.string.main_user_not_login);
            mArrowView.setVisibility(View.GONE);
            tvLoginTishi.setVisibility(View.VISIBLE);
        }
    }

}
