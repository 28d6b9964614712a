/*
 * Holds the Context passed to the constructor for image cropping; no other state is kept.
 */
package com.dordator.android.files.images;

import android.content.Context;

/**
 * 图片裁剪的参数。
 */
public class CropParams {

    private final Context context;

    public CropParams(Context context) {
        this.context = context;
    }
}
