/*
 * Checks that SecondForgetActivity, opened with type "login" for a freshly signed-in user, starts
 * GestureSettingDetailActivity for a result once a password is typed and sure is tapped. The test
 * then builds that next screen from the captured intent to read its title.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.SecondForgetActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /** Injected views and click handlers, the title handed to the next screen, and request code 1. */
    @Test
    public void secondForgetOpensGestureResetForResult() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The opener carries only the type extra, set to "login", which is the case this test
        // drives.
        Intent opener = new Intent().putExtra("type", "login");
        SecondForgetActivity activity = Robolectric.buildActivity(SecondForgetActivity.class, opener).setup().get();

        ((EditText) activity.findViewById(R.id.edtPwd)).setText("123456");
        activity.findViewById(R.id.sure).performClick();

        // getNextStartedActivityForResult returns the recorded startActivityForResult call
        // together with its request code, which the plain started-intent record does not expose.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GestureSettingDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        // Building the next screen from the captured intent gives it every extra
        // SecondForgetActivity put there, and the asserted title is read from those extras.
        GestureSettingDetailActivity reset = Robolectric.buildActivity(GestureSettingDetailActivity.class, next.intent).setup().get();
        assertEquals("重置手势密码", ((TextView) reset.findViewById(R.id.txtTitle)).getText().toString());
    }
}
