/*
 * Shares the way JS does: share() opens the share board, the test clicks a platform by its label,
 * reads the ACTION_SEND intent that was started for a result, and feeds that result back through
 * SocialConfig.onActivityResult to see what JS is told. configure() sets up Sina and Wechat and
 * installs only the Wechat package, so a Wechat share reaches an app.
 */
package com.norronor.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;

import com.norronor.SocialConfig;
import com.norronor.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share, through ReactShare.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private TestHost host;
    private TestHost.JsCallback js;

    @Before
    public void configure() {
        host = new TestHost(Activity.class);
        SocialConfig.initSina(host.activity, "sina", "sinaSecret");
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        host.install("com.tencent.mm", null);
        js = new TestHost.JsCallback();
    }

    /** Shares through JS, picks the platform with this label, and gives back what was sent. */
    private ShadowActivity.IntentForResult shareTo(String label, boolean useContentTitle) {
        ((ReactShareModule) host.module("ReactShare")).share(TestHost.js("title", "Title",
                "url", "https://example.com", "content", "Content", "image", "https://example.com/a.png",
                "useContentTitle", useContentTitle), js);
        // Each share opens a new board, and getLatestDialog returns the newest one.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(labels(board).indexOf(label));
        // Robolectric removes the intent from its queue as it returns it, so each call reads only
        // its own share.
        return shadowOf(host.activity).getNextStartedActivityForResult();
    }

    private static List<Object> labels(AlertDialog board) {
        List<Object> labels = new ArrayList<>();
        // The labels are read straight from the board's adapter, in the order they are shown.
        ListAdapter items = board.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(items.getItem(i));
        }
        return labels;
    }

    @Test
    public void shareOpensTheBoardOfTheConfiguredChannelsAndAnswersJs() {
        ShadowActivity.IntentForResult sent = shareTo("微信好友", false);
        // Wechat friends, Moments and Sina Weibo appear in that order for the two configured
        // platforms.
        assertEquals(Arrays.<Object>asList("微信好友", "朋友圈", "新浪微博"),
                labels((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        // The url goes in as the text, the content as the subject and the title as the title.
        assertEquals("https://example.com", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Content", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Title", sent.intent.getStringExtra(Intent.EXTRA_TITLE));
        // Sending the same request code back with RESULT_OK stands for the Wechat app reporting a
        // completed share.
        SocialConfig.onActivityResult(host.activity, sent.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(true, js.map().get("success"));
        // Success comes with an empty message, not with a missing one.
        assertEquals("", js.map().get("message"));
    }

    @Test
    public void contentIsTheTitleOnlyOnWechatMomentsWithUseContentTitle() {
        // Only Moments with useContentTitle puts the content in the title; Wechat friends keeps
        // the title even with the flag set.
        assertEquals("Content", shareTo("朋友圈", true).intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Title", shareTo("微信好友", true).intent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void cancelAnswersJsWithCancelMessage() {
        ShadowActivity.IntentForResult sent = shareTo("微信好友", false);
        // A cancelled result with no data intent is expected to give success false with 取消分享
        // ("share cancelled").
        SocialConfig.onActivityResult(host.activity, sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(false, js.map().get("success"));
        assertEquals("取消分享", js.map().get("message"));
    }

    @Test
    public void nullParamsOnlyToast() {
        ((ReactShareModule) host.module("ReactShare")).share(null, js);
        // Null params are expected only to show a toast and never to call js.
        assertEquals("分享参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(js.received.isEmpty());
    }
}
