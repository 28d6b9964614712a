/*
 * Works out the audio folder once and creates directories on demand.
 */
package com.dordator.android.spsp.app.utils;

import com.dordator.android.spsp.MyApplication;

import java.io.File;

/**
 * 文件目录工具。
 */
public class FileUtils {

    /**
     * 录音文件的保存目录（应用私有目录下的 audio）。
     */
    public static String save_audio_url = audioDir();

    /**
     * 目录不存在时创建（含上级目录），返回该目录。
     */
    public static File createFilemkdir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // Also creates missing parents, e.g. a/b/c when only a exists.
            dir.mkdirs();
        }
        return dir;
    }

    private static String audioDir() {
        // Runs once, during class initialization. If MyApplication has no instance yet, the path
        // falls back to the JVM temp directory and keeps it.
        File base = MyApplication.getInstanse() != null
                ? MyApplication.getInstanse().getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "audio").getAbsolutePath();
    }
}
