/*
 * Logs in through the real app screens under Robolectric and captures the first screen after
 * login. The launcher activity is resolved from the package manager and its login form is filled
 * from system properties, falling back to defaults. The screen that login starts is then rebuilt
 * from its captured intent, and the driver waits until the hall's category container has rows and
 * every tile icon has a drawable. Only then are the visible texts printed through StartTest.texts
 * and the decor view drawn into a PNG, so the screenshot never shows empty tiles.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host (scripts/start.sh runs it; not a test: surefire's default pattern leaves it out). Against the
 * backend on spsp.server (default http://127.0.0.1:8080), it opens the manifest's launcher activity, signs in as
 * spsp.user / spsp.password, prints what MainActivity's first tab shows and, once its tiles show their icons, saves it
 * as target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component name, so the driver follows whatever
        // activity the manifest marks as launcher; asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) login.findViewById(R.id.edtTel)).setText(System.getProperty("spsp.user", "13800000001"));
        ((EditText) login.findViewById(R.id.edtPwd)).setText(System.getProperty("spsp.password", "123456"));
        login.findViewById(R.id.btnLogin).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it once the login reply has arrived.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(cls, next).setup().get();
        LinearLayout categories = main.findViewById(R.id.f1_categories);
        // The child count check is needed because iconsShown is true for an empty container, which
        // has no icon views; without it the wait would end before any category loaded.
        Backend.waitFor(() -> categories.getChildCount() > 0 && iconsShown(categories));

        View decor = main.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + " ==");
        for (String text : StartTest.texts(decor)) {
            System.out.println(text);
        }
        // The width and height come from the layout pass done by setup(); with NATIVE graphics
        // mode, drawing into the ARGB_8888 bitmap yields real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        File png = new File("target/start-main.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath() + " ==");
    }

    /** Whether each tile of the hall shows its icon. */
    private static boolean iconsShown(View view) {
        // A view with the tile icon id counts as shown once its ImageView has a drawable; any
        // other leaf counts as shown, so the result is false only if some icon in the subtree is
        // still empty.
        if (view.getId() == R.id.f1_menu_pic) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!iconsShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
