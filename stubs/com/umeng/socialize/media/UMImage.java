/*
 * Stand-in for Umeng social sharing (a share service, not rebuilt here): an image a share carries,
 * by its url.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
