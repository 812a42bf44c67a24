package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for UMeng's share SDK: each platform's app key and secret. A platform that was never
 * set can't be shared to.
 */
public class PlatformConfig {
    public static class Platform {
        public final String appId;
        public final String appSecret;

        Platform(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new Platform(appId, appSecret));
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new Platform(appId, appSecret));
    }

    /**
     * redirectUrl is ignored here, whereas UMeng's PlatformConfig keeps it with the Sina key.
     */
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put(SHARE_MEDIA.SINA, new Platform(appKey, appSecret));
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new Platform(appId, appKey));
        configs.put(SHARE_MEDIA.QZONE, new Platform(appId, appKey));
    }

    public static void setAlipay(String appId) {
        configs.put(SHARE_MEDIA.ALIPAY, new Platform(appId, null));
    }

    public static void setDing(String appKey) {
        configs.put(SHARE_MEDIA.DINGTALK, new Platform(appKey, null));
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return configs.get(media);
    }
}
