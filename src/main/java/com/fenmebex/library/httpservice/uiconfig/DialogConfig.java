/*
 * Shows a loading dialog for the life of one HttpTask and dismisses it when the task succeeds,
 * fails or is cancelled. The static build overloads set whether the dialog can be cancelled and an
 * optional message, given either as a string resource id or as literal text. onPreExecute asks the
 * task's callback to build the dialog, ties cancelling the dialog to cancelling the task, and
 * shows it. The dialog is kept in a field so the three end callbacks can dismiss it, so
 * onPreExecute must run before them.
 */
package com.fenmebex.library.httpservice.uiconfig;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.ui.LoadingDialog;

/**
 *
 * 功能：封闭请求过程中dialog的细节实现
 * 将此类的实例set进HttpTask中后可自动实现接口请求的等待提示
 * 该类支持自动处理dialog可是否取消
 *
 *
 */
public class DialogConfig implements UIConfig {

    /**
     * The constructor is private, so instances come only from the build overloads.
     */
    private DialogConfig() {}

    private LoadingDialog mLoadingDialog;

    /**
     * 是否可取消，默认可以取消，取消时会取消对应的HttpTask。
     */
    private boolean mCancelable = true;
    /**
     * 资源id类型文本
     */
    private int mLoadingTextId;
    /**
     * 字符串类型文本
     */
    private String mLoadingText;

    @Override
    public void onPreExecute(final HttpTask httpTask, Object reqBody) {
        // create may return null, depending on the task's callback; every later step checks for
        // null, so without a dialog this config does nothing.
        mLoadingDialog = create(httpTask);
        if (mLoadingDialog != null) {
            // Cancelling the dialog also cancels the HttpTask, so dismissing the wait prompt stops
            // the request too; whether the dialog can be cancelled at all is the mCancelable flag
            // passed to the builder.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    httpTask.cancel(true);
                }
            });
            mLoadingDialog.show();
        }
    }

    @Override
    public void onSuccess(HttpTask httpTask) {
        if (mLoadingDialog != null) {
            // The same dismiss runs on success, error and cancel, so the dialog closes however the
            // request ends.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onError(HttpTask httpTask, ErrorContent errorContent) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCancel(HttpTask httpTask) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     */
    public static DialogConfig build() {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.mCancelable = true;
        return dialogConfig;
    }

    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     *
     * @param cancelable 是否可取消
     */
    public static DialogConfig build(boolean cancelable) {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.mCancelable = cancelable;
        return dialogConfig;
    }

    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     *
     * @param loadingText 加载文本信息
     */
    public static DialogConfig build(int loadingText) {
        DialogConfig dialogConfig = new DialogConfig();
        // Only the text id is set here, so mCancelable keeps its field default of true.
        dialogConfig.mLoadingTextId = loadingText;
        return dialogConfig;
    }

    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     *
     * @param loadingText 加载文本信息
     */
    public static DialogConfig build(String loadingText) {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.mLoadingText = loadingText;
        return dialogConfig;
    }

    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     *
     * @param cancelable  是否可取消
     * @param loadingText 加载文本信息
     */
    public static DialogConfig build(boolean cancelable, int loadingText) {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.mCancelable = cancelable;
        dialogConfig.mLoadingTextId = loadingText;
        return dialogConfig;
    }

    /**
     * 构建一个带有对话框设置信息的DialogConfig对象
     *
     * @param cancelable  是否可取消
     * @param loadingText 加载文本信息
     */
    public static DialogConfig build(boolean cancelable, String loadingText) {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.mCancelable = cancelable;
        dialogConfig.mLoadingText = loadingText;
        return dialogConfig;
    }

    private LoadingDialog create(HttpTask httpTask) {
        //若设置了提示语id，取id
        String loadText = null;
        // The id wins when it is positive; 0, the int field default, means no id was given. For
        // example, build("Loading") leaves the id at 0 and falls through to the literal text.
        if (mLoadingTextId > 0) {
            loadText = httpTask.getHttpTaskCallback().getContext().getString(mLoadingTextId);
        } else if (!TextUtils.isEmpty(mLoadingText)) {
            loadText = mLoadingText;
        }
        // If neither source gives non-empty text, the callback's overload without a message is
        // used; otherwise the resolved text is passed along with the cancelable flag.
        return TextUtils.isEmpty(loadText) ? httpTask.getHttpTaskCallback().buildLoadingDialog(mCancelable) : httpTask.getHttpTaskCallback().buildLoadingDialog(mCancelable, loadText);
    }

}
