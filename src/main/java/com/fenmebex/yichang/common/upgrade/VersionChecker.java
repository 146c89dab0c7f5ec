package com.fenmebex.yichang.common.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.webservice.commonhandler.GetLatestVersion;

/**
 * Asks the server whether a newer app version exists, offers it in a dialog and downloads the apk
 * with DownloadManager. UpgradeReceiver installs it when the download with the recorded id ends.
 */
public class VersionChecker {

    /**
     * Download link of the newest version from the last check that found one.
     */
    public static String mDownloadUrl;

    /**
     * Reports onPreviewCheck, then onCheckResult with whether a newer version exists (false also
     * when the check fails). The dialog is shown only for a newer version and only when
     * allowPopUpNewVersionDialog says so.
     */
    public static void checkNewVersion(final BaseActivity activity, final VersionCheckCallback callback) {
        callback.onPreviewCheck();
        GetLatestVersion.ReqBody reqBody = new GetLatestVersion.ReqBody();
        reqBody.versionNo = AppUtils.getVersionName(activity);
        new HttpTask<GetLatestVersion.ResBody>(activity, new GetLatestVersion(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetLatestVersion.ResBody> successContent) {
                super.onSuccess(successContent);
                GetLatestVersion.ResBody resBody = successContent.getResponse().getBody();
                boolean hasNewVersion = resBody.versionDetail != null && !JsonUtils.isTrue(resBody.isLatest)
                        && !TextUtils.isEmpty(resBody.versionDetail.downLoadUrl);
                if (hasNewVersion) {
                    mDownloadUrl = resBody.versionDetail.downLoadUrl;
                }
                callback.onCheckResult(hasNewVersion);
                if (hasNewVersion && callback.allowPopUpNewVersionDialog() && !activity.isFinishing()) {
                    showNewVersionDialog(activity, resBody.versionDetail, callback);
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                callback.onCheckResult(false);
            }
        }.ignoreError().startRequest();
    }

    private static void showNewVersionDialog(final BaseActivity activity, final GetLatestVersion.VersionDetail detail,
                                             final VersionCheckCallback callback) {
        StringBuilder message = new StringBuilder();
        if (detail.versionDesps != null) {
            for (String desp : detail.versionDesps) {
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append(desp);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (TextUtils.isEmpty(detail.versionNo) ? "" : " " + detail.versionNo))
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUpgradeSelected();
                        downloadNewApp(activity, mDownloadUrl);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUpgradeCanceled();
                    }
                })
                .show();
    }

    /**
     * Queues the apk in DownloadManager (shown in the notification bar) and records the download
     * id for UpgradeReceiver. The apk goes to the app's own external files folder, which needs no
     * storage permission.
     */
    public static void downloadNewApp(Context context, String downloadUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(AppUtils.getAppName(context));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + ".apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        CachePrefs.setUpgradeDownloadId(context, downloadId);
    }
}
