// Stand-in for Umeng share UMImage (not served): an image to share, a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, int resId) {
        url = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public UMImage(Context context, String url) { this.url = url; }

    public String toUrl() { return url; }
}
