// Stand-in for the Umeng push SDK's PushAgent (not served by any registry): a push service is not
// rebuilt, so onAppStart only does nothing and no message is ever received.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }
}
