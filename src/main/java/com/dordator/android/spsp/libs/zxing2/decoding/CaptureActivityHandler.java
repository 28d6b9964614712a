/*
 * Runs the scan loop across two threads: this handler on the main looper and a private handler on
 * a "decode" HandlerThread. A frame requested from CameraManager arrives at the decode handler as
 * DECODE. decode runs zxing there and posts DECODE_SUCCEEDED or DECODE_FAILED back here. A failure
 * requests the next frame; a success hands the result and a thumbnail to the activity and requests
 * no more frames. Auto-focus repeats only while the state is PREVIEW. CameraManager must be
 * initialized with its driver open before construction.
 */
package com.dordator.android.spsp.libs.zxing2.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.libs.zxing2.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描界面的消息处理：在解码线程上把预览帧（YUV，亮度在前）交给 zxing 解码，
 * 解出后回到主线程调用 CommonScanActivity.handleDecode，解不出就再取一帧。
 */
public final class CaptureActivityHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    /**
     * PREVIEW while frames are being decoded, SUCCESS after a result, DONE after
     * quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CommonScanActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader multiFormatReader;
    private State state;

    public CaptureActivityHandler(CommonScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Without formats, the reader tries its default set of formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Quitting the decode looper ends the HandlerThread, which lets the join in
                    // quitSynchronously return.
                    Looper.myLooper().quit();
                }
            }
        };

        // Starts as SUCCESS so the guard in restartPreviewAndDecode passes; that call then moves
        // to PREVIEW and requests the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 预览中就继续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Object[] obj = (Object[]) message.obj;
                // The state stays SUCCESS, so no further frame or focus is requested after this.
                activity.handleDecode((Result) obj[0], (Bitmap) obj[1]);
                break;
            case DECODE_FAILED:
                // 没解出来，再取一帧
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /** 在解码线程上执行。 */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        // The Y plane alone needs width * height bytes, e.g. 640 x 480 needs at least 307200. A
        // shorter or null frame counts as a failed decode.
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 这一帧没有可识别的码
            } finally {
                // Reset after every attempt so the reader keeps no state between frames.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            int[] pixels = source.renderThumbnail();
            int w = source.getThumbnailWidth();
            int h = source.getThumbnailHeight();
            // The thumbnail pixels are ARGB, with a stride of one row width.
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, new Object[]{rawResult, bitmap}).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to finish its current frame.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // 不再处理排队中的消息
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
