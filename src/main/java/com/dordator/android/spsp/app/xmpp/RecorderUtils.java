/*
 * Records microphone audio to an AMR file, stops the recording and measures its length in whole
 * seconds, and plays files back. startRecord and stopRecord must be called on the same instance,
 * since they share the mediaRecorder field.
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.app.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class RecorderUtils {


    private MediaRecorder mediaRecorder;

    public String startRecord(Context context) {
        File dir = null;
        File audioFile = null;

        // MediaRecorder requires this order: source, then output format, then encoder, then output
        // file, then prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        dir = FileUtils.createFilemkdir(FileUtils.save_audio_url);// 保存录音的目录
        // The file name is the current time in milliseconds, so two recordings started in the same
        // millisecond would share a path.
        String name = System.currentTimeMillis() + ".amr";
        audioFile = new File(dir, name); // 创建录音文件

        mediaRecorder.setOutputFile(audioFile.getAbsolutePath());

        // Prepare or start failures are only logged, and the path is still returned even though
        // nothing is being recorded.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtil.e("-------"+e.toString());
            e.printStackTrace();
        }
        return audioFile.getAbsolutePath();
    }

    public String stopRecord(Context context, String audio_path) {

        String length="0";
        // Calling this before startRecord, or twice, returns "0" because the recorder is null.
        if (mediaRecorder!=null) {
            try {
                // stop() throws a RuntimeException when no valid audio was captured; length then
                // stays "0", but the recorder is still released below.
                mediaRecorder.stop();
                // 获取音频文件长度
                length=String.valueOf(getAudioLength(audio_path));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;

        }
        return length;

    }

    // 根据录音文件获取音频时长
    private int getAudioLength(String audio_path) {
        int duration = 0;// 记录音频时常
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        // Integer division truncates: 2500 ms gives 2, and any clip under 1000 ms gives 0.
        return (duration/1000);
    }

    /**
     * The player is returned even if setDataSource or prepare failed, and the caller owns it and
     * its release.
     */
    public MyMediaPlayer playRecord(Context context, String audio_path) {
        MyMediaPlayer mediaPlayer = new MyMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {

            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();

            ((BaseAppActivity)context).showCustomToast("开始播放");
        } catch (IOException e) {
            e.printStackTrace();
        }
       return mediaPlayer;
    }
}
