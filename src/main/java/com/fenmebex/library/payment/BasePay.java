/*
 * Abstract base for payment channels. It keeps the Activity given at construction and leaves
 * paying, version reporting and the install check to subclasses.
 */
package com.fenmebex.library.payment;

import android.app.Activity;

public abstract class BasePay {

    protected Activity mActivity;

    public BasePay(Activity activity) {
        mActivity = activity;
    }

    public abstract void pay();

    public abstract String getSdkVersion();

    public abstract boolean isPayAppInstalled();
}
