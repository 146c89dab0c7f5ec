// Stand-in for the LianLian payment SDK's MobileSecurePayer (not served by any registry): a plain payment stand-in that never pays; every payment answers "user cancelled" through the caller's handler.
package com.fenmebex.library.payment.lianlian;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public void payTravle(String payInfo, Handler handler, int what, Activity activity, boolean isTestServer) {
        handler.obtainMessage(what, "{\"ret_code\":\"1006\",\"ret_msg\":\"用户取消支付\"}").sendToTarget();
    }
}
