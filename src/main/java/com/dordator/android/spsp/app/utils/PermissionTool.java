/*
 * Probes camera availability by opening the default camera and writing its parameters back,
 * treating a null camera or any exception as unavailable.
 */
package com.dordator.android.spsp.app.utils;

import android.hardware.Camera;

/**
 * 权限检查工具。
 */
public class PermissionTool {

    /**
     * 摄像头是否可用：能打开并读写参数即可用（没有相机权限或相机被占用时打开会失败）。
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Releasing in finally frees the camera on every path, so the probe never keeps it
                // locked.
                camera.release();
            }
        }
    }
}
