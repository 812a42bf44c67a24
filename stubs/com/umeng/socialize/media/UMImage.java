/*
 * Takes only an address; UMeng's UMImage also takes bitmaps.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng's share SDK: an image given by its address, used as a link's thumb.
 */
public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.QUALITY;
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
