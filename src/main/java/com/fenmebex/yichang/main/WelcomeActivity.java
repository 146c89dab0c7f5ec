/*
 * Shows a splash image, refreshes the cached splash picture from the server, tries to log in
 * automatically with cached credentials, and then moves on after one second. The screen shows the
 * cached file once layout gives the view a size, or a bundled drawable when no file exists.
 * checkLatestWelcomeImage compares the server's picture URL with the URL stored in CachePrefs and
 * downloads into the same file only when it changed. autoLogin runs only when both an authorize
 * code and a phone number are cached. It stores or clears the member data. Every path ends in
 * leaveForActivity, which opens the guide or the main page. Both requests suppress their error
 * messages through ignoreError.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.io.download.FileDownloader;
import com.fenmebex.library.utils.BitmapUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.webservice.commonhandler.GetLogPicture;
import com.fenmebex.yichang.webservice.memberhandler.Login;

import java.io.File;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    // ~ 成员属性 ////////////////////////////////////////////////////////////////////////////////////
    private Handler mHandler = new Handler();

    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, WelcomeActivity.class);
        fromActivity.startActivity(intent);
    }

    // ~ 方法重写 ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // 加载欢迎页图片
        loadCachedWelcomeBitmap();

        // 自动登录
        String authorizeCode = CachePrefs.getAuthorizeCode(this);
        String phoneNumber = CachePrefs.getPhoneNumber(this);
        // Both values must be non-empty. Otherwise the screen leaves without calling the login
        // service.
        if (!TextUtils.isEmpty(authorizeCode) && !TextUtils.isEmpty(phoneNumber)) {
            autoLogin(authorizeCode, phoneNumber);
        } else {
            leaveForActivity();
        }
    }

    // ~ 私有方法 /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载缓存的欢迎页图片
     */
    private void loadCachedWelcomeBitmap() {
        final ImageView welcomeImageView = (ImageView) findViewById(R.id.iv_welcome);
        // The same File is passed to checkLatestWelcomeImage, so a new download replaces the file
        // this method reads.
        final String filePath = mContext.getExternalCacheDir() + "/welcome.png";

        File file = new File(filePath);
        if (file.exists()) {
            ViewTreeObserver vto = welcomeImageView.getViewTreeObserver();
            // Decoding waits for layout because the view's width and height are 0 before it. These
            // sizes are passed as the target size to getImageThumbnail.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the decode happen once instead of on every
                    // later layout pass.
                    welcomeImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int width = welcomeImageView.getWidth();
                    int height = welcomeImageView.getHeight();

                    Bitmap bitmap = BitmapUtils.getImageThumbnail(filePath, width, height);
                    welcomeImageView.setImageBitmap(bitmap);
                }
            });
        } else {
            welcomeImageView.setImageResource(R.drawable.bg_welcome);
        }

        // 检查最新的欢迎页图片
        checkLatestWelcomeImage(file);
    }

    /**
     * 检查最新的欢迎页图片
     */
    private void checkLatestWelcomeImage(final File imageFile) {
        GetLogPicture.ReqBody reqBody = new GetLogPicture.ReqBody();

        // 忽略错误消息
        new HttpTask<GetLogPicture.ResBody>(this, new GetLogPicture(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetLogPicture.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetLogPicture.ResBody> response = successContent.getResponse();
                // If there is no response or no body, the cached file and the stored URL stay as
                // they are.
                if (response == null || response.getBody() == null) {
                    return;
                }

                // 只有图片更新了才下载
                String latestUrl = response.getBody().picUrl;
                // An empty URL from the server means there is no custom picture. The cached file
                // is deleted, so the next launch shows bg_welcome.
                if (TextUtils.isEmpty(latestUrl)) {
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                } else {
                    String cachedUrl = CachePrefs.getWelcomePictureUrl(WelcomeActivity.this.mContext);
                    // A download starts only when the URL differs from the stored one. The new URL
                    // is saved before the download begins.
                    if (!cachedUrl.equals(latestUrl)) {
                        CachePrefs.setWelcomePictureUrl(WelcomeActivity.this.mContext, latestUrl);
                        // Downloads into the imageFile path that loadCachedWelcomeBitmap reads on
                        // the next launch.
                        new FileDownloader(null, latestUrl, imageFile, false) { }.startDownload(true);
                    }
                }
            }
        }.ignoreError().startRequest();
    }

    /**
     * 自动登录
     */
    private void autoLogin(String authorizeCode, String phoneNumber) {
        Login.ReqBody reqBody = new Login.ReqBody();
        reqBody.mobileNo = phoneNumber;
        reqBody.authorizeCode = authorizeCode;

        Login login = new Login();

        // 设置超时时间
        login.setTimeout(3000);

        // 无论登录成功与否都离开欢迎页
        // 忽略错误消息
        new HttpTask<Login.ResBody>(this, login, reqBody) {
            @Override
            protected void onSuccess(SuccessContent<Login.ResBody> successContent) {
                Response<Login.ResBody> response = successContent.getResponse();

                // 记录已登录的用户信息
                CachePrefs.setKeyAuthorizeCode(WelcomeActivity.this.mContext, response.getBody().authorizeCode);
                CachePrefs.setMemberId(WelcomeActivity.this.mContext, response.getBody().memberId);

                leaveForActivity();
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                // 自动登录失败清除用户信息
                CachePrefs.setMemberId(WelcomeActivity.this.mContext, "");
                CachePrefs.setKeyAuthorizeCode(WelcomeActivity.this.mContext, "");

                leaveForActivity();
            }
        }.ignoreError().startRequest();
    }

    private void leaveForActivity() {

        // postDelayed takes milliseconds, so navigation happens one second after this call. On the
        // login path that is one second after the response, and otherwise one second after
        // onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The flag is set by UserGuidanceActivity's entrance button. finish afterwards
                // keeps the splash out of the back stack.
                if (CachePrefs.hasDisplayedUserGuidance(WelcomeActivity.this)) {
                    MainActivity.startActivity(
                            WelcomeActivity.this, new MainPageParams(), false);
                } else {
                    // 进入用户引导页
                    UserGuidanceActivity.startActivity(WelcomeActivity.this);
                }

                finish();
            }
        }, 1 * 1000);

    }

}
