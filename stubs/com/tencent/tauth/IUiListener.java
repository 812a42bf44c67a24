package com.tencent.tauth;

/**
 * Stand-in for QQ's open SDK (a sign-in service, not served by any registry): told how a QQ
 * login went. The app implements it; QQ's answer reaches it.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
