// Stand-in for UMeng's UMImage: an image to share, given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public CompressStyle compressStyle;

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public enum CompressStyle {
        SCALE
    }
}
