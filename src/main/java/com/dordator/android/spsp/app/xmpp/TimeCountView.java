/*
 * TextView that shows elapsed seconds counting up from 1 as "1 S", "2 S" and so on. start()
 * launches a background thread that posts one number per second to a Handler, which sets the text.
 * stop() clears a shared flag that ends the loop once the current sleep finishes.
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeCountView extends TextView {


    public TimeCountView(Context context) {
        super(context);
    }

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        goOn=false;
    }

    public TimeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        goOn=false;
    }

    public TimeCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        goOn=false;
    }

    /**
     * The flag is volatile so the counting thread sees stop() from another thread.
     */
    private volatile boolean goOn;
    /**
     * The Handler is created without a Looper argument, so it binds to the thread that constructs
     * the view, and setText runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TimeCountView.this.setText(msg.obj.toString()+" S");
        }
    };

    /**
     * Each call starts a new thread, so calling start twice gives two counters that update the
     * same text.
     */
    public void start(){
        goOn=true;
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The do-while posts "1" immediately, before the first check of goOn, so at least
                // one value is always shown.
                int i = 1;
                do {
                    try {
                        Message msg = new Message();
                        msg.obj = i;
                        i++;
                        handler.sendMessage(msg);
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (goOn);
            }
        }.start();
    }
    /**
     * After this call, the thread exits when its current sleep ends, and no further value is
     * posted.
     */
    public void stop(){
        goOn=false;
    }

}
