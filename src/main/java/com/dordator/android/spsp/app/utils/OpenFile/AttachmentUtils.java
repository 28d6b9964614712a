/*
 * Starts a download for a file URL when its type string is found in one of the category strings
 * below, and shows a loading dialog on the context while it runs. The context must be a
 * BaseAppActivity. When the download finishes, the path goes to FileShowUtils, which builds the
 * intent for the matching category, and the activity starts it; on a failure the dialog is
 * dismissed and a toast is shown. The return value only tells whether the type was recognised,
 * because the download result arrives later through the listener.
 */
package com.dordator.android.spsp.app.utils.OpenFile;

import android.app.Activity;
import android.content.Context;

import com.dordator.android.spsp.BaseAppActivity;

/**
 * 附件相关工具类
 */
public class AttachmentUtils {

    /**
     * These strings are only searched with String.contains, not used as patterns, so a type
     * matches when it is any part of the text: ".pptx" and "ppt" both match PPT, and ".xls"
     * matches EXCEL.
     */
    public static final String PPT = "(.ppt|.pptx)";//PPT
    public static final String WORD = "(.doc|.docx)";//WORD
    public static final String EXCEL = "(.xls|.xlsx)";//EXCEL
    public static final String TEXT = ".txt";//TEXT
    public static final String PDF = ".pdf";//PDF
    public static final String ZIP = "(.zip|.rar|.gz)";//压缩文件
    public static final String IMAGE = "(.gif|.jpg|.jpeg|.gif|.png|.bmp|.vsd)";//图片
    public static final String AUDIO = "(.mp3|.amr|.wav|.wma|.ogg|.ape|.aac)";//音频


    public static final String VIDEO = "(.swf|.flv|.mp4|.rmvb|.avi|.mpeg|.ra|.ram|.mov|.wmv)";//视频

    /**
     * 下载并显示附件
     *
     * @param context
     * @param activity
     * @param file_url
     */
    public static String show(final Context context, final Activity activity, String file_url, final String type, String filename) {
        // A null URL skips everything and returns the empty string, as does a recognised type once
        // its download has been started.
        if (file_url != null) {
            // The context is cast to BaseAppActivity here and in every callback, so any other
            // Context throws ClassCastException.
            if (PPT.contains(type) || WORD.contains(type) || EXCEL.contains(type) || TEXT.contains(type) || PDF.contains(type) || ZIP.contains(type) || IMAGE.contains(type) || AUDIO.contains(type) || VIDEO.contains(type)) {
                ((BaseAppActivity) context).showLoadingDialog("加载中……");
                DownloadAsyncTask asyncTask = new DownloadAsyncTask(file_url);
                asyncTask.setDownloadListener(new DownloadAsyncTask.DownloadListener() {
                    // Progress values are ignored; the loading dialog stays up until a completion
                    // or error callback dismisses it.
                    @Override
                    public void onDownloading(float v) {

                    }

                    @Override
                    public void onDownloadComplete(final String path) {
                        ((BaseAppActivity) context).dismissLoadingDialog();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // Any exception thrown while building or starting the intent, for example
                        // when no installed app handles it, is caught and reported by toast.
                        try {
                            // Checks run in this order and the first category containing type
                            // wins, so a type found in two strings opens with the earlier one,
                            // except that a type also in VIDEO is not treated as ZIP. ZIP
                            // is downloaded but starts no activity.
                            if (PPT.contains(type)) {
                                activity.startActivity(FileShowUtils.getPptFileIntent(path));
                            } else if (WORD.contains(type)) {
                                activity.startActivity(FileShowUtils.getWordFileIntent(path));
                            } else if (EXCEL.contains(type)) {
                                activity.startActivity(FileShowUtils.getExcelFileIntent(path));
                            } else if (TEXT.contains(type)) {
                                activity.startActivity(FileShowUtils.getTextFileIntent(path));
                            } else if (PDF.contains(type)) {
                                activity.startActivity(FileShowUtils.getPdfFileIntent(path));
                            } else if (ZIP.contains(type) && !VIDEO.contains(type)) {
                                // 压缩文件不打开
                            } else if (IMAGE.contains(type)) {
                                activity.startActivity(FileShowUtils.getImageFileIntent(path));
                            } else if (AUDIO.contains(type)) {
                                activity.startActivity(FileShowUtils.getAudioFileIntent(path));
                            } else if (VIDEO.contains(type)) {
                                activity.startActivity(FileShowUtils.getVideoFileIntent(path));
                            } else {
                                ((BaseAppActivity) context).showCustomToast("暂时不支持此格式文件的预览");
                            }
                        } catch (Exception e) {
                            ((BaseAppActivity) context).showCustomToast("您的设备上没有可以打开此类文件的应用");
                        }
                    }

                    // Both failure callbacks close the dialog and show the same generic toast, so
                    // an error message and a missing file look alike to the user.
                    @Override
                    public void onDownloadError(String s) {
                        ((BaseAppActivity) context).dismissLoadingDialog();
                        ((BaseAppActivity) context).showCustomToast("未知错误");
                    }

                    @Override
                    public void onDownload404() {
                        ((BaseAppActivity) context).dismissLoadingDialog();
                        ((BaseAppActivity) context).showCustomToast("未知错误");
                    }
                });
                // The file name is the task's argument; the path given to onDownloadComplete comes
                // from the task.
                asyncTask.execute(filename);
            } else {
                // Returned without downloading when the type is in no category string, e.g.
                // ".exe".
                return "未识别的格式";
            }
        }

        return "";
    }
}
