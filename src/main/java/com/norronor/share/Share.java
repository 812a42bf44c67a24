/*
 * Opens a share board for the channels that SocialConfig lists. When the user picks a platform, it
 * shares a web link card with a title, description and thumbnail. The SDK's share callbacks are
 * folded into ShareListener.onResult calls. getShareMedias also rewrites the SDK's global platform
 * labels before the board is opened.
 */
package com.norronor.share;

import android.app.Activity;
import android.graphics.Color;

import com.norronor.SocialConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.PlatformName;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class Share {
    /**
     * Maps configured channels to SDK platforms in configuration order. Baidu has no mapping and
     * is skipped, and a channel listed twice appears twice.
     */
    private static SHARE_MEDIA[] getShareMedias() {
        List<SHARE_MEDIA> medias = new ArrayList<>();

        for (ShareChannel channel : SocialConfig.getShareChannels()) {
            if (channel == ShareChannel.Weibo) {
                medias.add(SHARE_MEDIA.SINA);

                // This overwrites the SDK's static label for the platform, which the board
                // displays; the change is global and stays for later boards.
                PlatformName.SINA = "新浪微博";
            } else if (channel == ShareChannel.Weixin) {
                medias.add(SHARE_MEDIA.WEIXIN);

                PlatformName.WEIXIN = "微信好友";
            } else if (channel == ShareChannel.WeixinCycle) {
                medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);

                PlatformName.WEIXIN_CIRCLE = "朋友圈";
            } else if (channel == ShareChannel.QQ) {
                medias.add(SHARE_MEDIA.QQ);

                PlatformName.QQ = "QQ好友";
            } else if (channel == ShareChannel.QZONE) {
                medias.add(SHARE_MEDIA.QZONE);
            } else if (channel == ShareChannel.AliPayShare) {
                medias.add(SHARE_MEDIA.ALIPAY);
            } else if (channel == ShareChannel.DingTalk) {
                medias.add(SHARE_MEDIA.DINGTALK);
            }
        }

        return medias.toArray(new SHARE_MEDIA[medias.size()]);
    }

    public static void share(final Activity mContext, final ShareContent content, final ShareListener listener) {
        ShareBoardConfig config = new ShareBoardConfig();

        config.setTitleText("分享到");
        config.setCancelButtonText("取消");
        config.setTitleTextColor(Color.BLACK);
        config.setCancelButtonTextColor(Color.BLACK);
        config.setShareboardBackgroundColor(Color.WHITE);
        // Zero is the fully transparent colour, so menu items get no painted background.
        config.setMenuItemBackgroundColor(0);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setIndicatorVisibility(false);

        new ShareAction(mContext).setDisplayList(getShareMedias())
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Only WEIXIN_CIRCLE with useContentTitle set uses the body text as the
                        // title. For example, title "A" and content "B" give "B" there and "A" on
                        // every other platform.
                        String resultTitle = content.useContentTitle && share_media == SHARE_MEDIA.WEIXIN_CIRCLE ? content.content : content.title;

                        UMWeb web = new UMWeb(content.url);
                        UMImage img = new UMImage(mContext, content.image);

                        img.compressStyle = UMImage.CompressStyle.SCALE;

                        web.setDescription(content.content);
                        web.setTitle(resultTitle);
                        web.setThumb(img);

                        // A second ShareAction sends straight to the chosen platform, because the
                        // first one only displays the board.
                        new ShareAction(mContext).setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Success carries an empty message and no error.
                                listener.onResult(true, "", null);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                listener.onResult(false, throwable.getMessage(), throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                // Cancel is reported as a failure with a synthetic Throwable, so
                                // the success flag alone does not tell it apart from an error;
                                // only the message differs.
                                Throwable throwable = new Throwable("取消分享");

                                listener.onResult(false, "取消分享", throwable);
                            }
                        }).withText(content.title).withSubject(content.content).withMedia(web).share();
                    }
                }).open(config);
    }
}
