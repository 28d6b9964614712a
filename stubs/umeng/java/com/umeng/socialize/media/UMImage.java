/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code. It holds only the
 * members that Fragment4 and ZiXunDetailActivity call.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * The picture shown with a share: an image URL (may be null).
 */
public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
