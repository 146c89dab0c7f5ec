// Stand-in for the Tinker patch framework's TinkerInstaller (not served by any registry): a
// received patch is never installed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
    }
}
