// Stand-in for Umeng share ShareAction (not served): hands the text and links to the platform share sheet (ACTION_SEND).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA p) { platform = p; return this; }
    public ShareAction withText(String t) { text = t; return this; }
    public ShareAction withMedia(UMWeb w) { web = w; return this; }
    public ShareAction withMedia(UMImage i) { image = i; return this; }

    /** The platform share sheet has no account to follow. */
    public ShareAction withFollow(String follow) { return this; }

    /** The platform share sheet lists every app that takes text. */
    public ShareAction setDisplayList(SHARE_MEDIA... list) { return this; }

    public ShareAction setCallback(UMShareListener l) { listener = l; return this; }

    /**
     * config is ignored and the system share sheet opens at once, where Umeng's open first shows
     * its own board of the platforms given to setDisplayList.
     */
    public void open(ShareBoardConfig config) { share(); }

    public void share() {
        StringBuilder sb = new StringBuilder();
        if (text != null) sb.append(text).append('\n');
        if (web != null) {
            if (web.getTitle() != null) sb.append(web.getTitle()).append('\n');
            if (web.getDescription() != null) sb.append(web.getDescription()).append('\n');
            sb.append(web.toUrl()).append('\n');
        }
        if (image != null && image.toUrl().startsWith("http")) sb.append(image.toUrl()).append('\n');
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sb.toString().trim());
        String title = web != null ? web.getTitle() : null;
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        // onResult fires as soon as the chooser starts, before any app is picked, and onCancel is
        // never called, unlike Umeng, which reports the platform's own outcome.
        if (listener != null) listener.onResult(platform);
    }
}
