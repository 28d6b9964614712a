/*
 * Owns one shared Camera: openDriver opens it and picks the preview size nearest the screen,
 * startPreview and stopPreview toggle the previewing flag, and closeDriver releases it. Frames and
 * focus results reach callers as Handler messages. Each request stores a handler and message code,
 * and the camera callback sends one message and clears the handler, so a request yields at most
 * one message. stopPreview clears both handlers, so late callbacks send nothing, and requests made
 * while not previewing are ignored.
 */
package com.dordator.android.spsp.libs.zxing2.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用的相机（android.hardware.Camera）：打开/关闭、预览、取一帧预览数据、自动对焦。
 * 单例：先 init(Context)，再用 get()。
 */
public final class CameraManager {

    /** 两次自动对焦之间的间隔。 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * This stays null until init; get returns it as it is.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    /** 一次性的预览回调：把下一帧交给请求它的 Handler。 */
    private Handler previewHandler;
    private int previewMessage;
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null) {
                previewHandler = null;
                // arg1 is the width and arg2 the height read in openDriver, and obj holds the raw
                // frame bytes.
                handler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
            }
        }
    };

    private Handler autoFocusHandler;
    private int autoFocusMessage;
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                autoFocusHandler = null;
                // The focus result is sent 1.5 s later, which spaces out repeated focus requests;
                // obj is the boolean success.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    public static void init(Context context) {
        // Only the first call creates the instance, and later calls with their contexts are
        // ignored.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并把预览显示到 holder 上。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calls made while a camera is open change nothing, including the preview display.
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("无法打开相机");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = findPreviewSize(parameters);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // Read back from the camera so the width and height match what it uses, including when
            // no preferred size was found.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    /** 取与屏幕（横向）最接近的预览尺寸；没有可选尺寸时用相机的默认值。 */
    private Camera.Size findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Sizes are compared to the screen in landscape, so a 1080x1920 screen becomes
            // 1920x1080. A 1920x1080 size then scores 0 and 1280x720 scores 640 + 360 = 1000. On a
            // tie the earlier size in the list wins.
            int diff = Math.abs(s.width - screenLong) + Math.abs(s.height - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release, and camera is set to null so openDriver can
            // open it again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据：到达后以 Message(what, 宽, 高, byte[] YUV 数据) 发给 handler。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦：完成后隔一会儿以 Message(what) 发给 handler。
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机
                autoFocusHandler = null;
            }
        }
    }
}
