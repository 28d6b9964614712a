package com.dordator.android.spsp;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommWebViewActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.libs.zxing2.camera.CameraManager;
import com.dordator.android.spsp.standin.Store;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Opens the scanner with the opener's extras, hands the camera one preview frame holding the QR code of text. */
    private static CommonScanActivity scan(Bundle extras, String text) throws Exception {
        return scan(BaseActivity.titleIntent(RuntimeEnvironment.getApplication(), CommonScanActivity.class, "扫一扫", extras), text);
    }

    /** Opens the scanner with the intent its opener started, hands the camera one preview frame holding the QR code of text. */
    static CommonScanActivity scan(Intent intent, String text) throws Exception {
        // a silent phone: no beep (the host JVM can't hand the raw resource's file descriptor to the media player)
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ActivityController<CommonScanActivity> controller = Robolectric.buildActivity(CommonScanActivity.class, intent).setup();
        CommonScanActivity activity = controller.get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21: the Y plane (luminance) first, then the interleaved chroma at 128
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        controller.pause().stop().destroy();
        return activity;
    }

    /** The hall's scan button, no account type chosen: the portal's code opens with the user and the user's current type. */
    @Test
    public void qrFrameOpensItsPage() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("accountTypes", JSON.parseArray("[{\"value\":\"1\",\"name\":\"居民\"},{\"value\":\"2\",\"name\":\"企业\"}]"));
        Backend.save(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.f1_scan).performClick();
        Bundle extras = shadowOf(main).getNextStartedActivity().getExtras();
        CommonScanActivity activity = scan(extras, "http://www.scanportal.example:6001/q/q/A100");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.scanportal.example:6001/q/q/A100?userId=u1&accountType=1", next.getStringExtra("url"));
    }
}
