/*
 * Exercises the main frame: tab switching and titles, permission results, tab choice from a new
 * intent, results routed to a tab's fragment, double back to exit, the version check with its
 * upgrade download, the patch download, and the crash report. Screens are built with Robolectric
 * and read through shadows. Version and patch answers come from the `server` object in the base
 * class, which tests set before opening the main screen. shown() is the common way to find which
 * fragment the current tab displays.
 */
package com.fenmebex.yichang.main.homepage;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenmebex.library.crashreport.CrashReportActivity;
import com.fenmebex.library.permission.PermissionCallback;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusDepartureCityListActivity;
import com.fenmebex.yichang.bus.BusHomeFragment;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.orderlist.OrderMainFragment;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.news.ActivityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS 2 and 3: the main frame with its tabs, the version and patch checks, the crash report. */
public class MainFrameTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The wanted tab travels in a MainPageParams extra, the same way other screens ask for a tab.
     */
    private MainActivity open(int tab) {
        MainPageParams params = new MainPageParams();
        params.setTabIndexOfMainActivity(tab);
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainPageParams.EXTRA_PARAMETERS, params);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        // Fragment switches commit asynchronously; running pending transactions first makes the
        // lookup by the current tab's tag see the new fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void opensOnBusTabAndEachTabCanBeChosen() throws Exception {
        // With no extras the frame starts on the bus tab and requests both storage permissions at
        // once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.titleText);
        View messageIcon = activity.findViewById(R.id.title_xiaoxi);
        assertTrue(shown(activity) instanceof BusHomeFragment);
        assertEquals("汽车票", title.getText().toString());
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        Class<?>[] fragments = {BusHomeFragment.class, ActivityFragment.class, OrderMainFragment.class, AccountRelatedFragment.class};
        String[] titles = {"汽车票", "活动", "订单", "我的"};
        // Going from the last tab down means the first switch leaves the default tab, so every
        // step is a real change; the last step returns to the bus tab.
        for (int i = fragments.length - 1; i >= 0; i--) {
            // Robolectric's TabHost stand-in leaves the tab views unwired; a tab click selects the tab so:
            activity.mTabHost.setCurrentTab(i);
            Fragment fragment = shown(activity);
            assertEquals(fragments[i], fragment.getClass());
            assertTrue(fragment.getView().isShown());
            assertEquals(titles[i], title.getText().toString());
            // The message icon is visible only on index 3, the account tab.
            assertEquals(i == 3, messageIcon.getVisibility() == View.VISIBLE);
        }

        MainActivity orders = open(MainActivity.TabIndex.ORDERS);
        assertTrue(shown(orders) instanceof OrderMainFragment);
        assertEquals("订单", ((TextView) orders.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void oneOfTwoPermissionsDeniedIsReportedAsDeniedOnly() throws Exception {
        MainActivity activity = open(MainActivity.TabIndex.HOME);
        final List<String> calls = new ArrayList<>();
        // Two permissions are asked in one request. The reply denies the first and grants the
        // second, and the callback list must hold a single denied call, never granted.
        activity.requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }
        }, "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The reply reuses the request code the activity sent, so it is matched to this request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("denied"), calls);
    }

    @Test
    public void aRunningMainFrameTurnsToTheTabANewStartAsksFor() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainPageParams params = new MainPageParams();
        params.setTabIndexOfMainActivity(MainActivity.TabIndex.ORDERS);
        // newIntent reaches the already running frame, which must switch to the tab named in the
        // new parameters.
        main.newIntent(new Intent(app, MainActivity.class).putExtra(MainPageParams.EXTRA_PARAMETERS, params));
        assertTrue(shown(main.get()) instanceof OrderMainFragment);
    }

    @Test
    public void messageIconOpensNoticesAndResultsReachTheTabs() throws Exception {
        MainActivity activity = open(MainActivity.TabIndex.MINE);
        // The message icon opens the web screen on the message list page, carried in a
        // StartCommand extra.
        activity.findViewById(R.id.title_xiaoxi).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridWebViewActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("https://m.transit.example/apinews/messagelist",
                ((StartCommand) notices.getSerializableExtra(StartCommand.EXTRA_START_COMMAND)).linkUrl);

        activity.mTabHost.setCurrentTab(MainActivity.TabIndex.HOME);
        // On the home tab the station row starts the city picker for a result.
        shown(activity).getView().findViewById(R.id.ll_set_station).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusDepartureCityListActivity.class.getName(), pick.getComponent().getClassName());
        BusDepartureCityListActivity.ActivityResult result = new BusDepartureCityListActivity.ActivityResult();
        result.selectedCity = "宜昌";
        // The activity receives the picker's result, and the bus fragment's start station must
        // show it, so the frame passes results on to its tab.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("activityResult", result));
        assertEquals("宜昌", ((TextView) shown(activity).getView().findViewById(R.id.tv_start_station)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = open(MainActivity.TabIndex.HOME);
        // The first back press only shows the exit hint.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Moving the main looper 2.1 s on, past the two-second window, makes the next press count
        // as a first press again; the third press, inside the window, finishes.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse("after two seconds the first press counts again", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOffersUpgradeAndEqualDoesNot() throws Exception {
        // A server version above the app's own opens the upgrade dialog with the server's notes
        // and sets the check count to 1.
        server.setLatestVersion("1.0.1");
        open(MainActivity.TabIndex.HOME);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("优化购票流程\n修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, CachePrefs.getNewVersionCheckCount(app));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismiss click's work is posted to the main looper, so it is idled before checking
        // that the count went back to 0.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, CachePrefs.getNewVersionCheckCount(app));

        server.setLatestVersion("1.0.0");
        open(MainActivity.TabIndex.HOME);
        // A dialog that never appears cannot be polled for, so the test waits a fixed 3 s and then
        // checks that the latest dialog is still the earlier one.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("no new dialog for the app's own version", dialog, ShadowDialog.getLatestDialog());
        assertEquals(0, CachePrefs.getNewVersionCheckCount(app));
    }

    @Test
    public void upgradeDownloadsAndInstallsWhenDone() throws Exception {
        server.setLatestVersion("2.0.0");
        open(MainActivity.TabIndex.HOME);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();

        long id = CachePrefs.getUpgradeDownloadId(app);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE)).getRequest(id);
        // The download URI is the server's base URL plus the apk path.
        assertEquals(server.baseUrl() + "/download/yichang-1.0.0.apk", shadowOf(request).getUri().toString());

        shadowOf(app).clearNextStartedActivities();
        // A completion broadcast for another id comes first, while the request is not yet
        // successful; it must start nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // After the status is set to successful, the broadcast for the stored id starts an install
        // intent with the package-archive MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(app.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only that one install was started.
        assertNull("another download's end installs nothing", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void patchOfTheServerIsDownloaded() throws Exception {
        File patch = new File(app.getFilesDir(), "patch_signed_7zip.abc");
        Store.Patch offered = new Store.Patch();
        offered.patchVersion = "2";
        offered.patchUrl = "/download/patch-1.0.0-2.apk";
        // The offered patch is written into the server's store while holding the server's monitor.
        synchronized (server) {
            server.store.common.patch = offered;
        }
        open(MainActivity.TabIndex.HOME);
        String expected = "stub download patch-1.0.0-2.apk\n";
        // The wait needs the full expected length, so the content is not read while the file is
        // still being written.
        waitUntil(() -> patch.exists() && patch.length() == expected.length());
        assertEquals(expected, new String(Files.readAllBytes(patch.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void crashReportOpensInDebugOnly() throws Exception {
        // The current handler is saved so the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The release setup installs no report handler, so a crash starts nothing.
        crash("release crash");
        assertNull("a release build leaves crashes alone", shadowOf(app).getNextStartedActivity());

        SecurityManager security = System.getSecurityManager();
        try {
            // Setting DEBUG in the manifest metadata and rerunning Application.onCreate installs
            // the debug crash handler.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putBoolean("DEBUG", true);
            ((com.fenmebex.yichang.Application) app).onCreate();
            // The crash handler ends the process after opening the report; keep the test's JVM alive.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    // Any exit request becomes an exception, so the handler cannot stop the test
                    // JVM.
                    throw new SecurityException("exit " + status);
                }

                // Empty, so every other permission check passes, including putting the old
                // security manager back.
                @Override
                public void checkPermission(Permission perm) {
                }
            });
            crash("debug crash");
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The handler queued the report screen before its exit was blocked.
        Activity report = startNext();
        assertEquals(CrashReportActivity.class, report.getClass());
        TextView text = (TextView) report.findViewById(R.id.tv_report_detail);
        // The detail text becomes visible after the toggle button is clicked, and it holds the
        // exception's class and message.
        report.findViewById(R.id.btn_view_or_post).performClick();
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().contains("java.lang.IllegalStateException: debug crash"));
    }

    private static void crash(final String message) throws InterruptedException {
        // The exception is thrown on a new thread, so it is uncaught there and goes to the default
        // handler instead of failing the test thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        thread.start();
        // join returns only after that thread, and so the handler, has finished.
        thread.join();
    }
}
