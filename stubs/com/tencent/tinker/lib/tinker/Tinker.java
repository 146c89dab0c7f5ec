// Stand-in for the Tinker patch framework's Tinker (not served by any registry): no patch is ever
// loaded, so isTinkerLoaded answers false and there is nothing to clean.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {

    private static Tinker sInstance;

    private Tinker() {
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            sInstance = new Tinker();
        }
        return sInstance;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    /**
     * Null while no patch is loaded, which in this stand-in is always.
     */
    public LoadResult getTinkerLoadResultIfPresent() {
        return null;
    }

    public void cleanPatch() {
    }

    public static class LoadResult {
        public String getPackageConfigByName(String name) {
            return null;
        }
    }
}
