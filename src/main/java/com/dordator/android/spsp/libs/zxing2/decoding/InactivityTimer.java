/*
 * Finishes the given activity once five minutes pass without a call to onActivity, using a delayed
 * task on a main-looper handler. The constructor starts the countdown and shutdown cancels it.
 */
package com.dordator.android.spsp.libs.zxing2.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面长时间没有动静时关闭它（省电）。
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** 有动静：重新计时。 */
    public void onActivity() {
        // Removing the task first keeps a single pending finish, so each call restarts the wait
        // instead of adding another deadline.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
