/*
 * Fetches the member's contact list only to report how many contacts there are, and unpacks the
 * result sent back by the passenger picker. retrieveCount reports 0 for a null or empty list and
 * for a logic error. A network-unavailable error shows a toast and never invokes the callback, and
 * other error types do not invoke it either.
 */
package com.fenmebex.yichang.common.passenger;

import android.content.Intent;

import com.fenmebex.library.httpservice.ErrorType;
import com.fenmebex.library.httpservice.HttpTaskCallback;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;

public class Passengers {

    public interface PassengersCallback {
        void getCount(int count);
    }

    /**
     * Both parameters are used inside the async callbacks, so the caller must keep them valid
     * until the request finishes; the context comes from httpTaskCallback.
     */
    public static void retrieveCount(final HttpTaskCallback httpTaskCallback, final PassengersCallback callback) {
        GetLinkerInfos.ReqBody reqBody = new GetLinkerInfos.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(httpTaskCallback.getContext());

        HttpTask httpTask = new HttpTask<GetLinkerInfos.ResBody>(httpTaskCallback, new GetLinkerInfos(), reqBody) {
            @Override
            protected void onSuccess(final SuccessContent<GetLinkerInfos.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetLinkerInfos.ResBody> response = successContent.getResponse();
                final GetLinkerInfos.ResBody resBody = response.getBody();

                if (resBody.linkerList != null && resBody.linkerList.size() > 0) {
                    callback.getCount(resBody.linkerList.size());
                } else {
                    callback.getCount(0);
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                if (errorContent.getErrorType() == ErrorType.LOGIC_ERROR) {
                    callback.getCount(0);
                } else if (errorContent.getErrorType() == ErrorType.NO_NETWORK) {
                    UiUtils.showToast(httpTaskCallback.getContext(), R.string.web_service_network_is_not_available);
                }
            }
        };

        httpTask.ignoreError().startRequest();
    }

    /**
     * Returns null when the result has no intent or no extras, for example when the picker was
     * left without confirming; otherwise it casts the extra stored by the confirm button.
     */
    public static PassengerListActivity.ActivityResult getActivityResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }

        return (PassengerListActivity.ActivityResult) data.getSerializableExtra("activityResult");
    }
}
