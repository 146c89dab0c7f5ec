/*
 * Defines the four hooks a UI helper implements to react to an HttpTask: one before the request,
 * given its body, and one each for success, error and cancel.
 */
package com.fenmebex.library.httpservice.uiconfig;

import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;

public interface UIConfig {
    void onPreExecute(HttpTask httpTask, Object reqBody);

    void onSuccess(HttpTask httpTask);

    void onError(HttpTask httpTask, ErrorContent errorContent);

    void onCancel(HttpTask httpTask);
}
