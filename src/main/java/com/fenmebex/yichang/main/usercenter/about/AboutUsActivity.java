package com.fenmebex.yichang.main.usercenter.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;

/**
 * "About us" is the company's web page (the same one the account tab opens), shown in the hybrid
 * web screen.
 */
public class AboutUsActivity extends HybridWebViewActivity {

    private static final String ABOUT_US_URL = "https://m.app-host.example/system/about";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        intent.putExtra(StartCommand.EXTRA_START_COMMAND, new StartCommand(ABOUT_US_URL));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
    }
}
