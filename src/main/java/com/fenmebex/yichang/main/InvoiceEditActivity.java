/*
 * Only shows the invoice edit layout; no views are wired, and no intent data is read or returned.
 */
package com.fenmebex.yichang.main;

import android.os.Bundle;

import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

public class InvoiceEditActivity extends BaseActivity {

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_edit);
    }
}
