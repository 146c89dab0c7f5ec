package com.fenmebex.library.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares through Android's own share sheet (ACTION_SEND chooser).
 */
public class ShareUtils {

    /**
     * Sends the title and link as plain text, e.g. "活动标题 http://..." The chooser is a system
     * dialog, so anchorViewId is not needed to place it.
     */
    public static void show(Activity activity, int anchorViewId, ShareParams params) {
        String text = TextUtils.isEmpty(params.shareUrl) ? params.title : params.title + " " + params.shareUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
