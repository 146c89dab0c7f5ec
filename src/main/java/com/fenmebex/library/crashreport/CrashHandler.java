/*
 * Once init has made it the process-wide default uncaught-exception handler, it turns a crash into
 * a text report of time, app version, device, thread name and stack trace and passes it to
 * CrashReportActivity. init has to run before a crash, since uncaughtException and buildReport
 * read the application context it stores.
 */
package com.fenmebex.library.crashreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：生成崩溃报告并打开CrashReportActivity显示，然后结束进程；报告页面打不开时交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The previous handler is kept before being replaced so that a failed report can still
        // fall back to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Throwable is caught so any failure, including one inside buildReport such as a null
        // context when init never ran, leads to the fallback.
        try {
            CrashReportActivity.startActivity(mContext, buildReport(thread, ex));
        } catch (Throwable e) {
            // 报告页面打不开时交给原来的处理器
            if (mDefaultHandler != null) {
                // After delegating, this handler returns without killing the process and leaves
                // the outcome to the previous handler; with no previous handler it falls through
                // to the kill.
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
        }
        // 结束当前进程，报告页面在新进程的新任务中打开
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append("Time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).append('\n');
        try {
            // versionName and versionCode come from the installed package; if the package cannot
            // be found only the package name is written.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("App: ").append(info.packageName).append(' ').append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("App: ").append(mContext.getPackageName()).append('\n');
        }
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Thread: ").append(thread.getName()).append("\n\n");
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer.toString());
        return sb.toString();
    }
}
