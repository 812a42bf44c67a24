package com.norronor.login;

import android.app.Activity;

import java.util.Map;

/**
 * 登录渠道实现类需要实现的方法
 */
public interface LoginService {
    /**
     * 初始化渠道，Context为调用登录的上下文，key为渠道对应的key，info为额外的参数
     * @param context
     * @param key
     * @param info
     */
    void init(Activity context, String key, Object... info);

    /**
     * 做登录的方法
     * @param params 额外的参数
     * @param callBack 回调
     */
    void Login(Map<String, Object> params, LoginCallBack callBack);

    /**
     * 在做onActivityResult中做最终的结果回调
     * @param isSuccess true 做成功的回调 false 做失败的回调
     * @param obj
     * @param err
     */
    void loginRequestCallBack(boolean isSuccess, Object obj, String err);
}
