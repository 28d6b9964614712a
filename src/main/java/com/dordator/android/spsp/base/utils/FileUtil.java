/*
 * Starts photo or file picking by delegating to the activity's takePic or chooseFile; the activity
 * then handles the chosen result itself.
 */
package com.dordator.android.spsp.base.utils;

import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;

/**
 * 选择图片或文件；结果（本地文件路径）交给 activity.takeSuccess(String)。
 */
public class FileUtil {

    /**
     * 拍照或从相册选图。path 为 "" 时是新加一张，为已有图片地址时是替换它（由调用者记住是哪一张）。
     */
    public static void showSelectDialog(BaseTackPhotoActivity activity, String path) {
        activity.takePic();
    }

    /** 选择任意文件。 */
    public static void showFileChooser(BaseTackPhotoActivity activity) {
        activity.chooseFile();
    }
}
