// Stand-in for the QQ sign-in SDK's IUiListener (com.tencent.tauth, not served by any registry): the sign-in callback the app implements.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
