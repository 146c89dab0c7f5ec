/*
 * Switches a StatefulLayout between progress, normal and error states as a request runs.
 * onPreExecute stores the task and fetches the layout from its callback, showing ON_PROGRESS
 * unless the config was built with false. Success returns the layout to NORMAL, and errors are
 * mapped by ErrorType to NO_NETWORK or NO_RESULT. Errors from a paged load-more request are
 * skipped and leave the layout as it is. Cancel also leaves the layout untouched.
 */
package com.fenmebex.library.httpservice.uiconfig;

import com.fenmebex.library.httpservice.ErrorType;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;
import com.fenmebex.library.ui.statefullayout.StatefulState;

/**
 *
 * 功能：封闭页面请求过程中不同状态对StatefulLayout的设置
 * 将此类的实例set进HttpTask中后可自动实现StatefulLayout对某些状态的处理
 * 例如，请求加载状态，获取结果的状态等等（需要在界面中set一个StatefulLayout）
 *
 *
 */
public class StatefulLayoutConfig implements UIConfig {

    private StatefulLayoutConfig() {}

    /**
     * Stored in onPreExecute because handleError takes no task parameter and reads the layout
     * through this field.
     */
    private HttpTask mHttpTask;
    private StatefulLayout mStatefulLayout;

    /**
     * True by default; build(false) skips the ON_PROGRESS state while the request runs.
     */
    private boolean mWithStateProgress = true;

    @Override
    public void onPreExecute(HttpTask httpTask, Object reqBody) {
        mHttpTask = httpTask;
        mStatefulLayout = httpTask.getHttpTaskCallback().getStatefulLayout();
        if (mWithStateProgress && (mStatefulLayout != null)) {
            mStatefulLayout.changeLayoutState(StatefulState.ON_PROGRESS);
        }
    }

    @Override
    public void onSuccess(HttpTask httpTask) {
        if (mStatefulLayout != null) {
            mStatefulLayout.changeLayoutState(StatefulState.NORMAL);
        }
    }

    @Override
    public void onError(HttpTask httpTask, ErrorContent errorContent) {
        // Three cases. With no adapter the request is not paged, so the error is shown. With an
        // adapter doing a refresh, the error is shown. With an adapter doing a load-more, the
        // error is ignored.
        if (httpTask.getHttpTaskCallback().getRecyclerViewAdapter() == null) {//非分页请求
            handleError(errorContent);
        } else {
            if (!httpTask.getHttpTaskCallback().getRecyclerViewAdapter().isPullUpToLoadMore()) {//非上拉加载
                handleError(errorContent);
            }
        }
    }

    @Override
    public void onCancel(HttpTask httpTask) {

    }


    /**
     * 构建一个带有StatefulLayout设置信息的StatefulLayoutConfig对象
     */
    public static StatefulLayoutConfig build() {
        StatefulLayoutConfig statefulLayoutConfig = new StatefulLayoutConfig();
        statefulLayoutConfig.mWithStateProgress = true;
        return statefulLayoutConfig;
    }

    /**
     * 构建一个带有StatefulLayout设置信息的StatefulLayoutConfig对象
     *
     * @param withStateProgress 是否使用StatefulState.ON_PROGRESS状态进行加载
     */
    public static StatefulLayoutConfig build(boolean withStateProgress) {
        StatefulLayoutConfig statefulLayoutConfig = new StatefulLayoutConfig();
        statefulLayoutConfig.mWithStateProgress = withStateProgress;
        return statefulLayoutConfig;
    }

    private void handleError(ErrorContent errorContent) {
        ErrorType type = errorContent.getErrorType();
        // Reads the layout again through the stored task instead of mStatefulLayout; if the
        // callback returns null, nothing changes.
        StatefulLayout statefulLayout = mHttpTask.getHttpTaskCallback().getStatefulLayout();
        if (statefulLayout != null) {
            // Network, not-found, IO and JSON errors all show NO_NETWORK, and LOGIC_ERROR shows
            // NO_RESULT. Any other type leaves the layout in its current state, for example still
            // ON_PROGRESS.
            if (type == ErrorType.NO_NETWORK || type == ErrorType.INTERFACE_NOT_FOUND || type == ErrorType.IO_EXCEPTION || type == ErrorType.JSON_ERROR) {
                statefulLayout.changeLayoutState(StatefulState.NO_NETWORK);
            } else if (errorContent.getErrorType() == ErrorType.LOGIC_ERROR) {
                statefulLayout.changeLayoutState(StatefulState.NO_RESULT);
            }
        }
    }


}
