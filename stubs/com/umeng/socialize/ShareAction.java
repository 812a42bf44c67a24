package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.umeng.socialize.bean.PlatformName;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for UMeng's share SDK: shows the share board, and hands a share to the platform's
 * app with an ACTION_SEND intent started for a result, whose answer comes back through
 * UMShareAPI.onActivityResult.
 */
public class ShareAction {
    public static final int REQUEST_CODE = 10103;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String subject;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * A dialog with one item a platform of the display list, labelled by PlatformName.
     */
    public void open(final ShareBoardConfig config) {
        // A click always goes to boardListener, so it must be set before open; UMeng's own board
        // shares straight to the clicked platform when no board listener is set.
        final String[] labels = new String[displayList.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = PlatformName.of(displayList[i]);
        }
        ArrayAdapter<String> items = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                GradientDrawable background = new GradientDrawable();
                background.setColor(config.menuItemBackgroundColor);
                if (config.menuItemBackgroundShape == ShareBoardConfig.BG_SHAPE_CIRCULAR) {
                    background.setCornerRadius(item.getTextSize());
                }
                item.setBackground(background);
                item.setTextColor(config.titleTextColor);
                return item;
            }
        };
        TextView title = new TextView(activity);
        title.setText(config.titleText);
        title.setTextColor(config.titleTextColor);
        title.setPadding(32, 32, 32, 16);
        AlertDialog board = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setAdapter(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boardListener.onclick(new SnsPlatform(labels[which], displayList[which]),
                                displayList[which]);
                    }
                })
                .setNegativeButton(config.cancelButtonText, null)
                .create();
        board.getWindow().setBackgroundDrawable(new ColorDrawable(config.shareboardBackgroundColor));
        board.show();
        board.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(config.cancelButtonTextColor);
    }

    public void share() {
        // callback is used with no null check, so share() needs setCallback first in this stub,
        // while UMeng's ShareAction can share with no callback set.
        callback.onStart(platform);
        if (PlatformConfig.getPlatform(platform) == null) {
            callback.onError(platform, new Throwable(platform + " 未配置"));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(platform, new Throwable(PlatformName.of(platform) + " 未安装"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        if (web != null) {
            send.putExtra(Intent.EXTRA_TITLE, web.getTitle())
                    .putExtra(Intent.EXTRA_SUBJECT, web.getDescription())
                    .putExtra(Intent.EXTRA_TEXT, web.toUrl());
            if (web.getThumbImage() != null) {
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(web.getThumbImage().getImageUrl()));
            }
        }
        UMShareAPI.get(activity).setPending(platform, callback);
        activity.startActivityForResult(send, REQUEST_CODE);
    }
}
