package com.dordator.android.spsp;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check when the hall starts after log in (the app is versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static void version(Store store, int code, String name) {
        JSONObject v = new JSONObject();
        v.put("versionCode", code);
        v.put("versionName", name);
        v.put("url", UrlConfig.BASE_IMAGE_URL + "spsp-" + name + ".apk");
        v.put("createTime", 1000L * code); // released in this order
        store.add("app_versions", v);
    }

    /** The update dialog among the shown ones, or null. */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && StartTest.texts(d.getWindow().getDecorView()).contains("发现新版本 2.0")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** A newer version on the server: the hall shows the dialog at start, 下载 opens the apk's address. */
    @Test
    public void newerVersionShowsTheDialog() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        version(store, 1, "1.0");
        version(store, 2, "2.0");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> updateDialog() != null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(UrlConfig.BASE_IMAGE_URL + "spsp-2.0.apk", browser.getDataString());
    }

    /** The same version as the app, on a first start that asks for the storage permission: once it is answered, nothing shows. */
    @Test
    public void sameVersionShowsNothing() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        version(store, 1, "1.0");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNull(updateDialog());
    }
}
