/*
 * Stand-in for Umeng social sharing (a share service, not rebuilt here). open() records the share
 * in memory, as sent to the first platform of the display list, and tells the callback it
 * succeeded, on the main thread; no other app is opened.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private static final List<ShareAction> shared = new ArrayList<>();

    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private List<SHARE_MEDIA> displayList = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        platform = displayList.isEmpty() ? null : displayList.get(0);
        synchronized (shared) {
            shared.add(this);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(platform);
                }
            });
        }
    }

    /** The shares opened so far. */
    public static List<ShareAction> getRecordedShares() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
