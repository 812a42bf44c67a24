package com.norronor.login;

/**
 * 登录的回调参数
 */
public interface LoginCallBack {
    /**
     * Called with the channel-specific result data when a login succeeds.
     */
    void onLoginSuccess(String data);

    void onLoginError(String errorMsg);
}
