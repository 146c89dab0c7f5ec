/*
 * Hosts the app's bottom navigation of four tab fragments and, at creation, also asks for storage
 * permission, runs an app version check and queries for a hot-fix patch. onCreate reads
 * MainPageParams from the launching intent, initViews builds the tabs with those params as
 * fragment arguments, then the permission request, version check and patch query start. In the
 * patch path, getPatchDetail's HTTP callback compares the server's patch version with the one
 * Tinker has loaded. downloadPatch then writes the file on a worker thread and hands it to Tinker
 * on the UI thread. Fragments handed to onAttach are kept so activity results can be forwarded to
 * them, and the back key must be pressed twice within two seconds to finish.
 */
package com.fenmebex.yichang.main.homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tinker.app.GetVersionHandle;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusHomeFragment;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.orderlist.OrderFragment;
import com.fenmebex.yichang.common.orderlist.OrderMainFragment;
import com.fenmebex.yichang.common.upgrade.VersionCheckCallback;
import com.fenmebex.yichang.common.upgrade.VersionChecker;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.news.ActivityFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    public static final String EVENT_TAG = "cbd_001";

    /**
     * These defaults are used only when the launching intent carries no extras; otherwise onCreate
     * and onNewIntent replace them with the params sent in the intent.
     */
    private MainPageParams mMainPageParams = new MainPageParams();
    private TextView mTitleView;//标题
    LinearLayout titlell;
    ImageView titleXiaoxi;
    private TabWidget mTabWidget;
    public FragmentTabHost mTabHost;
    /**
     * resetTabHost reads this back, and a null or unknown id falls back to the home tab in
     * getTabIndexByTabId.
     */
    private String mCachedTabId;//切换tab之前记录的tab id，用于恢复到原来的tab

    /**
     * onActivityResult does not switch on these codes; every result goes to each attached tab
     * fragment.
     */
    public static final int REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PHOTO = 0;
    public static final int REQUEST_CODE_LOGIN_ACCOUNT_RELATED_CREDIT_CARD = 1;
    public static final int REQUEST_CODE_LOGIN_ACCOUNT_RELATED_INVOICE = 2;
    public static final int REQUEST_CODE_LOGIN_ACCOUNT_RELATED_PASSENGER = 3;
    public static final int REQUEST_CODE_LOGIN_ACCOUNT_RELATED_ABOUT = 4;
    public static final int REQUEST_CODE_CHOSE_DATE = 5;
    public static final int REQUEST_CODE_CHOSE_START_CITY = 6;
    public static final int REQUEST_CODE_CHOSE_END_CITY = 7;
    public static final int REQUEST_CODE_LOGIN_ORDER_TAB = 8;
    public static final int REQUEST_CODE_USER_CENTER = 9;
    public static final int REQUEST_CODE_BUS_ORDER_DETAIL = 11;

    /**
     * Each of these four is null until onAttach sees a fragment of its type, and onActivityResult
     * skips the null ones.
     */
    private BusHomeFragment mHomeFragment;
    private ActivityFragment mInformationFragment;
    private OrderMainFragment mOrderMainFragment;
    private AccountRelatedFragment mAccountRelatedFragment;


    /**
     * True only during the two seconds after a first back press; checkCanClose finishes the
     * activity only while it is true.
     */
    private boolean mCanLeaveApp = false;

    /**
     * Any message clears the exit flag; checkCanClose posts one 2000 ms after the first back press
     * to close the double-press window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCanLeaveApp = false;
        }
    };

    /**
     * Uses clearTask true, so this main page replaces every activity already in the task.
     */
    public static void startActivity(Activity fromActivity, MainPageParams parameters) {
        startActivity(fromActivity, parameters, true);
    }

    /**
     * With clearTask the NEW_TASK and CLEAR_TASK flags together empty the task and make this
     * activity its root; without it the activity is stacked normally. The params travel as a
     * Serializable extra that onCreate or onNewIntent reads back.
     */
    public static void startActivity(Activity fromActivity, MainPageParams parameters, boolean clearTask) {
        Intent intent = new Intent(fromActivity, MainActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(MainPageParams.EXTRA_PARAMETERS, parameters);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                mMainPageParams = (MainPageParams) intent.getSerializableExtra(MainPageParams.EXTRA_PARAMETERS);
            }
        }
        // initViews must come after the params are read, because it copies them into the tab
        // arguments and picks the first tab from them. It must also run before setTitle or
        // onNewIntent can be used, since those touch mTitleView and mTabHost.
        initViews();
        // The system dialog raised here uses request code 2, which onRequestPermissionsResult
        // passes straight to super without handling.
        verifyStoragePermissions(this);
        checkNewAppVersion1();
        getPatchDetail(this);

    }

    // 检查存储权限
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Both permissions are requested together, though only read permission is checked before
     * asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Prompts only when read permission is not yet granted; any exception from the check or
     * request is printed and swallowed, so the caller continues either way.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have read permission
        try {
            int permission =
                    ActivityCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 获取补丁详细信息
     *
     * @param activity
     */
    public void getPatchDetail(BaseActivity activity) {
        // The request body carries only the installed version name; the server's answer is
        // examined in onSuccess.
        GetVersionHandle.ReqBody reqBody = new
                GetVersionHandle.ReqBody();
        reqBody.versionNo = AppUtils.getVersionName(activity);
        HttpTask<GetVersionHandle.ResBody> httpTask = new HttpTask<GetVersionHandle.ResBody>(activity,
                reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetVersionHandle.ResBody> successContent) {
                super.onSuccess(successContent);
                GetVersionHandle.ResBody resBody = successContent.getResponse().getBody();
                StringBuilder sb = new StringBuilder();
                // When Tinker has a patch loaded, its patchVersion config is compared with the
                // server's, e.g. loaded "1" and server "2" starts a download while "2" and "2"
                // does nothing. With no patch loaded, the server's patch is downloaded every time.
                Tinker tinker = Tinker.with(MainActivity.this.getApplicationContext());
                if (tinker.isTinkerLoaded()) {
                    String myPatchVersion = tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion");
                    String patchVersion;
                    patchVersion = resBody.patch.patchVersion;
                    if (!myPatchVersion.equals(patchVersion)) {
                        final String patchUrl = resBody.patch.patchUrl;
                        // downloadPatch does blocking network and file work, so it runs on a new
                        // thread rather than in this UI-thread callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.downloadPatch(patchUrl);
                            }
                        }).start();
                    }

                } else {
                    final String patchUrl = resBody.patch.patchUrl;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.downloadPatch(patchUrl);
                        }
                    }).start();

                }
            }
        };
        httpTask.ignoreError().startRequest();
    }


    /**
     * Must be called off the UI thread. It streams the body at patchUrl into the app's files
     * directory under a fixed name, replacing any earlier download, then asks Tinker to apply it.
     * A malformed URL, a missing content length, a null stream or any I/O failure is logged and
     * skips the install.
     */
    public void downloadPatch(String patchUrl) {
        try {
            String path = getFilesDir().getAbsolutePath();
            long startTime = System.currentTimeMillis();
            Log.i("DOWNLOAD", "startTime=" + startTime);
            String filename = "patch_signed_7zip.abc";
            URL myURL = new URL(patchUrl);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length header, so such responses
            // are rejected before any file is written.
            int fileSize = conn.getContentLength();
            // 根据响应获取文件大小
            if (fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
            if (is == null) throw new RuntimeException("stream is null");
            // 把数据存入路径+文件名
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path + "/" + filename);
            // 把数据读入一个字节数组
            byte[] buf = new byte[1024];
            int downLoadFileSize = 0;
            while (true) {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize = downLoadFileSize + numread;
            }
            Log.i("DOWNLOAD", "download success");
            Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
            // 关闭输入输出流
            is.close();
            fos.close();
            // Tinker is driven from the UI thread. cleanPatch removes the currently applied patch
            // before the new file is handed over, and the path given here must match the name
            // written above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tinker.with(
                            getApplicationContext()).cleanPatch();
                    TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(),
                            getFilesDir().getAbsolutePath() +
                                    "/patch_signed_7zip.abc");
                }
            });
        } catch (Exception ex) {
            Log.e("DOWNLOAD", "error: " + ex.getMessage(), ex);
        }
    }


    /**
     * Applies a new intent to an existing instance. The argument bundle the tabs received was
     * built once in initViews, so only the tab index from the new params takes effect here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mMainPageParams = (MainPageParams) getIntent().getSerializableExtra(MainPageParams.EXTRA_PARAMETERS);
        mTabHost.setCurrentTab(mMainPageParams.getTabIndexOfMainActivity());
    }

    /**
     * Every result, whatever its requestCode, is passed to each attached tab fragment in the order
     * home, information, orders, account.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHomeFragment != null) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mInformationFragment != null) {
            mInformationFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mOrderMainFragment != null) {
            mOrderMainFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mAccountRelatedFragment != null) {
            mAccountRelatedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pairs with resetTabHost: record a tab id before switching away, then call resetTabHost to go
     * back to it.
     */
    public void setCachedTabId(String cachedTabId) {
        mCachedTabId = cachedTabId;
    }

    public void resetTabHost() {
        mTabHost.setCurrentTab(getTabIndexByTabId(mCachedTabId));
    }

    /**
     * Mirrors the title into the custom title bar, so it may only be called after initViews has
     * bound mTitleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    /**
     * Keeps the four tab fragments by type. An OrderFragment is placed inside OrderMainFragment's
     * fields: order type "0" goes to the in-progress slot and any other value, null included, goes
     * to the finished slot. This relies on OrderMainFragment having been attached first, because
     * its field is dereferenced.
     */
    @Override
    public void onAttach(final Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof BusHomeFragment) {
                mHomeFragment = (BusHomeFragment) fragment;
            } else if (fragment instanceof ActivityFragment) {
                mInformationFragment = (ActivityFragment) fragment;
            } else if (fragment instanceof OrderMainFragment) {
                mOrderMainFragment = (OrderMainFragment) fragment;
            } else if (fragment instanceof AccountRelatedFragment) {
                mAccountRelatedFragment = (AccountRelatedFragment) fragment;
            } else if (fragment instanceof OrderFragment) {   // 如果是OrderFragment，那么需要判断是已完成还是未完成
                OrderFragment orderFragment = (OrderFragment) fragment;
                if ("0".equals(orderFragment.getOrderType())) {
                    mOrderMainFragment.mOrderInProgressFragment = orderFragment;
                } else {
                    mOrderMainFragment.mOrderFinishedFragment = orderFragment;
                }
            }
        }
    }

    /**
     * The default back behaviour is replaced by the double-press exit in checkCanClose.
     */
    @Override
    public void onBackPressed() {
        checkCanClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These values follow the addTab order in initViews and are the values expected in
     * MainPageParams.tabIndexOfMainActivity.
     */
    public interface TabIndex {

        int HOME = 0;
        int INFORMATION = 1;
        int ORDERS = 2;
        int MINE = 3;
    }

    /**
     * Tab ids are the tabs' display strings, so the id is matched against the same string
     * resources used in initViews; an unknown or null id gives HOME.
     */
    private int getTabIndexByTabId(String tabId) {
        if (getString(R.string.main_bottom_tab_name_bus_home).equals(tabId)) {
            return TabIndex.HOME;
        } else if (getString(R.string.main_bottom_tab_name_activity).equals(tabId)) {
            return TabIndex.INFORMATION;
        } else if (getString(R.string.main_bottom_tab_name_orders).equals(tabId)) {
            return TabIndex.ORDERS;
        } else if (getString(R.string.main_bottom_tab_name_account_related).equals(tabId)) {
            return TabIndex.MINE;
        }
        return TabIndex.HOME;
    }

    /**
     * Allows the new-version dialog only once the stored check count reaches 9. The count is
     * raised each time a check reports a dialog is needed, and cleared when the user cancels or
     * chooses to upgrade.
     */
    private void checkNewAppVersion() {
        VersionChecker.checkNewVersion(this, new VersionCheckCallback() {

            @Override
            public boolean allowPopUpNewVersionDialog() {
                return CachePrefs.getNewVersionCheckCount(mContext) >= 9;
            }

            @Override
            public void onCheckResult(boolean needToPopUpNewVersionDialog) {
                if (needToPopUpNewVersionDialog) {
                    CachePrefs.increaseNewVersionCount(mContext);
                }
            }

            @Override
            public void onUpgradeCanceled() {
                CachePrefs.clearNewVersionCheckCount(mContext);
            }

            @Override
            public void onUpgradeSelected() {
                CachePrefs.clearNewVersionCheckCount(mContext);
            }
        });
    }

    /**
     * A first press shows a toast, sets the flag and schedules its reset 2000 ms later; a press
     * while the flag is set finishes the activity. Presses at 0 s and 1.5 s exit, while presses at
     * 0 s and 2.5 s just show the toast again.
     */
    private void checkCanClose() {
        if (!mCanLeaveApp) {
            mCanLeaveApp = true;
            UiUtils.showToast(this, R.string.main_exit_tips);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * Binds the title bar and message icon, adds the four tabs with one shared argument bundle,
     * and restyles the title bar on each tab change. Tab ids are the tab name strings, which the
     * listener and getTabIndexByTabId compare against.
     */
    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.titleText);
        titlell = (LinearLayout) findViewById(R.id.titlell);
        titleXiaoxi = (ImageView) findViewById(R.id.title_xiaoxi);
        titleXiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is visible only on the account tab and opens the message list in the
                // hybrid web view, titled 通知.
                StartCommand startCommand = new StartCommand("https://m.transit.example/apinews/messagelist");
                HybridWebViewActivity.openActivity(MainActivity.this, startCommand, "通知");
            }
        });
        // Set directly because the first addTab already makes the home tab current, so selecting
        // index 0 at the end fires no tab-change callback.
        mTitleView.setText(getString(R.string.main_bottom_tab_name_qichepiao));

        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        final Bundle args = new Bundle();
        args.putSerializable(MainPageParams.EXTRA_PARAMETERS, mMainPageParams);

        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.main_bottom_tab_name_bus_home)).setIndicator(getIndicatorView(R.string.main_bottom_tab_name_bus_home)), BusHomeFragment.class, args);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.main_bottom_tab_name_activity)).setIndicator(getIndicatorView(R.string.main_bottom_tab_name_activity)), ActivityFragment.class, args);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.main_bottom_tab_name_orders)).setIndicator(getIndicatorView(R.string.main_bottom_tab_name_orders)), OrderMainFragment.class, args);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.main_bottom_tab_name_account_related)).setIndicator(getIndicatorView(R.string.main_bottom_tab_name_account_related)), AccountRelatedFragment.class, args);

        // The home and activity tabs use a white bar with dark text, while the orders and account
        // tabs use the theme colour with white text. The home tab's title is the qichepiao string
        // rather than its own tab name.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (getString(R.string.main_bottom_tab_name_bus_home).equals(tabId)) {
                    titlell.setBackgroundColor(getResources().getColor(R.color.white));
                    titleXiaoxi.setVisibility(View.GONE);
                    mTitleView.setTextColor(getResources().getColor(R.color.text_black051b28));

                    mTitleView.setText(getString(R.string.main_bottom_tab_name_qichepiao));
                } else if (getString(R.string.main_bottom_tab_name_activity).equals(tabId)) {
                    titlell.setBackgroundColor(getResources().getColor(R.color.white));
                    titleXiaoxi.setVisibility(View.GONE);
                    mTitleView.setTextColor(getResources().getColor(R.color.text_black051b28));

                    mTitleView.setText(getString(R.string.main_bottom_tab_name_activity));
                } else if (getString(R.string.main_bottom_tab_name_orders).equals(tabId)) {
                    titlell.setBackgroundColor(getResources().getColor(R.color.theme));
                    titleXiaoxi.setVisibility(View.GONE);
                    mTitleView.setTextColor(getResources().getColor(R.color.white));
                    mTitleView.setText(R.string.main_bottom_tab_name_orders);
                } else if (getString(R.string.main_bottom_tab_name_account_related).equals(tabId)) {
                    titlell.setBackgroundColor(getResources().getColor(R.color.theme));
                    titleXiaoxi.setVisibility(View.VISIBLE);
                    mTitleView.setTextColor(getResources().getColor(R.color.white));
                    mTitleView.setText(R.string.main_bottom_tab_name_account_related);
                }

            }
        });
        // Registered before this call, so the listener restyles the title bar for any starting tab
        // other than the one already current.
        mTabHost.setCurrentTab(mMainPageParams.getTabIndexOfMainActivity());

    }

    /**
     * Builds one tab button. The text colour comes from a state selector so it follows the
     * selected tab, and the icon is chosen by comparing the string resource id. An id outside the
     * four tabs keeps the layout's default icon.
     */
    private View getIndicatorView(int title) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_indicator_view, null);
        final ImageView moduleIcon = (ImageView) view.findViewById(R.id.iv_module);
        final TextView textView = (TextView) view.findViewById(R.id.tv_indicator);
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_tab_bar));
        if (title == R.string.main_bottom_tab_name_bus_home) {
            moduleIcon.setImageResource(R.drawable.selector_tab_indicator_shoupiao);
        } else if (title == R.string.main_bottom_tab_name_activity) {
            moduleIcon.setImageResource(R.drawable.selector_tab_indicator_huodong);
        } else if (title == R.string.main_bottom_tab_name_orders) {
            moduleIcon.setImageResource(R.drawable.selector_tab_indicator_dingdan);
        } else if (title == R.string.main_bottom_tab_name_account_related) {
            moduleIcon.setImageResource(R.drawable.selector_tab_indicator_geren);
        }
        return view;
    }

    /**
     * Same flow as checkNewAppVersion but with threshold 0, so the dialog is allowed for any
     * stored count from 0 upward.
     */
    private void checkNewAppVersion1() {
        VersionChecker.checkNewVersion(this, new VersionCheckCallback() {

            @Override
            public boolean allowPopUpNewVersionDialog() {
                return CachePrefs.getNewVersionCheckCount(mContext) >= 0;
            }

            @Override
            public void onCheckResult(boolean needToPopUpNewVersionDialog) {
                if (needToPopUpNewVersionDialog) {
                    CachePrefs.increaseNewVersionCount(mContext);
                }
            }

            @Override
            public void onUpgradeCanceled() {
                CachePrefs.clearNewVersionCheckCount(mContext);
            }

            @Override
            public void onUpgradeSelected() {
                CachePrefs.clearNewVersionCheckCount(mContext);
            }
        });
    }

    /**
     * Only request code 1 is handled: a grant resumes the app download if VersionChecker holds a
     * non-empty URL, and a denial shows a toast. Every code is still passed on to super
     * afterwards.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(VersionChecker.mDownloadUrl)) {
                    VersionChecker.downloadNewApp(MainActivity.this, VersionChecker.mDownloadUrl);
                }
            } else {
                Toast.makeText(MainActivity.this, "拒绝权限", Toast.LENGTH_SHORT).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * In the background, reads a public IP lookup page, cuts out its JSON object and returns the
     * "cip" field. onPostExecute only logs that result.
     */
    private class MyTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String line = "";
            try {
                URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                URLConnection connection = infoUrl.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inStream = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                    StringBuilder strber = new StringBuilder();
                    // Each line is re-joined with a newline, and after the loop line is null until
                    // the parsed value replaces it.
                    while ((line = reader.readLine()) != null)
                        strber.append(line + "\n");
                    inStream.close();
                    //从反馈的结果中提取出IP地址
                    int start = strber.indexOf("{");
                    int end = strber.indexOf("}");
                    String json = strber.substring(start, end + 1);
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            line = jsonObject.optString("cip");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the JSON fails to parse, line is still null from the read loop and that
                    // null is returned; a non-200 response instead returns the initial empty
                    // string.
                    return line;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "onPostExecute: " + s);
        }
    }

    public static String ip;

}
