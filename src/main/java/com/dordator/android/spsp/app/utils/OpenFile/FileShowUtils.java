/*
 * Builds ACTION_VIEW intents for a local file path. Each public method fixes a MIME type and
 * passes it to one shared private builder. The caller starts the returned intent, and the wildcard
 * image, audio and video types let any viewer for that media family match.
 */
package com.dordator.android.spsp.app.utils.OpenFile;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开本地文件的 Intent（ACTION_VIEW + 对应的 MIME 类型），交给系统中能打开该类文件的应用。
 */
public class FileShowUtils {

    public static Intent getPptFileIntent(String path) {
        return viewIntent(path, "application/vnd.ms-powerpoint");
    }

    public static Intent getWordFileIntent(String path) {
        return viewIntent(path, "application/msword");
    }

    public static Intent getExcelFileIntent(String path) {
        return viewIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getTextFileIntent(String path) {
        return viewIntent(path, "text/plain");
    }

    public static Intent getPdfFileIntent(String path) {
        return viewIntent(path, "application/pdf");
    }

    public static Intent getImageFileIntent(String path) {
        return viewIntent(path, "image/*");
    }

    public static Intent getAudioFileIntent(String path) {
        return viewIntent(path, "audio/*");
    }

    public static Intent getVideoFileIntent(String path) {
        return viewIntent(path, "video/*");
    }

    private static Intent viewIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-Activity context, and the read grant
        // covers the file URI handed to the receiving app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        return intent;
    }
}
