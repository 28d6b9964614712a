/*
 * MediaPlayer subclass that calls an optional listener right after stop(), so callers learn when
 * playback was halted.
 */
package com.dordator.android.spsp.app.xmpp;

import android.media.MediaPlayer;

public class MyMediaPlayer extends MediaPlayer {

    onStopListener onStopListener;

    public void setOnStopListener(MyMediaPlayer.onStopListener onStopListener){
        this.onStopListener=onStopListener;
    }
    //如果触发了stop()方法则会触发这个接口中的抽象方法。
    public interface onStopListener{
       public void onStop();
    }

    @Override
    public void stop() throws IllegalStateException {
        // The listener runs only after super.stop() returns; if stop throws IllegalStateException,
        // the listener is not called.
        super.stop();
        if (onStopListener!=null){
            onStopListener.onStop();
        }
    }

}
