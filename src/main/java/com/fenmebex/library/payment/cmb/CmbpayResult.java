/*
 * An Activity subclass with no members of its own.
 */
package com.fenmebex.library.payment.cmb;

import com.fenmebex.yichang.BaseActivity;

public class CmbpayResult extends BaseActivity {
}
