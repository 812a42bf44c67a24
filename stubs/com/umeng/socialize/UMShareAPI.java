/*
 * Answers the pending share from the result code alone, unlike UMeng's UMShareAPI, which hands the
 * result to the chosen platform's handler.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for UMeng's share SDK: gives the platform app's answer to the pending share.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareListener pendingListener;
    private SHARE_MEDIA pendingMedia;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void setPending(SHARE_MEDIA media, UMShareListener listener) {
        pendingMedia = media;
        pendingListener = listener;
    }

    /**
     * RESULT_OK is a share done, RESULT_CANCELED a share cancelled; one answer per share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener listener = pendingListener;
        if (requestCode != ShareAction.REQUEST_CODE || listener == null) {
            return;
        }
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(pendingMedia);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(pendingMedia);
        } else {
            listener.onError(pendingMedia, new Throwable("分享失败: " + resultCode));
        }
    }
}
