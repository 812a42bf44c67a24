/*
 * A lazily created singleton that holds one LoginService for each LoginChannel. Channel setup
 * registers services here. Login requests are sent to the matching service, and results that
 * arrive later are passed to the same service through LoginRequestCallBack.
 */
package com.norronor.login;

import com.norronor.login.enmus.LoginChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录渠道的管理类
 */
public class LoginManager {
    private static LoginManager manager;
    private Map<LoginChannel, LoginService> channelMap = new HashMap<>();


    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (manager == null)
            manager = new LoginManager();

        return manager;
    }

    /**
     * The first service registered for a channel wins. Later registrations for that channel are
     * ignored, so running an init again with new keys keeps the old service.
     */
    public void regist(LoginChannel channel, LoginService service) {
        if (channelMap.containsKey(channel)) {
            return;
        }
        channelMap.put(channel, service);
    }

    /**
     * For an unregistered channel, the callback gets a fixed error message at once and no service
     * is called.
     */
    public void Login(LoginChannel channel, HashMap<String, Object> params, LoginCallBack callBack) {
        if (channelMap.containsKey(channel)) {
            channelMap.get(channel).Login(params, callBack);
        } else {
            callBack.onLoginError("请选择正确的登录渠道");
        }
    }

    /**
     * 处理onActivityResult为设置的callback做回调，isSuccess表示登录是否成功，obj的类型根据不同的渠道而不同
     *
     * @param channel
     * @param isSuccess
     * @param obj
     * @param err
     */
    public void LoginRequestCallBack(LoginChannel channel, boolean isSuccess, Object obj, String err) {
        // A result for an unregistered channel is dropped without any callback.
        if (channelMap.containsKey(channel)) {
            channelMap.get(channel).loginRequestCallBack(isSuccess, obj, err);
        }
    }
}
