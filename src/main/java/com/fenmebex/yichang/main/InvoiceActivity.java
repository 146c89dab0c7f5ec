/*
 * Shows a notice that invoices are not supported, followed by a tappable service number. The tip
 * and the number are joined into one styled string. Tapping the number opens a dialog that shows
 * it and dials it through AppUtils.makeCall on confirm, while cancel just closes the dialog.
 */
package com.fenmebex.yichang.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

public class InvoiceActivity extends BaseActivity {

    private TextView mNotSupportTipText;

    public static
    void startActivity(Activity activity) {
        Intent intent = new Intent(activity, InvoiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice);
        mNotSupportTipText = (TextView) findViewById(R.id.tv_not_support_tip);
        // Without this movement method the ClickableSpan added below would not react to taps.
        mNotSupportTipText.setMovementMethod(LinkMovementMethod.getInstance());
        StyleStringBuilder builder = new StyleStringBuilder();
        StyleString str = new StyleString(getString(R.string.invoice_not_support_tip)).setTextColor(getResources().getColor(R.color.primary));
        builder.append(str);
        // The same literal number appears in the text, the dialog message and the call, so all
        // three must change together.
        str = new StyleString("400-000-0123").setClickable(new ClickableSpan() {
            @Override
            public
            void onClick(View v) {
                // This local builder shadows the StyleStringBuilder of onCreate; mContext is
                // inherited from BaseActivity.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("400-000-0123");
                builder.setPositiveButton(R.string.make_call, new DialogInterface.OnClickListener() {
                    @Override
                    public
                    void onClick(DialogInterface dialog, int which) {
                        AppUtils.makeCall(mContext, "400-000-0123");
                    }
                });
                // A null listener means cancel only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
        builder.append(str);
        mNotSupportTipText.setText(builder.build());
    }
}
