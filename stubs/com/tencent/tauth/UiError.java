// Stand-in for the QQ sign-in SDK's UiError (com.tencent.tauth, not served by any registry): the error handed to IUiListener.onError; the app reads none of its members.
package com.tencent.tauth;

public class UiError {
}
