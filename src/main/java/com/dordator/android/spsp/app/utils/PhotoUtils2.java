/*
 * Encodes a Bitmap to PNG bytes in memory; PNG is lossless, so the quality value 100 has no
 * effect.
 */
package com.dordator.android.spsp.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换工具。
 */
public class PhotoUtils2 {

    /**
     * Bitmap 按 PNG 无损压缩为字节数组（签名图片保留透明背景）。
     */
    public static byte[] BitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
