/*
 * Installs a downloaded upgrade package when a download broadcast arrives. Only the download whose
 * id matches the one saved in CachePrefs is installed.
 */
package com.fenmebex.yichang.common.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.yichang.common.CachePrefs;

public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long cachedDownloadId = CachePrefs.getUpgradeDownloadId(context);
        if (cachedDownloadId == downloadId) {
            DownloadManager downloadManager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            // DownloadManager returns null when the download did not succeed or no longer exists,
            // in which case nothing is installed.
            if (uri != null) {
                AppUtils.installApp(context, uri);
            }
        }

    }
}
